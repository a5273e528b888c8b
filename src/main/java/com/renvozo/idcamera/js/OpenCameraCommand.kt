/*
 * Handles a web-page request to open the ID camera. requestParams parses the JS parameters into
 * Model, and openCamera launches IdCameraActivity with request code 9527, ignoring repeat calls
 * within 800 ms. When a result with that code returns, the command reads DataResultCache, builds a
 * status/image map for the page's handlerCode, and then clears the cache.
 */
package com.renvozo.idcamera.js

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.renvozo.idcamera.bean.DataResultBean
import com.renvozo.idcamera.ui.IdCameraActivity
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard

import sdk.common.core.data.cache.DataResultCache
import lib.base.camera.util.Logger
import sdk.common.web.bridge.command.BaseCommand
import sdk.common.web.bridge.response.ResponseBuilder

import java.util.HashMap

/**
 * js 打开相机
 */
class OpenCameraCommand(
    activity: FragmentActivity,
    webview: CommonWebView,
    uri: Uri
) : BaseCommand(activity, webview, uri) {

    /**
     * 最小点击间隔
     */
    private val minClickInterval = 800

    /**
     * 上一次点击时间，用于处理过快点击
     */
    private var lastClickTime = 0L

    override fun handleRequest() {
        val callback = object : ParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model?) {
                openCamera(model)
            }
        }
        requestParams(callback)
    }

    /**
     * 打开相机
     */
    private fun openCamera(model: Model?) {
        val curClickTime = System.currentTimeMillis()
        // Debounce: lastClickTime starts at 0, so the first call passes. A call 500 ms after an
        // accepted one fails because 500 > 800 is false. The timestamp is updated even when the
        // model is null, though nothing is launched then.
        if (curClickTime - lastClickTime > minClickInterval) {
            lastClickTime = curClickTime
            model?.apply {
                IdCameraActivity.launch(activity, 9527, title, source, mode, type, max, language)
                Logger.log("MTScript", "js 打开相机")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for the code used at launch are handled; any other request code is ignored
        // here.
        if (requestCode == 9527) {
            sendResultToJs(resultCode == Activity.RESULT_OK, DataResultCache.get())
        }
    }

    /**
     * 回调给js
     */
    private fun sendResultToJs(isSuccess: Boolean, bean: DataResultBean?) {
        Logger.log("MTScript", "回调相机结果给 js， result= $bean")
        val map: MutableMap<String, Any> = HashMap(4)
        // Three cases: success with a bean gives status 0, plus image when data is non-empty.
        // Success with a null bean sends an empty map. Any non-OK result gives status 1.
        if (isSuccess) {
            if (bean != null) {
                map["status"] = 0
                if (!TextUtils.isEmpty(bean.data)) {
                    Logger.log("MTScript", "callJS: the length of base64 is ${bean.data?.length}")
                    map["image"] = bean.data!!
                }
            }
        } else {
            map["status"] = 1
        }
        sendResponse(ResponseBuilder.build(handlerCode, map))
        // Cleared after sending, so a later result cannot pick up this image.
        DataResultCache.clear()
    }

    /**
     * js传入的参数
     */
    class Model : UnProguard {
        /**
         * 上方提示
         */
        var title: String = ""
        /**
         * 来源
         */
        var source: String = ""
        /**
         * 证件类型
         */
        var type: String = ""

        /**
         * 模式，默认为0，1 为结婚证
         */
        var mode: Int = 0

        /**
         * 最大像素，默认为1024
         */
        var max: Int = 1024

        /**
         * 语言
         */
        var language: String = ""
    }
}
