package app.tasks.await

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Awaits for completion of the task without blocking a thread.
 *
 * This suspending function is cancellable.
 * If the [Job] of the current coroutine is cancelled or completed while this suspending function is waiting, this function
 * *immediately* resumes with [CancellationException].
 * There is a **prompt cancellation guarantee**. If the job was cancelled while this function was
 * suspended, it will not resume successfully. See the documentation for [suspendCancellableCoroutine] for more details.
 *
 * This function releases the awaiting thread while the task is not complete.
 *
 * @return the task result or throws the exception with which this task had failed.
 */
suspend fun Task<*>.await(): Any?
{
    // With no source, cancelling the awaiting coroutine does not cancel the task.
    val source: CancellationTokenSource? = null
    return awaitImpl(source)
}

private suspend fun <T> Task<T>.awaitImpl(cancellationTokenSource: CancellationTokenSource?): T
{
    // fast path
    if (isComplete)
    {
        val e = exception
        return if (e == null)
        {
            // A stored exception takes precedence over the cancelled state.
            if (isCanceled)
            {
                // A task cancelled without an exception surfaces as a CancellationException.
                throw CancellationException("Task $this was cancelled normally.")
            }
            else
            {
                result
            }
        }
        else
        {
            throw e
        }
    }

    return suspendCancellableCoroutine { cont: CancellableContinuation<T> ->
        addOnCompleteListener(CoroutineStartOption) { task ->
            val e = task.exception
            if (e == null)
            {
                if (task.isCanceled)
                {
                    // Cancelling the continuation resumes the caller with a CancellationException.
                    cont.cancel()
                }
                else
                {
                    cont.resumeWith(Result.success(task.result))
                }
            }
            else
            {
                cont.resumeWith(Result.failure(e))
            }
        }

        // Coroutine cancellation reaches the task only when a source is given.
        if (cancellationTokenSource != null) cont.invokeOnCancellation {
            cancellationTokenSource.cancel()
        }
    }
}
