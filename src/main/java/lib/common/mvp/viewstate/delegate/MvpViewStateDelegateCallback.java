package lib.common.mvp.viewstate.delegate;

import library.shared.mvp.base.contract.MvpBasePresenter;
import library.shared.mvp.base.contract.MvpBaseView;
import lib.common.mvp.viewstate.ViewState;

/** What a view-state delegate needs from its activity or fragment. */
public interface MvpViewStateDelegateCallback<V extends MvpBaseView, P extends MvpBasePresenter<V>, VS extends ViewState<V>> {
    VS getViewState();

    void setViewState(VS viewState);

    /** A new, empty view state. */
    VS createViewState();

    /** Told when the view starts with a new view state (nothing was kept to show again). */
    void onNewViewStateInstance();
}
