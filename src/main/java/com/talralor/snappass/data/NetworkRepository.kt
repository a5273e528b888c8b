/*
 * Wraps the app's network requests in one shared repository. Each suspend method reads the current
 * locale's country code and the app language where an endpoint takes them. It then passes a lambda
 * calling ApiService to executeResp, inherited from BaseRepository, together with the
 * StateLiveData the caller observes. typeSelected is the one exception: it returns a paging Flow
 * fed by SelectedPagingSource. Callers get the object through getInstance and must call the
 * suspend methods from a coroutine.
 */
package com.talralor.snappass.data

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import shared.app.core.AppGlobals
import com.talralor.snappass.base.BaseRepository
import com.talralor.snappass.model.AiRepo
import com.talralor.snappass.model.BannerListResponse
import com.talralor.snappass.model.OrderSelectedResponse
import com.talralor.snappass.model.PhotoCheckData
import com.talralor.snappass.model.PhotoInfoData
import com.talralor.snappass.model.QueryUserDiscountRepo
import com.talralor.snappass.model.SelectedInfo
import com.talralor.snappass.model.TargetURIResponse
import com.talralor.snappass.model.ToolListRepo
import com.talralor.snappass.model.TypeListResponse
import com.talralor.snappass.model.UpdateResponse
import com.talralor.snappass.model.VipCenterInfoRepo
import com.talralor.snappass.model.splash.SplashInfo
import com.talralor.snappass.support.StateLiveData

import framework.id.helper.env.Gid
import framework.lib.app.data.ApiService

import kotlinx.coroutines.flow.Flow

class NetworkRepository : BaseRepository() {

    companion object {
        /**
         * Null until the first getInstance call creates the shared repository.
         */
        private var instance: NetworkRepository? = null

        /**
         * The outer null check skips locking once the instance exists. The inner check, made while
         * holding the class lock, stops two threads that both saw null from each building a
         * repository.
         */
        fun getInstance(): NetworkRepository {
            if (instance == null) {
                synchronized(NetworkRepository::class.java) {
                    if (instance == null) {
                        instance = NetworkRepository()
                    }
                }
            }
            // By here the field was set either earlier or inside the lock, so the non-null
            // assertion does not throw.
            return instance!!
        }
    }

    suspend fun checkUpdate(data: StateLiveData<UpdateResponse>) {
        // Country and language are read on every call, so a locale change takes effect on the next
        // request without rebuilding the repository.
        val countryKey = AppGlobals.getLocale().country
        val language = AppGlobals.getLanguage()
        // The request is wrapped in a lambda instead of being called here, so executeResp decides
        // when it runs and the result goes into data.
        executeResp({
            ApiService.getInstance().checkUpdate(countryKey, language)
        }, data)
    }

    suspend fun getTargetUrl(link: String?, data: StateLiveData<TargetURIResponse>) {
        val countryKey = AppGlobals.getLocale().country
        val language = AppGlobals.getLanguage()
        executeResp({
            ApiService.getInstance().getTargetUrl(countryKey, language, link)
        }, data)
    }

    suspend fun loadAi(data: StateLiveData<AiRepo>) {
        executeResp({
            ApiService.getInstance().loadAi()
        }, data)
    }

    suspend fun loadQueryUserDiscountInfo(activityType: Int, data: StateLiveData<QueryUserDiscountRepo>) {
        executeResp({
            ApiService.getInstance().queryUserDiscountInfo(activityType)
        }, data)
    }

    suspend fun loadSplash(data: StateLiveData<SplashInfo>) {
        executeResp({
            ApiService.getInstance().loadSplash()
        }, data)
    }

    suspend fun loadToolInfo(data: StateLiveData<ToolListRepo>) {
        executeResp({
            ApiService.getInstance().loadToolInfo()
        }, data)
    }

    suspend fun loadVipCenterInfo(data: StateLiveData<VipCenterInfoRepo>) {
        executeResp({
            ApiService.getInstance().loadVipCenterInfo()
        }, data)
    }

    suspend fun orderList(data: StateLiveData<OrderSelectedResponse>) {
        val countryKey = AppGlobals.getLocale().country
        val language = AppGlobals.getLanguage()
        executeResp({
            ApiService.getInstance().orderList(countryKey, language)
        }, data)
    }

    /**
     * Besides the locale values, this request sends the fixed string "snappass" and the value of
     * Gid.getGid() after the photo arguments.
     */
    suspend fun photoCheck(id: Int, thumbLong: Int, photoUri: String, data: StateLiveData<PhotoCheckData>) {
        val countryKey = AppGlobals.getLocale().country
        val language = AppGlobals.getLanguage()
        executeResp({
            ApiService.getInstance().photoCheck(countryKey, language,
                id, thumbLong, photoUri, "snappass", Gid.getGid()
            )
        }, data)
    }

    suspend fun photoInfo(id: Int, data: StateLiveData<PhotoInfoData>) {
        val countryKey = AppGlobals.getLocale().country
        val language = AppGlobals.getLanguage()
        executeResp({
            ApiService.getInstance().photoInfo(countryKey, language, id
            )
        }, data)
    }

    suspend fun typeList(data: StateLiveData<TypeListResponse>) {
        val countryKey = AppGlobals.getLocale().country
        val language = AppGlobals.getLanguage()
        executeResp({
            ApiService.getInstance().typeList(countryKey, language)
        }, data)
    }

    /**
     * Unlike the other methods, the observed value here is a list of banner entries, not a single
     * response object.
     */
    suspend fun loadBanner(data: StateLiveData<List<BannerListResponse>>) {
        val countryKey = AppGlobals.getLocale().country
        val language = AppGlobals.getLanguage()
        executeResp({
            ApiService.getInstance().loadBanner(countryKey, language)
        }, data)
    }

    /**
     * Each collection pages through SelectedPagingSource. With pageSize 10, Paging's default
     * initial load is three pages, or 30 items, and later loads fetch 10 at a time. The factory
     * must build a fresh source each time the pager asks, because an invalidated PagingSource
     * cannot be reused.
     */
    fun typeSelected(typeId:Int): Flow<PagingData<SelectedInfo>> {
        return Pager(
            config = PagingConfig(
                pageSize = 10,
                enablePlaceholders = false
            ), pagingSourceFactory = {
            SelectedPagingSource(ApiService.getInstance(), typeId)
        }
        ).flow
    }
}
