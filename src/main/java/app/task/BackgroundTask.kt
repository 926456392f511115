/*
 * Runs a subclass's doInBackground on a background dispatcher, with onPreExecute before it and
 * onPostExecute after it on the main dispatcher. execute goes through executeTask, which moves
 * status from PENDING to RUNNING, and to FINISHED only after onPostExecute returns. Calling
 * execute again while RUNNING or FINISHED throws. The result passes from doInBackground through
 * the deferred field to onPostExecute.
 */
package app.task

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal abstract class BackgroundTask {

    private var job: Job? = null
    private var deferred: Deferred<Any?>? = null
    private var cancelled = false
    private var status: TaskStatus = TaskStatus.PENDING

    private val tag: String by lazy { BackgroundTask::class.java.simpleName }

    abstract fun doInBackground(vararg params: Any?): Any?

    abstract fun onPostExecute(result: Any?)

    open fun onPreExecute() {}

    fun execute(vararg params: Any?) {
        executeTask(Dispatchers.Default, *params)
    }

    private fun executeTask(dispatcher: CoroutineDispatcher, vararg params: Any?) =
        when (status) {
            TaskStatus.RUNNING -> throw IllegalStateException("Task is already running.")
            TaskStatus.FINISHED -> throw IllegalStateException("Task has already been executed")
            else -> {
                // Status is set before the coroutine is launched, so a repeat call made right
                // after this one already sees RUNNING.
                status = TaskStatus.RUNNING
                GlobalScope.launch(Dispatchers.Main) {
                    job = launch(Dispatchers.Main) {
                        onPreExecute()
                        deferred = async(dispatcher) {
                            doInBackground(*params)
                        }
                    }
                    // The async is a child of the inner launch, so join waits for doInBackground
                    // to finish as well, and deferred is both set and complete before it is
                    // awaited below.
                    job!!.join()

                    if(!cancelled) {
                        // Switch to main thread to update UI and status
                        withContext(Dispatchers.Main) {
                            onPostExecute(deferred!!.await())
                            status = TaskStatus.FINISHED
                        }
                    }
                }
            }
        }
}
