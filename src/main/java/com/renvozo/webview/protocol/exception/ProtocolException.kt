package com.renvozo.webview.protocol.exception

/** A failure a protocol reports to the page with its own code. */
class ProtocolException(val code: Int, message: String) : Exception(message)
