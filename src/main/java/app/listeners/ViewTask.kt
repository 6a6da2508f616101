package app.listeners

/** A task that watches the app's views; TaskManager registers it with its registry while it runs. */
interface ViewTask
