package com.renvozo.library.account.common.enums

/** What the bind pages offer besides binding: cancel, skip, or the unbind / verify / change-phone jobs. */
enum class BindUIMode { CANCEL_AND_BIND, IGNORE_AND_BIND, UNBIND_PHONE, VERIFY_BIND_PHONE, CHANGE_PHONE }
