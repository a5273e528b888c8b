package com.renvozo.mvp.viewstate.view;

import com.renvozo.mvp.base.delegate.ActivityMvpDelegate;
import com.renvozo.mvp.base.view.MvpBaseActivity;

import lib.common.mvp.viewstate.ViewState;
import lib.common.mvp.viewstate.delegate.ActivityMvpViewStateDelegateImpl;
import lib.common.mvp.viewstate.delegate.MvpViewStateDelegateCallback;
import library.shared.mvp.base.contract.MvpBasePresenter;
import library.shared.mvp.base.contract.MvpBaseView;

/**
 * A simple MVP Activity which supports ViewStates.
 * <p/>
 * You need to provide three types:
 * <ul>
 * <li>{@code <V>} The view interface type (e.g. MyView). Your activity must implement this interface.</li>
 * <li>{@code <P>} The presenter interface type (e.g. MyPresenter).</li>
 * <li>{@code <VS>} The view state type (e.g. MyViewState). It must implement {@link ViewState}.</li>
 * </ul>
 * <p>
 * You have to implement {@link #createViewState()} to return a new instance of your view state.
 * It is created lazily when {@link #getMvpDelegate()} is first called.
 * </p>
 *
 * @param <V>  the view type
 * @param <P>  the presenter type
 * @param <VS> the view state type
 */
public abstract class MvpViewStateActivity<V extends MvpBaseView, P extends MvpBasePresenter<V>, VS extends ViewState<V>>
        extends MvpBaseActivity<V, P> implements MvpViewStateDelegateCallback<V, P, VS> {

    /**
     * Public and read directly by getViewState. It is null until setViewState or the first
     * getMvpDelegate call fills it.
     */
    public VS viewState;

    @Override
    public void setViewState(VS viewState) {
        this.viewState = viewState;
    }

    @Override
    public VS getViewState() {
        return viewState;
    }

    @Override
    public ActivityMvpDelegate<V, P> getMvpDelegate() {
        // The delegate is built once and reused on every later call.
        if (shared == null) {
            shared = new ActivityMvpViewStateDelegateImpl<>(this, this, true);

        }
        // Creates the view state only when none is set, so a state already passed to setViewState
        // before this call is kept rather than replaced.
        if (viewState == null) {
            viewState = createViewState();
        }
        return shared;
    }
}
