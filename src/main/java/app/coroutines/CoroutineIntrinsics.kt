/*
 * Thin wrappers over the standard coroutine intrinsics for building and intercepting
 * continuations.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

internal object CoroutineIntrinsics {
    fun <R, T> createCoroutine(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>
    ): Continuation<Unit> {
        // The coroutine does not start until the returned continuation is resumed, and resuming it
        // directly skips any dispatcher.
        return block.createCoroutineUnintercepted(receiver, completion)
    }

    fun <T> intercepted(completion: Continuation<T>): Continuation<T> {
        return completion.intercepted()
    }
}
