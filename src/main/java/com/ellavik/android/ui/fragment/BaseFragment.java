package com.ellavik.android.ui.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.ellavik.android.events.ScopedBus;

/**
 * Bus registration happens only when attached to a real activity; onDetach pauses the bus again
 * but does not unregister.
 */
public class BaseFragment extends Fragment {
    public final ScopedBus scopedBus = new ScopedBus();
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (null != activity) {
            scopedBus.resumed();
            scopedBus.register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        scopedBus.paused();
    }

    /**
     * Returns true when the fragment consumed the back press; by default it does not.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Whether the list shown by the fragment can load another page; by default it cannot.
     */
    public boolean canLoadMore() {
        return false;
    }
}
