package com.renvozo.meipaimv.mediaplayer.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType

/** The texture view a video shows in, with how the video fills it. */
class VideoTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs) {
    private var scaleType = ScaleType.FIT_CENTER

    fun setScaleType(type: ScaleType) {
        scaleType = type
    }

    fun getScaleType(): ScaleType = scaleType
}
