package com.renvozo.library.mtsubxml.api

import sdk.vip.subscribe.core.model.AccountStatusResult
import sdk.vip.subscribe.ui.common.RequestCallback

/**
 * 默认空实现
 */
class DefaultRequestCallback : RequestCallback<AccountStatusResult> {

}
