package com.renvozo.library.account.bean

/** What the server says about a scanned login QR code: the app that asks and its label. */
class QrCodeAuthInfo {
    var clientName: String? = null
    var label: String? = null
}
