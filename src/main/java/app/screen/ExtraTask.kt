package app.screen

/** A task with extra monitoring; TaskManager registers it with [ExtraTaskRegistry] while it runs. */
interface ExtraTask
