/*
 * Runs a one-second repeating tick on the main thread while at least one position is tracked and
 * the helper is neither paused nor released. Each tick passes the on-screen holder of every
 * tracked position to the listener. Every change goes through schedule, which first removes any
 * pending tick, so at most one tick is queued at a time.
 */
package com.renvozo.library.mtsubxml.ui.product

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView

/**
 * Ticks once a second for the product cards that show a countdown: each tick hands every tracked
 * position's bound holder to the listener, which redraws its time.
 */
class CountdownHelper(
    private val adapter: RecyclerView.Adapter<*>,
    private val recyclerView: RecyclerView
) {
    private val handler = Handler(Looper.getMainLooper())
    private val tracked = LinkedHashSet<Int>()
    private var listener: ((RecyclerView.ViewHolder, Int) -> Unit)? = null
    private var paused = false
    private var released = false

    private val tick = object : Runnable {
        override fun run() {
            // Iterating a copy lets the listener track or cancel positions during the pass.
            for (position in tracked.toList()) {
                if (position >= adapter.itemCount) continue
                // A position scrolled off screen has no holder and is skipped until it comes back.
                val holder = recyclerView.findViewHolderForAdapterPosition(position) ?: continue
                listener?.invoke(holder, position)
            }
            schedule()
        }
    }

    fun setOnTimeCollectListener(listener: (RecyclerView.ViewHolder, Int) -> Unit) {
        this.listener = listener
    }

    fun track(position: Int) {
        if (released) return
        tracked.add(position)
        schedule()
    }

    private fun schedule() {
        handler.removeCallbacks(tick)
        if (!paused && !released && tracked.isNotEmpty()) handler.postDelayed(tick, 1000L)
    }

    fun pause() {
        paused = true
        handler.removeCallbacks(tick)
    }

    fun resume() {
        paused = false
        schedule()
    }

    fun cancel() {
        tracked.clear()
        handler.removeCallbacks(tick)
    }

    fun cancelAll() = cancel()

    fun release() {
        // Once released, track ignores new positions, so the tick never starts again.
        released = true
        cancel()
    }
}
