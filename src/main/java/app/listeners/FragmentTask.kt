package app.listeners

/** A task that watches the app's fragments; TaskManager registers it with its registry while it runs. */
interface FragmentTask
