/*
 * Debug page that reports EPG state from the sessionData singleton: how many keys its EPG map has,
 * the stored last_played value, the hardcoded_msisdn resource flag and the session msisdn. Views
 * are injected by ButterKnife and filled once, in onCreateView.
 */
package com.ellavik.android.debug;

import app.text.StringHelpers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.ui.fragment.BaseFragment;
import com.ellavik.android.util.NetworkUtil;
import com.ooredoo.aptv.R;

import java.util.HashMap;
import java.util.List;

public class DebugEPGFragment extends BaseFragment {

    @InjectView(R.id.status_epg)
    public TextView mEPGStatus;

    @InjectView(R.id.msisdn_on_off)
    public TextView mMSISDNToggler;

    @InjectView(R.id.msisdn_number)
    public TextView mMSISDNumber;

    public DebugEPGFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debug_epg, container, false);

        ButterKnife.inject(this, view);

        HashMap<String, List<ContentFragment>> epgMap = sessionData.getInstance().getEpgMap();

        // A null or empty map shows only "EPG not available" and leaves both MSISDN views with
        // their layout text.
        if (epgMap != null && !epgMap.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            // Shows the number of keys in the map, so a map with three keys reads "EPG available
            // :3".
            sb.append(StringHelpers.startBuilder("EPG available :").append(sessionData.getInstance().getEpgMap().size()).toString());
            sb.append("\n last played :" + NetworkUtil.getString(getActivity(), "last_played"));
            mEPGStatus.setText(sb.toString());
            // The label reflects the boolean resource, not anything set at runtime.
            mMSISDNToggler.setText(getResources().getBoolean(R.bool.hardcoded_msisdn) ? "MSISDN ON" : "MSISDN OFF");
            mMSISDNumber.setText(sessionData.getInstance().msisdn);

        } else mEPGStatus.setText("EPG not available");

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
