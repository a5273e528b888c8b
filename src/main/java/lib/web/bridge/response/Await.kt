/*
 * Suspends until the enqueued call answers, resuming with its response or throwing its
 * IOException.
 */
package lib.web.bridge.response

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Runs the call without blocking; cancelling the coroutine cancels the call. */
suspend fun Call.await(): Response = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { cancel() }
    enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
            // If the coroutine was cancelled before this resume takes effect, the response is
            // closed, so its connection is not kept.
            cont.resume(response) { response.close() }
        }

        override fun onFailure(call: Call, e: IOException) {
            // A failure that arrives after cancellation is dropped by the cancelled continuation.
            cont.resumeWithException(e)
        }
    })
}
