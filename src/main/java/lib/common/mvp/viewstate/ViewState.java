package lib.common.mvp.viewstate;

import library.shared.mvp.base.contract.MvpBaseView;

/** What a view showed, kept so that it can be shown again on a new view. */
public interface ViewState<V extends MvpBaseView> {
    /** Shows the state on the view; retained is true when the state outlived the old view. */
    void apply(V view, boolean retained);
}
