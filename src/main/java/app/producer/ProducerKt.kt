@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.producer

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the channel of this producer is closed, then runs [block],
 * also when the waiting coroutine is cancelled.
 */
suspend fun <E> ProducerScope<E>.produceAwaitClose(block: () -> Unit) {
    // the context of the calling continuation, not the scope's own context
    check(kotlin.coroutines.coroutineContext[Job] === this) {
        "awaitClose() can only be invoked from the producer context"
    }

    // A cancelled wait throws out of the suspension, so block runs from finally on both the close
    // path and the cancel path.
    try {
        // Only the close handler resumes this; invokeOnClose accepts one handler per channel, so a
        // second registration on the same producer throws.
        suspendCancellableCoroutine<Unit> { continuation ->
            invokeOnClose { continuation.resume(Unit) }
        }
    } finally {
        block()
    }
}

/**
 * Starts a producer coroutine that sends into a new channel and returns that channel.
 */
fun <E> CoroutineScope.produce(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = Channel.RENDEZVOUS,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onCompletion: CompletionHandler? = null,
    block: suspend ProducerScope<E>.() -> Unit
): ReceiveChannel<E> {
    val channel = Channel<E>(
        capacity = capacity,
        onBufferOverflow = onBufferOverflow,
    )

    // The coroutine itself is returned as the ReceiveChannel and works on the channel created
    // above.
    return ProducerCoroutine(
        parentContext = newCoroutineContext(context),
        channel = channel,
    ).apply {
        // Registered before start, so even a block that finishes during start still reaches the
        // handler.
        onCompletion?.let {
            invokeOnCompletion(it)
        }

        // receiver = this makes the coroutine the ProducerScope that block runs in.
        start(
            start = start,
            receiver = this,
            block = block,
        )
    }
}
