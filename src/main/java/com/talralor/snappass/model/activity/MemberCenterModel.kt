/*
 * Holds the member center data and fills it on request: requestData launches a coroutine scoped to
 * this ViewModel that hands the shared data holder to the network loader.
 */
package com.talralor.snappass.model.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talralor.snappass.data.NetworkRepository
import com.talralor.snappass.model.VipCenterInfoRepo
import com.talralor.snappass.support.StateLiveData

import kotlinx.coroutines.launch

class MemberCenterModel : ViewModel() {
    val data = StateLiveData<VipCenterInfoRepo>()

    fun requestData() {
        viewModelScope.launch {
            NetworkRepository.getInstance().loadVipCenterInfo(data)
        }
    }
}
