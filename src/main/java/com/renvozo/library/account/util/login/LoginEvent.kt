package com.renvozo.library.account.util.login

/** Posted on EventBus when a third-party login ends, with the message shown to the user (or null). */
class LoginEvent(val msg: String?)
