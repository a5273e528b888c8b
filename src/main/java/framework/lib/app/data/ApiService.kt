/*
 * Declares the server's endpoints as Retrofit suspend functions, each returning its payload
 * wrapped in BaseResp. They must be called from a coroutine, which suspends until the response is
 * parsed. Many calls pass country_key and language. photoCheck is the only POST and sends its
 * values as a form body instead of the query string. getInstance builds the implementation once
 * through RetrofitClient.createService and hands out that same object afterwards.
 */
package framework.lib.app.data

import com.talralor.snappass.base.BaseResp
import com.talralor.snappass.model.AiRepo
import com.talralor.snappass.model.BannerListResponse
import com.talralor.snappass.model.OrderSelectedResponse
import com.talralor.snappass.model.PhotoCheckData
import com.talralor.snappass.model.PhotoInfoData
import com.talralor.snappass.model.QueryUserDiscountRepo
import com.talralor.snappass.model.SelectedResponse
import com.talralor.snappass.model.TargetURIResponse
import com.talralor.snappass.model.ToolListRepo
import com.talralor.snappass.model.TypeListResponse
import com.talralor.snappass.model.UpdateResponse
import com.talralor.snappass.model.VipCenterInfoRepo
import com.talralor.snappass.model.splash.SplashInfo
import com.talralor.snappass.network.RetrofitClient
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The app's server API (base URL: NetConstants.SERVER). */
interface ApiService {

    @GET("snappass/app/check_update")
    suspend fun checkUpdate(@Query("country_key") countryKey: String, @Query("language") language: String): BaseResp<UpdateResponse>

    /**
     * Retrofit leaves a null link out of the query string.
     */
    @GET("snappass/app/target_url")
    suspend fun getTargetUrl(
        @Query("country_key") countryKey: String, @Query("language") language: String, @Query("link") link: String?
    ): BaseResp<TargetURIResponse>

    @GET("snappass/ai/list")
    suspend fun loadAi(): BaseResp<AiRepo>

    @GET("snappass/activity/user_discount")
    suspend fun queryUserDiscountInfo(@Query("activity_type") activityType: Int): BaseResp<QueryUserDiscountRepo>

    @GET("snappass/app/splash")
    suspend fun loadSplash(): BaseResp<SplashInfo>

    @GET("snappass/tool/info")
    suspend fun loadToolInfo(): BaseResp<ToolListRepo>

    @GET("snappass/vip/center")
    suspend fun loadVipCenterInfo(): BaseResp<VipCenterInfoRepo>

    @GET("snappass/order/list")
    suspend fun orderList(@Query("country_key") countryKey: String, @Query("language") language: String): BaseResp<OrderSelectedResponse>

    @FormUrlEncoded
    @POST("snappass/photo/check")
    suspend fun photoCheck(
        @Field("country_key") countryKey: String, @Field("language") language: String,
        @Field("id") id: Int, @Field("thumb_long") thumbLong: Int, @Field("photo_uri") photoUri: String,
        @Field("app") app: String, @Field("gid") gid: String?
    ): BaseResp<PhotoCheckData>

    @GET("snappass/photo/info")
    suspend fun photoInfo(
        @Query("country_key") countryKey: String, @Query("language") language: String, @Query("id") id: Int
    ): BaseResp<PhotoInfoData>

    @GET("snappass/type/list")
    suspend fun typeList(@Query("country_key") countryKey: String, @Query("language") language: String): BaseResp<TypeListResponse>

    /**
     * type_id, page and count go to the server unchanged; the server does the paging.
     */
    @GET("snappass/type/selected")
    suspend fun typeSelected(
        @Query("country_key") countryKey: String, @Query("language") language: String,
        @Query("type_id") typeId: Int, @Query("page") page: Int, @Query("count") count: Int
    ): BaseResp<SelectedResponse>

    /**
     * Unlike the other calls, the payload here is a list.
     */
    @GET("snappass/banner/list")
    suspend fun loadBanner(@Query("country_key") countryKey: String, @Query("language") language: String): BaseResp<List<BannerListResponse>>

    companion object {
        // Holds the service after the first call.
        private var instance: ApiService? = null

        // Synchronized, so two threads making the first call cannot each build a service. The lock
        // is taken on every call.
        @Synchronized
        fun getInstance(): ApiService {
            return instance ?: RetrofitClient.createService(ApiService::class.java).also { instance = it }
        }
    }
}
