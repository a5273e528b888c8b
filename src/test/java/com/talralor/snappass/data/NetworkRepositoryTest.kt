/*
 * Calls NetworkRepository and SelectedPagingSource against StandInServer and checks the DataState
 * each reply maps to. setUp starts the server and resets AppApi, and tearDown resets it again, so
 * a put or fail in one test does not leak into the next. request() runs a suspend repository call
 * into a fresh StateLiveData, idles the main looper and returns the value that was set.
 */
package com.talralor.snappass.data

import android.os.Looper
import androidx.paging.PagingSource
import com.talralor.snappass.base.BaseResp
import com.talralor.snappass.base.DataState
import com.talralor.snappass.support.StateLiveData
import framework.lib.app.data.ApiService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.AppApi
import standin.server.StandInServer

/** The app's requests to its server (signed, with the common params) and the states they give. */
@RunWith(RobolectricTestRunner::class)
class NetworkRepositoryTest {

    @Before
    fun setUp() {
        StandInServer.start()
        AppApi.reset()
    }

    @After
    fun tearDown() = AppApi.reset()

    private fun <T> request(call: suspend (StateLiveData<T>) -> Unit): BaseResp<T> {
        val data = StateLiveData<T>()
        runBlocking { call(data) }
        // Idling the main looper lets a value delivered through the main thread arrive before
        // data.value is read. The !! fails the test if none came.
        shadowOf(Looper.getMainLooper()).idle()
        return data.value!!
    }

    @Test
    fun typeListComesFromTheServer() {
        val resp = request { NetworkRepository.getInstance().typeList(it) }
        assertEquals(DataState.STATE_SUCCESS, resp.dataState)
        assertTrue(resp.data!!.typeList.size >= 2)
        assertEquals("Passport & Visa", resp.data!!.typeList[0].name)
    }

    @Test
    fun emptyListIsEmptyAndServerErrorIsError() {
        AppApi.put("banners", "[]")
        val empty = request { NetworkRepository.getInstance().loadBanner(it) }
        assertEquals(DataState.STATE_EMPTY, empty.dataState)

        // A 500 on type/list gives STATE_ERROR with no data. An empty JSON array for banners,
        // above, gave STATE_EMPTY rather than success.
        AppApi.fail("type/list", 500)
        val failed = request { NetworkRepository.getInstance().typeList(it) }
        assertEquals(DataState.STATE_ERROR, failed.dataState)
        assertNull(failed.data)
    }

    @Test
    fun specsComeInPagesOfTen() = runBlocking {
        val source = SelectedPagingSource(ApiService.getInstance(), 1)
        // Refresh asks for 30 items with a null key, yet the page holds 10 and its nextKey is 2,
        // so the source pages by tens starting from page 1.
        val first = source.load(PagingSource.LoadParams.Refresh(null, 30, false)) as PagingSource.LoadResult.Page
        assertEquals(10, first.data.size)
        assertEquals(2, first.nextKey)
        // Appending page 2 yields only 2 items and a null nextKey, which marks the end: 12 items
        // in all.
        val second = source.load(PagingSource.LoadParams.Append(2, 10, false)) as PagingSource.LoadResult.Page
        assertEquals(2, second.data.size)
        assertNull(second.nextKey)
    }
}
