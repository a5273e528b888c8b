package sdk.library.subscription.core.handler

/** One step of a payment flow: it takes the flow's request and moves it on. */
interface httpClient<T> {
    fun process(request: T)
}
