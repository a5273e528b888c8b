package lib.base.media.engine.core.thread.task

/** A piece of background work with a name for the logs. */
abstract class NamedTask(val name: String) : Runnable {
    abstract fun execute()

    override fun run() = execute()
}
