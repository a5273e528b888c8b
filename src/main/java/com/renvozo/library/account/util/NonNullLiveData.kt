package com.renvozo.library.account.util

import androidx.lifecycle.MutableLiveData

/** A MutableLiveData that always holds a value. */
class NonNullLiveData<T : Any>(initial: T) : MutableLiveData<T>(initial) {
    override fun getValue(): T = super.getValue()!!
}
