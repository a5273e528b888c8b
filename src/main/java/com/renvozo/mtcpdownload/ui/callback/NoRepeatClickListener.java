/*
 * Click listener that forwards a click to onNoRepeatClick only when more than 500 ms have passed
 * since the last forwarded click, dropping clicks inside that window.
 */
package com.renvozo.mtcpdownload.ui.callback;

import android.view.View;

public abstract class NoRepeatClickListener implements View.OnClickListener {
    /**
     * 上次触发时间
     */
    private long lastClickTime = 0;
    /**
     * 事件防抖阈值时间 500ms
     */
    private static final int CLICK_MIN_INTERVAL = 500;

    public abstract void onNoRepeatClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - lastClickTime;
        // 点击事件小于阈值时间触发的话，则视为事件干扰
        if (deltaTime > CLICK_MIN_INTERVAL) {
            lastClickTime = currentTime;
            onNoRepeatClick(v);
        }
    }
}
