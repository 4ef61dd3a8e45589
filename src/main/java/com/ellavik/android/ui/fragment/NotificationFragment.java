/*
 * Shows a notifications on/off switch, an autoplay switch, and a list of notification categories.
 * The notification switch starts from a saved boolean and saves each change. Its touch listener
 * records in pendingToggleState whether the tap turns notifications on (1) or off (2). When the
 * finger lifts, it asks for confirmation, and "Yes" passes that state to
 * PushNotificationUtil.registerForPush. The autoplay switch saves its value and copies it into
 * ApplicationSettings.autoPlay. MyCustomAdapter draws the categories, keeps their selection only
 * in memory, and enables the checkboxes only while the notification switch is on.
 */
package com.ellavik.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.model.NotificationInfo;
import com.ellavik.android.util.AlertDialogUtil;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.NetworkUtil;
import com.ellavik.android.util.PushNotificationUtil;
import com.ooredoo.aptv.R;

import java.util.ArrayList;

public class NotificationFragment extends BaseFragment {

    public Switch notificationSwitch, autoPlaySwitch;
    public MyCustomAdapter notificationAdapter = null;
    public ArrayList<NotificationInfo> notificationList;
    /**
     * Set on each touch of the notification switch and read by the dialog's "Yes" callback: 1 when
     * the switch was off (turning on), 2 when it was on (turning off).
     */
    public int pendingToggleState;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_notification, container, false);

        // The switch starts from the boolean saved under the notification_on_off key.
        final boolean isChecked = NetworkUtil.getBoolean(rootView.getContext(), getResources().getString(R.string.notification_on_off));
        notificationSwitch = (Switch) rootView.findViewById(R.id.notifiactions);
        notificationSwitch.setChecked(isChecked);
        // Saves every change of checked state, including the one made when the dialog's "No" flips
        // the switch back.
        notificationSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                                                          @Override
                                                          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                              NetworkUtil.putBoolean(rootView.getContext(), getResources().getString(R.string.notification_on_off), isChecked);
                                                          }
                                                      }
        );
        // The touch listener runs before the switch's own handling and returns false. The switch
        // still toggles itself, so by the time the dialog is answered it shows the new state.
        notificationSwitch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                String on_offMsg = "ON";
                // The checked state is read before the tap's own toggle, so it describes the
                // direction of the change. For example, touching a switch that is on sets 2 and
                // "OFF".
                if (!notificationSwitch.isChecked()) {
                    pendingToggleState = 1;
                } else {
                    pendingToggleState = 2;
                    on_offMsg = "OFF";
                }
                // The dialog opens only on ACTION_UP, once per tap, while the state above is
                // recomputed on every touch event.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    AlertDialogUtil.showNoticeDialog(getActivity(), getString(R.string.app_name),
                            "Do you want to turn " + on_offMsg + " Notifications",
                            "Yes", "No",
                            new AlertDialogUtil.NoticeDialogListener() {
                                @Override
                                public void onLeftButtonClicked() {
                                    PushNotificationUtil.registerForPush(getActivity(), true,
                                            pendingToggleState);
                                    // Setting the switch to its current value changes nothing, so
                                    // the toggled state the user chose stays in place.
                                    notificationSwitch.setChecked(notificationSwitch.isChecked());
                                    Analytics.getInstance().trackRefresh();
                                }

                                @Override
                                public void onRightButtonClicked() {
                                    // "No" undoes the toggle the tap already made, and the change
                                    // listener then saves the restored value.
                                    notificationSwitch.setChecked(!notificationSwitch.isChecked());

                                }
                            });
                }

                // Returning false leaves the touch unconsumed, so the switch still processes it.
                return false;
            }
        });
        autoPlaySwitch = (Switch) rootView.findViewById(R.id.autoplay);
        autoPlaySwitch.setChecked(ApplicationSettings.autoPlay);
        autoPlaySwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                                                      @Override
                                                      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                          NetworkUtil.putBoolean(rootView.getContext(), getResources().getString(R.string.key_playOrNot), isChecked);
                                                          // The value is read back right after saving, so
                                                          // ApplicationSettings.autoPlay matches what is
                                                          // stored.
                                                          ApplicationSettings.autoPlay = NetworkUtil.getBoolean(rootView.getContext(), getResources().getString(R.string.key_playOrNot));
                                                          Analytics.getInstance().trackRefresh();
                                                      }
                                                  }
        );
        // Seven categories, all unselected. They are rebuilt on every onCreateView, so choices do
        // not survive the view being recreated.
        notificationList = new ArrayList<>();
        NotificationInfo info = new NotificationInfo(
                "Entertainment", false);
        notificationList.add(info);
        info = new NotificationInfo(
                "News", false);
        notificationList.add(info);
        info = new NotificationInfo(
                "Devotional", false);
        notificationList.add(info);
        info = new NotificationInfo(
                "Videos", false);
        notificationList.add(info);
        info = new NotificationInfo(
                "Movies", false);
        notificationList.add(info);
        info = new NotificationInfo(
                "MusicChannel", false);
        notificationList.add(info);
        info = new NotificationInfo(
                "Comedy Content", false);
        notificationList.add(info);
        notificationAdapter = new MyCustomAdapter(rootView.getContext(),
                R.layout.notificationlist_row, notificationList);
        final ListView listView = (ListView) rootView.findViewById(R.id.listView1);

        listView.setAdapter(notificationAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Draws one checkbox per NotificationInfo from a private copy of the list. Checked state lives
     * only on the items.
     */
    public class MyCustomAdapter extends ArrayAdapter<NotificationInfo> {

        public ArrayList<NotificationInfo> items;
        public Context context;

        public MyCustomAdapter(Context context, int textViewResourceId,
                               ArrayList<NotificationInfo> items) {
            super(context, textViewResourceId, items);
            this.context = context;
            this.items = new ArrayList<NotificationInfo>();
            this.items.addAll(items);

        }

        public class ViewHolder {
            public CheckBox checkBox;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.notificationlist_row, null);
                holder = new ViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
                convertView.setTag(holder);

                // Updates only the in-memory flag of the item tagged on this row. Nothing is saved
                // here.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        NotificationInfo category = (NotificationInfo) cb.getTag();
                        category.setSelected(cb.isChecked());
                    }
                });
            } else {
                // A recycled row reuses its holder and the listener attached when it was inflated.
                holder = (ViewHolder) convertView.getTag();
            }

            NotificationInfo category = this.items.get(position);
            holder.checkBox.setText(category.getName());
            // Checked state comes from the item's own flag, unlike the language list, which reads
            // preferences.
            holder.checkBox.setChecked(category.isSelected());
            // Enabled state is copied from the notification switch when the row is drawn. Rows
            // already on screen keep it until they are drawn again.
            holder.checkBox.setEnabled(notificationSwitch.isChecked());
            holder.checkBox.setTag(category);

            return convertView;

        }

    }

}
