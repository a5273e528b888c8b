package account.session

/** An event of the account library posted on AccountSdk.getEventData(): its type and data. */
class AccountEvent(val type: Int, val data: Any?)
