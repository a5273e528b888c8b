/*
 * Gives the fragment a paged flow of a category's items from NetworkRepository, cached in
 * viewModelScope so collectors share loaded pages until the view model is cleared.
 */
package com.talralor.snappass.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.talralor.snappass.data.NetworkRepository
import com.talralor.snappass.model.SelectedInfo
import kotlinx.coroutines.flow.Flow

class CertificateClassifyViewModel : ViewModel() {
    fun loadPagedData(categoryId: Int): Flow<PagingData<SelectedInfo>> {
        return NetworkRepository.getInstance().typeSelected(categoryId)
            .cachedIn(viewModelScope)
    }
}
