package accountsdk.lib.core.internal.login

/**
 * The result that a QR-code authorization posts with account event 15: 1 authorized, 2 cancelled,
 * 3 the code is no longer valid (server code 90401), 4 any other failure.
 */
class LoginEventCode(val code: Int)
