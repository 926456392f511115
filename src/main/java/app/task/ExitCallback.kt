/*
 * The methods take no arguments, so which one is called is all the dialog tells its caller.
 */
package app.task

/** The four ways out of ExitDialog: its positive or negative button, for an exit or a cancel message. */
interface ExitCallback {
    fun onPositiveExit()
    fun onNegativeExit()
    fun onPositiveCancel()
    fun onNegativeCancel()
}
