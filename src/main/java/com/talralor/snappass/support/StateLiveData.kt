package com.talralor.snappass.support

import androidx.lifecycle.MutableLiveData
import com.talralor.snappass.base.BaseResp

/** Live data of one server answer with its state. */
class StateLiveData<T> : MutableLiveData<BaseResp<T>>()
