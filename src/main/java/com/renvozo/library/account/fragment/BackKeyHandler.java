package com.renvozo.library.account.fragment;

import android.view.KeyEvent;

/** A page that handles the back key itself: true when it did. */
public interface BackKeyHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
