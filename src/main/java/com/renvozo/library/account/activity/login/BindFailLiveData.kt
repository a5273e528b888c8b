package com.renvozo.library.account.activity.login

import androidx.lifecycle.MutableLiveData

/** Why a bind after an SMS login failed: 1 back to the number page, 2 the bind was refused. */
class BindFailLiveData : MutableLiveData<Int>()
