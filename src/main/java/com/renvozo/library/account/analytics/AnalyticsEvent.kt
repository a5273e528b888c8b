package com.renvozo.library.account.analytics

import com.renvozo.library.account.common.enums.SceneType

/** One statistics event of a login page: scene, page, and what the user did there. */
class AnalyticsEvent @JvmOverloads constructor(
    var sceneType: SceneType? = null,
    var screenName: ScreenName? = null
) {
    val params = LinkedHashMap<String, Any?>()
    var isNeedCheckPhone = false
    var hasLoginData = false
    var isBackButtonShown = true
    var title: String? = null
    var loginMethod: String? = null
    var loginPlatform: String? = null
    var subScreen: ScreenName? = null
    var popupScreen: ScreenName? = null
    var button: String? = null
    var elementName: String? = null
    @get:JvmName("getPolicyAcceptedValue")
    @set:JvmName("setPolicyAcceptedValue")
    var policyAccepted: Boolean? = null
    var operator: String? = null
    var pageId: ScreenName? = null
    var from: String? = null

    /** A page that isn't the first of its flow shows a back arrow instead of a close one. */
    fun useBackIcon(): Boolean = isBackButtonShown
    var pageSource: String? = null
    var isPolicyAccepted: Boolean? = null
    var isFirstPage: Boolean? = null

    fun setScreenName(name: ScreenName?) = apply { screenName = name }
    fun setEnabled(value: Any?) = put("enabled", value)
    fun setOperatorName(value: Any?) = put("operator", value)
    fun setOperator(value: Any?) = put("operator", value)
    fun setOperatorLabel(value: Any?) = put("label", value)
    fun setLabel(value: Any?) = put("label", value)
    fun setEventAction(value: Any?) = put("action", value)
    fun setAction(value: Any?) = put("action", value)
    fun setElement(value: Any?) = put("element", value)
    fun setAgreementChecked(value: Any?) = put("agreement_checked", value)
    fun setPolicyAccepted(value: Any?) = put("agreement_checked", value)
    fun setFirstPage(value: Any?) = put("first_page", value)
    fun setLoginType(value: Any?) = put("login_type", value)
    fun setParam(value: Any?) = put("param", value)

    private fun put(key: String, value: Any?) = apply { params[key] = value }

    /** Whether the page may offer other ways to log in (any but the first page of a flow). */
    fun isSwitchable(): Boolean = true
    fun hasPreviousPage(): Boolean = isBackButtonShown
    fun hasCustomTitle(): Boolean = !title.isNullOrEmpty()
    fun hasTitle(): Boolean = hasCustomTitle()

    override fun toString(): String = "AnalyticsEvent(${sceneType?.type}, ${screenName?.value}, $params)"
}
