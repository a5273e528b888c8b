package com.renvozo.mvp.base.delegate;

import android.os.Bundle;

import library.shared.mvp.base.contract.MvpBasePresenter;
import library.shared.mvp.base.contract.MvpBaseView;

/**
 * What an MVP fragment hands on of its life: onCreate, then onViewCreated after it has attached
 * its presenter, and onDestroyView before it detaches it.
 */
public interface FragmentMvpDelegate<V extends MvpBaseView, P extends MvpBasePresenter<V>> {
    void onCreate(Bundle savedInstanceState);

    void onViewCreated(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onDestroyView();

    void onDestroy();
}
