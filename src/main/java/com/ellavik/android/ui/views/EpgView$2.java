package com.ellavik.android.ui.views;

import android.view.View;

/**
 * The left button: the day before the picked one.
 */
public class EpgView$2 implements View.OnClickListener {
    public final EpgView epgView;

    public EpgView$2(EpgView epgView) {
        this.epgView = epgView;
    }

    @Override
    public void onClick(View v) {
        epgView.selectDay(epgView.selectedDay - 1);
    }
}
