package account.login.router

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Intent flags for a page started from [context]: a new task unless it is an activity. */
object LoginRouterHelper {
    @JvmStatic
    fun checkContext(context: Context): Int = if (context is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK
}
