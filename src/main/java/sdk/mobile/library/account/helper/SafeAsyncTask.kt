package sdk.mobile.library.account.helper

import android.os.AsyncTask
import java.lang.ref.WeakReference

/** An AsyncTask that holds its owner weakly and hands the result over only while the owner lives. */
@Suppress("DEPRECATION")
abstract class SafeAsyncTask<Owner : Any, Params, Progress, Result>(owner: Owner) : AsyncTask<Params, Progress, Result>() {
    private val ownerRef = WeakReference(owner)

    abstract fun onPostExecute(owner: Owner, result: Result)

    final override fun onPostExecute(result: Result) {
        val owner = ownerRef.get() ?: return
        if (!isCancelled) onPostExecute(owner, result)
    }
}
