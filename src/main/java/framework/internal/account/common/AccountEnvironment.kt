package framework.internal.account.common

/** Where the account library runs: this app logs in by phone as well as by email. */
object AccountEnvironment {
    /** True only where the login pages offer email alone (no phone login). */
    @JvmStatic
    fun isEmailOnly(): Boolean = false
}
