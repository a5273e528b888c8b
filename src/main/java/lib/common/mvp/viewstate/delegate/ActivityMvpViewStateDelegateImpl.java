/*
 * Carries a view state from an activity to the one that replaces it after a configuration change,
 * without serialising it. onSaveInstanceState parks the state in a static map under a random id
 * and writes only that id into the Bundle. The next activity's onCreate takes the id back, removes
 * the entry and shows the state, and onDestroy drops an entry no activity will claim. The map
 * lives only as long as the process, so after the process restarts the id finds nothing and a new
 * view state is started.
 */
package lib.common.mvp.viewstate.delegate;

import android.app.Activity;
import android.os.Bundle;

import com.renvozo.mvp.base.delegate.ActivityMvpDelegate;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lib.common.mvp.viewstate.ViewState;
import library.shared.mvp.base.contract.MvpBasePresenter;
import library.shared.mvp.base.contract.MvpBaseView;

/**
 * Keeps an activity's view state across a configuration change (when keepInstance is true) and
 * shows it on the new activity; an activity with nothing kept starts a new view state.
 */
public class ActivityMvpViewStateDelegateImpl<V extends MvpBaseView, P extends MvpBasePresenter<V>, VS extends ViewState<V>>
        implements ActivityMvpDelegate<V, P> {
    private static final String KEY_ID = "lib.common.mvp.viewstate.activity";
    /**
     * Shared by every instance, so a state outlives the activity that saved it; each access locks
     * on the map itself.
     */
    private static final Map<String, Object> KEPT = new HashMap<>();

    private final Activity activity;
    private final MvpViewStateDelegateCallback<V, P, VS> callback;
    private final boolean keepInstance;
    private String keptId;

    public ActivityMvpViewStateDelegateImpl(Activity activity, MvpViewStateDelegateCallback<V, P, VS> callback,
                                            boolean keepInstance) {
        this.activity = activity;
        this.callback = callback;
        this.keepInstance = keepInstance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        VS kept = null;
        if (savedInstanceState != null && savedInstanceState.getString(KEY_ID) != null) {
            synchronized (KEPT) {
                // Removing rather than reading hands each kept state out once.
                kept = (VS) KEPT.remove(savedInstanceState.getString(KEY_ID));
            }
        }
        if (kept != null) {
            callback.setViewState(kept);
            kept.apply((V) activity, true);
        } else {
            callback.onNewViewStateInstance();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        VS viewState = callback.getViewState();
        if (keepInstance && viewState != null && activity.isChangingConfigurations()) {
            keptId = UUID.randomUUID().toString();
            synchronized (KEPT) {
                KEPT.put(keptId, viewState);
            }
            outState.putString(KEY_ID, keptId);
        }
    }

    @Override
    public void onDestroy() {
        // Kept only for the activity that replaces this one.
        if (keptId != null && !activity.isChangingConfigurations()) {
            synchronized (KEPT) {
                KEPT.remove(keptId);
            }
        }
    }
}
