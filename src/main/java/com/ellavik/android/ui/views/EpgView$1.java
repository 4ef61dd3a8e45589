package com.ellavik.android.ui.views;

/**
 * Shows the programmes of the given day once the guide view is on screen.
 */
public class EpgView$1 implements Runnable {
    public final EpgView epgView;
    public final String date;

    public EpgView$1(EpgView epgView, String date) {
        this.epgView = epgView;
        this.date = date;
    }

    @Override
    public void run() {
        epgView.showPrograms(date);
    }
}
