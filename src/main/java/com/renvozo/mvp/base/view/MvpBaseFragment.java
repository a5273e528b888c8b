package com.renvozo.mvp.base.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import library.shared.mvp.base.contract.MvpBasePresenter;
import library.shared.mvp.base.contract.MvpBaseView;

/**
 * A fragment that is the view of its presenter: the presenter is made on first use by
 * createPresenter (so it can be read before the fragment is attached), attached once the view is
 * created and detached with the view.
 */
public abstract class MvpBaseFragment<V extends MvpBaseView, P extends MvpBasePresenter<V>>
        extends Fragment implements MvpBaseView {
    private P presenter;

    public abstract P createPresenter();

    public P getPresenter() {
        if (presenter == null) presenter = createPresenter();
        return presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getPresenter().attachView((V) this);
    }

    @Override
    public void onDestroyView() {
        getPresenter().detachView();
        super.onDestroyView();
    }
}
