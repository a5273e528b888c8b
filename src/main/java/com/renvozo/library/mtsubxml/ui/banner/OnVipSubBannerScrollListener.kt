/*
 * Tells a user drag apart from a scripted auto-advance on a RecyclerView and reports each one once
 * the scroll settles. A caller calls markAutoNext before starting its own scroll. On idle,
 * onDragEnd fires if a drag happened; otherwise onAutoNext fires if the mark was set.
 */
package com.renvozo.library.mtsubxml.ui.banner

import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.core.log.DebugLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * VipSubBanner 滑动监听
 */
open class OnVipSubBannerScrollListener : RecyclerView.OnScrollListener() {

    private val dragging: AtomicBoolean = AtomicBoolean(false)
    private val autoNext: AtomicBoolean = AtomicBoolean(false)

    fun isAutoNext(): Boolean {
        return autoNext.get()
    }

    fun markAutoNext() {
        autoNext.set(true)
    }

    fun isDragging(): Boolean {
        return dragging.get()
    }

    final override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                DebugLog.d("OnVipSubBannerScrollListener", "scrollDragging")
                dragging.set(true)
                // A drag cancels any pending auto-advance, so a user who grabs the list mid-scroll
                // gets onDragEnd rather than onAutoNext.
                autoNext.set(false)
                onDragStart()
            }

            RecyclerView.SCROLL_STATE_IDLE -> {
                DebugLog.d(
                    "OnVipSubBannerScrollListener",
                    "scrollIdle,drag:${isDragging()},autoNext:${isAutoNext()}"
                )
                // getAndSet clears each flag as it is read, so each hook fires at most once per
                // scroll; the settling state is ignored.
                if (dragging.getAndSet(false)) {
                    autoNext.set(false)
                    onDragEnd()
                } else if (autoNext.getAndSet(false)) {
                    onAutoNext()
                }
            }
        }
    }

    open fun onAutoNext() {}

    open fun onDragStart() {}

    open fun onDragEnd() {}
}
