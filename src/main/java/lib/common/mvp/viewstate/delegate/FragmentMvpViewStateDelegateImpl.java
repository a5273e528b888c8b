package lib.common.mvp.viewstate.delegate;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renvozo.mvp.base.delegate.FragmentMvpDelegate;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lib.common.mvp.viewstate.ViewState;
import library.shared.mvp.base.contract.MvpBasePresenter;
import library.shared.mvp.base.contract.MvpBaseView;

/**
 * Keeps a fragment's view state across a configuration change of its activity (when keepInstance
 * is true) and shows it on the new fragment's view, as it does on a view the fragment makes again;
 * a fragment with nothing to show starts a new view state.
 */
public class FragmentMvpViewStateDelegateImpl<V extends MvpBaseView, P extends MvpBasePresenter<V>, VS extends ViewState<V>>
        implements FragmentMvpDelegate<V, P> {
    private static final String KEY_ID = "lib.common.mvp.viewstate.fragment";
    private static final Map<String, Object> KEPT = new HashMap<>();

    private final Fragment fragment;
    private final MvpViewStateDelegateCallback<V, P, VS> callback;
    private final boolean keepInstance;
    private String keptId;
    private VS kept;
    private boolean viewCreatedBefore;

    public FragmentMvpViewStateDelegateImpl(Fragment fragment, MvpViewStateDelegateCallback<V, P, VS> callback,
                                            boolean keepInstance) {
        this.fragment = fragment;
        this.callback = callback;
        this.keepInstance = keepInstance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString(KEY_ID) != null) {
            synchronized (KEPT) {
                kept = (VS) KEPT.remove(savedInstanceState.getString(KEY_ID));
            }
        }
        if (kept != null) {
            callback.setViewState(kept);
        }
    }

    /** A new view shows the kept state, or the fragment's own state when the view is made again. */
    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        VS viewState = kept != null ? kept : (viewCreatedBefore ? callback.getViewState() : null);
        kept = null;
        viewCreatedBefore = true;
        if (viewState != null) {
            viewState.apply((V) fragment, true);
        } else {
            callback.onNewViewStateInstance();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        VS viewState = callback.getViewState();
        if (keepInstance && viewState != null && fragment.requireActivity().isChangingConfigurations()) {
            keptId = UUID.randomUUID().toString();
            synchronized (KEPT) {
                KEPT.put(keptId, viewState);
            }
            outState.putString(KEY_ID, keptId);
        }
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onDestroy() {
        // Kept only for the fragment that replaces this one.
        if (keptId != null && (fragment.getActivity() == null || !fragment.getActivity().isChangingConfigurations())) {
            synchronized (KEPT) {
                KEPT.remove(keptId);
            }
        }
    }
}
