package com.renvozo.mvp.base.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvozo.mvp.base.delegate.FragmentMvpDelegate;

import library.shared.mvp.base.contract.MvpBasePresenter;
import library.shared.mvp.base.contract.MvpBaseView;

/**
 * A fragment that is the view of its presenter: the presenter is made on first use by
 * createPresenter (so it can be read before the fragment is attached), attached once the view is
 * created and detached with the view. A subclass that gives a delegate (getMvpDelegate) has it told
 * of the fragment's life around those.
 */
public abstract class MvpBaseFragment<V extends MvpBaseView, P extends MvpBasePresenter<V>>
        extends Fragment implements MvpBaseView {
    private P presenter;
    protected FragmentMvpDelegate<V, P> shared;

    public abstract P createPresenter();

    public P getPresenter() {
        if (presenter == null) presenter = createPresenter();
        return presenter;
    }

    /** The delegate told of this fragment's life; none unless a subclass gives one. */
    public FragmentMvpDelegate<V, P> getMvpDelegate() {
        return shared;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentMvpDelegate<V, P> delegate = getMvpDelegate();
        if (delegate != null) delegate.onCreate(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getPresenter().attachView((V) this);
        FragmentMvpDelegate<V, P> delegate = getMvpDelegate();
        if (delegate != null) delegate.onViewCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentMvpDelegate<V, P> delegate = getMvpDelegate();
        if (delegate != null) delegate.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        FragmentMvpDelegate<V, P> delegate = getMvpDelegate();
        if (delegate != null) delegate.onDestroyView();
        getPresenter().detachView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        FragmentMvpDelegate<V, P> delegate = getMvpDelegate();
        if (delegate != null) delegate.onDestroy();
        super.onDestroy();
    }
}
