package com.ellavik.android.ui.views;

import android.view.View;

/**
 * The right button: the day after the picked one.
 */
public class EpgView$3 implements View.OnClickListener {
    public final EpgView epgView;

    public EpgView$3(EpgView epgView) {
        this.epgView = epgView;
    }

    @Override
    public void onClick(View v) {
        epgView.selectDay(epgView.selectedDay + 1);
    }
}
