package app.listeners

/** A task that watches the app's activitys; TaskManager registers it with its registry while it runs. */
interface ActivityTask2
