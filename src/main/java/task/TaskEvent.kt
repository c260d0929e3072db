package task

/** Tells whoever waits on a task how it ended. */
class TaskEvent(val isCancelled: Boolean)
