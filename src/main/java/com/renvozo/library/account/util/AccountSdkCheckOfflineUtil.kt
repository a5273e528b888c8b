package com.renvozo.library.account.util

/** Uids whose offline check has run in this process; removing a uid lets it be checked again. */
object AccountSdkCheckOfflineUtil {
    private val checked = HashSet<String>()

    @JvmStatic
    fun isChecked(uid: String): Boolean = synchronized(checked) { uid in checked }

    @JvmStatic
    fun markChecked(uid: String) = synchronized(checked) { checked += uid }

    /** Forgets [uid]. */
    @JvmStatic
    fun unmarkChecked(uid: String) {
        synchronized(checked) { checked -= uid }
    }
}
