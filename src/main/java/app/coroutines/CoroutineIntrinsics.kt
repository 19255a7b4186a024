@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import app.coroutines.core.COMPLETING_WAITING_CHILDREN
import app.coroutines.core.ExceptionalCompletion
import app.coroutines.core.unboxState
import app.coroutines.internal.ScopedCoroutine
import app.coroutines.internal.restoreThreadContext
import app.coroutines.internal.updateThreadContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.TimeoutCancellationException

/**
 * Starts this block with [receiver] in the current thread, without dispatching,
 * and resumes [completion] with its result unless the block suspends.
 * The thread context of [completion] is installed while the block runs.
 */
fun <R, T> (suspend R.() -> T).startUndispatched(receiver: R, completion: Continuation<T>) {
    // All resumes below go through the probed continuation, so debug probes can track this
    // coroutine.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // The context is installed only for the synchronous part and restored in finally, even
        // when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw goes to the completion, not to the caller.
        actualCompletion.resumeWithException(e)
        return
    }
    // A suspended block resumes the completion itself later. Resuming here too would complete it
    // twice.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resume(value as T)
    }
}

/**
 * Runs [block] with [receiver] in this scoped coroutine without dispatching and returns its final state,
 * or [COROUTINE_SUSPENDED] when the block suspends or the coroutine still waits for its children.
 */
fun <T, R> ScopedCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        ExceptionalCompletion(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // Hands the result to the job. Waiting for children means the final state is delivered later,
    // through the job.
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    // A failed block, or a cancellation that won, reaches the caller as an exception.
    if (state is ExceptionalCompletion) throw state.cause
    return state.unboxState()
}

/**
 * Like [startUndispatchedOrReturn], but a [TimeoutCancellationException] raised for this very coroutine
 * is not rethrown: the block's own result is returned instead, unless the block itself failed.
 */
fun <T, R> ScopedCoroutine<T>.startUndispatchedOrReturnIgnoringTimeout(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        ExceptionalCompletion(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is ExceptionalCompletion) {
        val cause = state.cause
        // Only a timeout of this same coroutine is ignored. Timeouts from nested scopes and all
        // other failures propagate.
        if (cause !is TimeoutCancellationException || cause.coroutine !== this) throw cause
        // The block's own failure still takes priority over the timeout.
        if (result is ExceptionalCompletion) throw result.cause
        return result
    }
    return state.unboxState()
}
