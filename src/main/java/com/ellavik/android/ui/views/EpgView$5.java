package com.ellavik.android.ui.views;

/**
 * Marks today as the picked day in the day list.
 */
public class EpgView$5 implements Runnable {
    public final EpgView epgView;

    public EpgView$5(EpgView epgView) {
        this.epgView = epgView;
    }

    @Override
    public void run() {
        epgView.dateList.setItemChecked(epgView.selectedDay, true);
    }
}
