/*
 * Holds the home tab's server data as two StateLiveData fields that the UI observes. Each load
 * starts a coroutine in viewModelScope, so it is cancelled when the ViewModel is cleared. The
 * matching live data is handed to NetworkRepository as the destination.
 */
package com.talralor.snappass.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talralor.snappass.data.NetworkRepository
import com.talralor.snappass.model.BannerListResponse
import com.talralor.snappass.model.TypeListResponse
import com.talralor.snappass.support.StateLiveData
import kotlinx.coroutines.launch

/** The home tab's certificate types and banners, loaded from the server. */
class HomeViewModel : ViewModel() {
    val typeListResult = StateLiveData<TypeListResponse>()
    val bannerResult = StateLiveData<List<BannerListResponse>>()

    fun getBanner() {
        viewModelScope.launch {
            NetworkRepository.getInstance().loadBanner(bannerResult)
        }
    }

    fun getTypeList() {
        viewModelScope.launch {
            NetworkRepository.getInstance().typeList(typeListResult)
        }
    }
}
