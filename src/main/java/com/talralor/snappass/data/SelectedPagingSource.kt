/*
 * Supplies Paging with spec lists fetched by page number for one type. Each call sends the
 * locale's country and the app language.
 */
package com.talralor.snappass.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.talralor.snappass.model.SelectedInfo
import framework.lib.app.data.ApiService
import kotlinx.coroutines.CancellationException
import shared.app.core.AppGlobals

/** Pages (from 1, 10 items each) of the photo specs of one certificate type. */
class SelectedPagingSource(private val apiService: ApiService, private val typeId: Int) :
    PagingSource<Int, SelectedInfo>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SelectedInfo> {
        // The first load has no key, so it starts at page 1.
        val page = params.key ?: 1
        return try {
            val resp = apiService.typeSelected(
                AppGlobals.getLocale().country, AppGlobals.getLanguage(), typeId, page, PAGE_SIZE
            )
            // Any code other than 100000 becomes an error result carrying the code and the
            // message.
            if (resp.code != 100000) {
                return LoadResult.Error(IllegalStateException("code ${resp.code}: ${resp.msg}"))
            }
            val list = resp.data?.list ?: emptyList()
            val count = resp.data?.count ?: 0
            // Paging stops on a short page or once the pages cover count. With count 25, page 2
            // returns 10 items and 20 < 25, so nextKey is 3; page 3 returns 5 items and ends.
            LoadResult.Page(
                data = list,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (list.size < PAGE_SIZE || page * PAGE_SIZE >= count) null else page + 1
            )
        } catch (e: Exception) {
            // Rethrows cancellation so that coroutine cancellation propagates instead of becoming
            // an error result.
            if (e is CancellationException) throw e
            LoadResult.Error(e)
        }
    }

    /**
     * No refresh key is given, so a refresh starts again at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, SelectedInfo>): Int? = null

    companion object {
        const val PAGE_SIZE = 10
    }
}
