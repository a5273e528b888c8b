package com.talralor.snappass.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talralor.snappass.data.NetworkRepository
import com.talralor.snappass.model.TypeListResponse
import com.talralor.snappass.support.StateLiveData
import kotlinx.coroutines.launch

/** The home tab's certificate types, loaded from the server. */
class HomeViewModel : ViewModel() {
    val typeListResult = StateLiveData<TypeListResponse>()

    fun getTypeList() {
        viewModelScope.launch {
            NetworkRepository.getInstance().typeList(typeListResult)
        }
    }
}
