package com.renvozo.library.mtsubxml.config

import com.renvozo.library.mtsubxml.MTSubXml

/**
 * What a subscription window shows and for whom: the app and entrance, the theme, the images and
 * which links it offers, the callback that hears its events, and the analytics arguments.
 */
class MTSubWindowConfigForServe {
    var appId: Long = 0L
    var entranceBizCode: String = ""
    var vipGroupId: String = ""
    var activityId: String = ""
    var themePathInt: Int = 0
    var isDarkModel: Boolean = false
    var locale: Int = 0
    var googleToken: String = ""
    var vipWindowCallback: MTSubXml.VipWindowCallback? = null
    var pointArgs: PointArgs = PointArgs()

    var subPayDialogStyleType: Int = 0
    var bannerType: Int = 1
    var payDialogOkCountDown: Int = 0
    var paySucceedDialogInvisible: Boolean = false

    var headBackgroundImage: Int = 0
    var alertBackgroundImage: Int = 0
    var giftImage: String = ""
    var giftImage1: String = ""
    var giftImage2: String = ""
    var vipLogoImage: Int = 0
    var meidouIcon: Int = 0
    var mdBackgroundImage: Int = 0
    var vipCenterBackgroundImage: String = ""
    var useRedeemCodeSuccessImage: Int = 0
    var friendBuyColor: String = ""

    var vipAgreementUrl: String = ""
    var vipAgreementVisible: Boolean = true
    var vipPrivacyVisible: Boolean = true
    var contactUsViewVisible: Boolean = true
    var faqViewVisible: Boolean = false
    var friendBuyViewVisible: Boolean = false
    var serviceViewVisible: Boolean = false
    var redeemCodeViewVisible: Boolean = false
    var renewalManagementVisible: Boolean = true

    /** Where the window was opened from, for the analytics events. */
    class PointArgs {
        var touch: Int = 0
        var materialId: String = ""
        var modelId: String = ""
        var location: Int = 0
        var functionId: String = ""
        var source: Int = 0
        var customParams: HashMap<String, String> = HashMap()
        var transferData: HashMap<String, String> = HashMap()
    }
}
