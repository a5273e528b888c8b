package com.renvozo.mvp.base.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.renvozo.mvp.base.delegate.ActivityMvpDelegate;

import library.shared.mvp.base.contract.MvpBasePresenter;
import library.shared.mvp.base.contract.MvpBaseView;

/**
 * An activity that is the view of its presenter: the presenter is made on first use by
 * createPresenter, attached in onCreate and detached in onDestroy. A subclass that gives a delegate
 * (getMvpDelegate) has it told of the activity's life around those.
 */
public abstract class MvpBaseActivity<V extends MvpBaseView, P extends MvpBasePresenter<V>>
        extends AppCompatActivity implements MvpBaseView {
    private P presenter;
    protected ActivityMvpDelegate<V, P> shared;

    public abstract P createPresenter();

    public P getPresenter() {
        if (presenter == null) presenter = createPresenter();
        return presenter;
    }

    /** The delegate told of this activity's life; none unless a subclass gives one. */
    public ActivityMvpDelegate<V, P> getMvpDelegate() {
        return shared;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter().attachView((V) this);
        ActivityMvpDelegate<V, P> delegate = getMvpDelegate();
        if (delegate != null) delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityMvpDelegate<V, P> delegate = getMvpDelegate();
        if (delegate != null) delegate.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        ActivityMvpDelegate<V, P> delegate = getMvpDelegate();
        if (delegate != null) delegate.onDestroy();
        getPresenter().detachView();
        super.onDestroy();
    }

    /** Lays the content out behind a transparent status bar. */
    protected void setupWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
