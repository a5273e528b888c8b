package base.app.core.event

/** Posted on the event bus when a page's subscription was paid. */
class SubscribeSuccessEvent
