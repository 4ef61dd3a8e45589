/*
 * Debug page with one switch bound to a boolean preference, stored through NetworkUtil under the
 * key taken from the videoView_on_off string. onCreateView inflates the layout and finds the
 * switch. onActivityCreated then loads the stored value, defaulting to false, and writes back
 * every change.
 */
package com.ellavik.android.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.ellavik.android.ui.fragment.BaseFragment;
import com.ellavik.android.util.NetworkUtil;
import com.ooredoo.aptv.R;

public class DebugAnalyticsFragment extends BaseFragment {

    public Switch videoSwitch;

    public DebugAnalyticsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean videoSwitchOn=NetworkUtil.getBooleanOrDefault(getActivity(),getResources().getString(R.string.videoView_on_off),false);

        // The state is set before the listener is attached, so loading it does not trigger a
        // write.
        videoSwitch.setChecked(videoSwitchOn);


        videoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                NetworkUtil.putBoolean(getActivity(),getResources().getString(R.string.videoView_on_off),Boolean.valueOf(isChecked));


            }
        });
        // Returning false leaves the touch to the switch's normal handling, and the getAction
        // result is discarded.
        videoSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                event.getAction();
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_debug_analytics, container, false);

        ButterKnife.inject(this, view);

        // The switch is looked up by id here because the field carries no injection annotation.
        videoSwitch= (Switch) view.findViewById(R.id.video_switch);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
