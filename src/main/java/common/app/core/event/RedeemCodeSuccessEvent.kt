package common.app.core.event

/** Posted on the event bus when a redeem code was used. */
class RedeemCodeSuccessEvent
