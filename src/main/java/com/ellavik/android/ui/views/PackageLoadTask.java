/*
 * Runnable whose run method calls loadPackages on the PackageView it was built with and does
 * nothing else, so the timing is set by whoever posts it.
 */
package com.ellavik.android.ui.views;

import com.ellavik.android.data.PackageDataHeader;

/**
 * The deferred package load, run 1.5 s after the view is built for operators other than Mobitel.
 */
public class PackageLoadTask implements Runnable {
    public final PackageView packageView;
    public final PackageDataHeader header;

    public PackageLoadTask(CardViewFactory cardViewFactory, PackageView packageView, PackageDataHeader header) {
        super();
        this.packageView = packageView;
        this.header = header;
    }

    @Override
    public void run() {
        packageView.loadPackages();
    }
}
