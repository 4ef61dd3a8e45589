package com.ellavik.android.engine.data.bo;

/** A schedule of the guide; only its id is kept. */
public class ScheduleFragment extends BaseFragment {
}
