/*
 * Builds a minimal view-state activity and checks what survives a configuration change: recreating
 * it keeps the same ViewState object, applies that object to the new instance, and attaches the
 * presenter to the new view. CountState.apply writes its stored count into the activity only when
 * told the state was retained, and -1 otherwise, so shown tells which path ran.
 */
package com.renvozo.mvp.viewstate.view

import android.os.Bundle
import lib.common.mvp.viewstate.ViewState
import library.shared.mvp.base.contract.MvpBasePresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A view-state activity keeps what it showed across a configuration change. */
@RunWith(RobolectricTestRunner::class)
class MvpViewStateActivityTest {
    class CountPresenter : MvpBasePresenter<CountActivity>()

    class CountState : ViewState<CountActivity> {
        var count = 0
        override fun apply(view: CountActivity, retained: Boolean) {
            view.shown = if (retained) count else -1
        }
    }

    class CountActivity : MvpViewStateActivity<CountActivity, CountPresenter, CountState>() {
        var newStates = 0
        var shown = 0

        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate because AppCompat activities need an
            // AppCompat theme when their window is created.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat)
            super.onCreate(savedInstanceState)
        }

        override fun createPresenter() = CountPresenter()
        override fun createViewState() = CountState()
        /**
         * Counted so the test can tell a freshly created state from a retained one: it is 1 after
         * the first setup and 0 on the recreated instance.
         */
        override fun onNewViewStateInstance() {
            newStates++
        }
    }

    @Test
    fun theViewStateOutlivesARecreation() {
        val controller = Robolectric.buildActivity(CountActivity::class.java).setup()
        val first = controller.get()
        assertEquals(1, first.newStates)
        // The count is changed after setup, so a 5 on the new activity can only come from the
        // retained instance.
        first.viewState.count = 5
        val state = first.viewState
        controller.recreate()
        val second = controller.get()
        assertSame(state, second.viewState)
        assertEquals(5, second.shown)
        assertEquals(0, second.newStates)
        assertSame(second, second.presenter.view)
    }
}
