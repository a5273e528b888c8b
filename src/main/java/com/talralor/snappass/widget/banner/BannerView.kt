/*
 * Runs a looping carousel on a main-thread Handler. One task advances the pager and reposts itself
 * every loopTime, and it runs only while auto loop is on and the view is attached. Setting the
 * adapter passes the loop flag on, jumps to a start page far into the repeated range, and resets
 * the indicator. Page callbacks are mapped to real item positions before they reach the indicator.
 */
package com.talralor.snappass.widget.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.talralor.snappass.banner.core.Indicator
import com.talralor.snappass.widget.banner.adapter.BaseBannerAdapter

/**
 * An image carousel: a ViewPager2 over a BaseBannerAdapter with an optional indicator. With
 * auto loop on, the pages turn every loop time while the view is attached, and the adapter
 * repeats its items.
 */
class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private val pager = ViewPager2(context)
    private var indicator: Indicator? = null
    private var autoLoop = false
    private var loopTime = 3000L
    /**
     * The Handler is bound to the main looper, so the task changes the pager on the UI thread.
     */
    private val loopHandler = Handler(Looper.getMainLooper())
    private val loopTask = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            // With zero items or one item the pager stays put, but the task still reschedules
            // itself.
            if (count > 1) pager.setCurrentItem(pager.currentItem + 1, true)
            loopHandler.postDelayed(this, loopTime)
        }
    }

    /**
     * Assigning the same adapter again also resets the start page, indicator and loop, which
     * callers use after changing items.
     */
    var adapter: BaseBannerAdapter<*, *>? = null
        set(value) {
            field = value
            // The loop flag is passed on before the pager sees the adapter.
            value?.loop = autoLoop
            @Suppress("UNCHECKED_CAST")
            pager.adapter = value as RecyclerView.Adapter<RecyclerView.ViewHolder>?
            val real = value?.items?.size ?: 0
            if (value != null && autoLoop && real > 1) {
                // start in the middle so the carousel can go both ways
                val middle = Int.MAX_VALUE / 2
                // The start is the multiple of the real count nearest below the middle. With 4
                // items, 1073741823 − 3 = 1073741820, leaving room to swipe either way.
                pager.setCurrentItem(middle - middle % real, false)
            }
            // The indicator is reset to page 0 with the real item count, not the repeated one.
            indicator?.onCountChanged(real, 0)
            // The timer restarts, so the first turn comes a full loopTime after the adapter
            // changes.
            restartLoop()
        }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator?.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator?.onPageSelected(realPosition(position))
            }

            override fun onPageScrollStateChanged(state: Int) {
                indicator?.onPageScrollStateChanged(state)
            }
        })
    }

    /**
     * Without an adapter the raw pager position is used.
     */
    private fun realPosition(position: Int) = adapter?.getRealPosition(position) ?: position

    /**
     * These setters return the view itself so they can be chained, and each restarts the loop
     * timer.
     */
    fun isAutoLoop(autoLoop: Boolean): BannerView {
        this.autoLoop = autoLoop
        adapter?.loop = autoLoop
        restartLoop()
        return this
    }

    fun setLoopTime(time: Long): BannerView {
        loopTime = time
        restartLoop()
        return this
    }

    fun setIndicator(indicator: Indicator?): BannerView {
        // The old indicator's view is removed before the new one is added, so only one is ever
        // shown.
        this.indicator?.let { removeView(it.getView()) }
        this.indicator = indicator
        indicator?.let { addView(it.getView(), it.getParams()) }
        return this
    }

    /** 0 left, 1 center, 2 right. */
    fun setIndicatorGravity(gravity: Int): BannerView {
        // Without an indicator this does nothing.
        val params = indicator?.getParams() ?: return this
        // All three horizontal rules are cleared first, so only the chosen one remains. Any value
        // other than 1 or 2 aligns left.
        params.removeRule(ALIGN_PARENT_LEFT)
        params.removeRule(CENTER_HORIZONTAL)
        params.removeRule(ALIGN_PARENT_RIGHT)
        params.addRule(
            when (gravity) {
                1 -> CENTER_HORIZONTAL
                2 -> ALIGN_PARENT_RIGHT
                else -> ALIGN_PARENT_LEFT
            }
        )
        indicator?.getView()?.layoutParams = params
        return this
    }

    private fun restartLoop() {
        loopHandler.removeCallbacks(loopTask)
        // Nothing is posted while detached. onAttachedToWindow starts the loop once the view is
        // attached.
        if (autoLoop && isAttachedToWindow) loopHandler.postDelayed(loopTask, loopTime)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restartLoop()
    }

    override fun onDetachedFromWindow() {
        // Detaching cancels the pending turn, so the Handler stops turning pages of a view that is
        // off screen.
        loopHandler.removeCallbacks(loopTask)
        super.onDetachedFromWindow()
    }

}
