package app.task

/**
 * Enum representing the lifetime of an asynchronous task.
 */
internal enum class TaskStatus {
    /**
     * Status only moves forward, so a finished task cannot be executed again.
     */
    PENDING,
    RUNNING,
    FINISHED,
}
