package com.renvozo.mvp.base.delegate;

import android.os.Bundle;

import library.shared.mvp.base.contract.MvpBasePresenter;
import library.shared.mvp.base.contract.MvpBaseView;

/**
 * What an MVP activity hands on of its life, after it has attached its presenter (onCreate) and
 * before it detaches it (onDestroy).
 */
public interface ActivityMvpDelegate<V extends MvpBaseView, P extends MvpBasePresenter<V>> {
    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onDestroy();
}
