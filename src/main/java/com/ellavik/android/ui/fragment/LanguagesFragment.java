/*
 * Builds a settings screen with a spinner for the app's display language and a checkbox list of
 * content languages. Tapping the apply view, or letting the circular button's progress animation
 * reach 100, runs applyLanguage. applyLanguage reduces the spinner choice to ENGLISH or HINDI,
 * stores it in ApplicationSettings.language and in a saved string, and posts a LanguageRestartTask
 * a second later. The checkbox rows come from MyCustomAdapter, which keeps one saved boolean per
 * language name, and the "All Languages" row sets or clears every row. applyLanguage reads
 * languageSpinner, so it can only run after onCreateView has set it.
 */
package com.ellavik.android.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.ellavik.android.config.ApplicationSettings;
import com.ellavik.android.model.LanguageInfo;
import com.ellavik.android.util.Analytics;
import com.ellavik.android.util.LocalLanguageUtil;
import com.ellavik.android.util.NetworkUtil;
import com.dd.CircularProgressButton;
import com.ooredoo.aptv.R;

import java.util.ArrayList;

public class LanguagesFragment extends BaseFragment {

    /**
     * The checkbox listener uses this to redraw the list after "All Languages" changes the other
     * rows; it stays null until onCreateView runs.
     */
    public MyCustomAdapter adapter = null;
    /**
     * applyLanguage reads its selected item. Its entries come from the languages_arrays resource.
     */
    public Spinner languageSpinner;
    /**
     * Any exception from applyLanguage is caught and printed here, so a failed apply does not end
     * the click with a crash.
     */
    public View.OnClickListener applyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                applyLanguage(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_languages, container, false);
        languageSpinner = (Spinner) view.findViewById(R.id.spinner_languages);
        ArrayAdapter<String> langAdapter = new ArrayAdapter<String>(getActivity(),R.layout.ab_list_item, android.R.id.text1,
                getResources().getStringArray(R.array.languages_arrays));
        languageSpinner.setAdapter(langAdapter);
        View languageApply = view.findViewById(R.id.language_apply);
        languageApply.setOnClickListener(applyClickListener);
        // The spinner opens at index 1 when the current language is ENGLISH and at index 0
        // otherwise, so this depends on the order of languages_arrays.
        if(ApplicationSettings.language == LocalLanguageUtil.LANGUAGE.ENGLISH){
            languageSpinner.setSelection(1);
        }else{
            languageSpinner.setSelection(0);
        }

        final CircularProgressButton circularButton = (CircularProgressButton) view.findViewById(R.id.circularButton1);
        circularButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blocking further clicks keeps a second tap from starting another animation while
                // one is running.
                v.setClickable(false);

                // Progress 0 means idle, so the animation starts. Any other value resets the
                // button to 0.
                if (circularButton.getProgress() == 0) {
                    animateProgress(circularButton);
                } else {
                    circularButton.setProgress(0);
                }
            }
        });
        // The list has 13 entries with "All Languages" at index 0. The adapter's clear-all loop
        // runs exactly 13 times and its select-all branch reads index 0, so the count and order
        // matter.
        ArrayList<LanguageInfo> languageList = new ArrayList<LanguageInfo>();

        LanguageInfo info = new LanguageInfo(
                "All Languages", false);
        languageList.add(info);

        info = new LanguageInfo(
                "Assamee", false);
        languageList.add(info);

        info = new LanguageInfo(
                "Bengali", false);
        languageList.add(info);

        info = new LanguageInfo(
                "English", false);
        languageList.add(info);

        info = new LanguageInfo(
                "Gujarati", false);
        languageList.add(info);

        info = new LanguageInfo(
                "Hindi", false);
        languageList.add(info);

        info = new LanguageInfo(
                "Kannada", false);
        languageList.add(info);

        info = new LanguageInfo(
                "Malayalam", false);
        languageList.add(info);

        info = new LanguageInfo(
                "Marathi", false);
        languageList.add(info);

        info = new LanguageInfo(
                "Punjabi", false);
        languageList.add(info);

        info = new LanguageInfo(
                "Tamil", false);
        languageList.add(info);

        info = new LanguageInfo(
                "Telugu", false);
        languageList.add(info);

        info = new LanguageInfo(
                "Urdu", false);
        languageList.add(info);


        // The adapter copies this list into its own items, so later changes to languageList do not
        // reach it.
        adapter = new MyCustomAdapter(view.getContext(),
                R.layout.languagelist_row, languageList);
        final ListView listView = (ListView) view.findViewById(R.id.listView1);

        listView.setAdapter(adapter);
        // Selection is handled by each row's checkbox click listener, not by item clicks.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Animates the button from 1 to 100 over 1500 ms, easing in and out. Each frame becomes the
     * button's progress, and the final frame applies the language.
     */
    public final void animateProgress(final CircularProgressButton button) {
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.setDuration(1500);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                Integer progress = (Integer) animation.getAnimatedValue();

                button.setProgress(progress);
                // An int ValueAnimator reaches its end value 100 on its last frame, so the
                // language is applied once, when the animation finishes.
                if (progress == 100) {
                    // applyLanguage calls getActivity and getResources, which need the fragment
                    // attached. If the user has left during the 1.5 s animation, nothing is
                    // applied.
                    if (!isAdded()) {
                        return;
                    }
                    applyLanguage(button);

                }
            }

        });
        valueAnimator.start();

    }

    /**
     * Saves the spinner's language choice and schedules a restart. Both the apply view and the
     * finished progress animation call it.
     */
    private void applyLanguage(View button) {

        // String.valueOf turns a missing selection into "null", so an empty spinner is handled by
        // the branch below rather than throwing here.
        String selectedLang = String.valueOf(languageSpinner.getSelectedItem()).toUpperCase();

        // Only two names reach valueOf. For example, "Tamil" becomes "TAMIL" and then "HINDI", and
        // only "English" stays "ENGLISH".
        if (!selectedLang.equalsIgnoreCase("ENGLISH")) {
            selectedLang = "HINDI";
        }
        ApplicationSettings.language = LocalLanguageUtil.LANGUAGE.valueOf(selectedLang);
        // Sends the chosen language name to Analytics through trackShare.
        Analytics.getInstance().trackShare(selectedLang);
        // Only a plain Button gets the "Applying" text. The animated CircularProgressButton keeps
        // the progress display it already shows.
        if ((button instanceof Button ) && !(button instanceof CircularProgressButton)) {

            ((Button) button).setText("Applying " + selectedLang + "..please wait");

        }
        // Stores the language name as a string under key_selected_language, next to the in-memory
        // ApplicationSettings value.
        NetworkUtil.putString(getActivity(), getResources().getString(R.string.key_selected_language),selectedLang);
        // Disabling the view stops a second apply from being queued during the one-second wait.
        button.setEnabled(false);
        // Restart the main screen shortly so the new language takes effect
        button.postDelayed(new LanguageRestartTask(this), 1000);
    }

    /**
     * Draws one checkbox per LanguageInfo. Each box's checked state is read from default
     * SharedPreferences, not from the item's selected flag, so choices persist between visits.
     */
    public class MyCustomAdapter extends ArrayAdapter<LanguageInfo> {

        /**
         * A private copy of the constructor's list. Rows index into it by position, and the "All
         * Languages" logic reads index 0.
         */
        public ArrayList<LanguageInfo> items;
        public Context context;

        public MyCustomAdapter(Context context, int textViewResourceId,
                               ArrayList<LanguageInfo> items) {
            super(context, textViewResourceId, items);
            this.context = context;
            this.items = new ArrayList<LanguageInfo>();
            this.items.addAll(items);
        }

        /**
         * Caches the row's checkbox so recycled rows skip findViewById.
         */
        public class ViewHolder {
            public CheckBox checkBox;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its click listener attached only once. Recycled rows reuse
            // both, and the listener finds the row's current item through the checkbox tag.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.languagelist_row, null);

                holder = new ViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
                convertView.setTag(holder);

                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        CheckBox cb = (CheckBox) v;
                        // The tag is the LanguageInfo bound the last time this row was drawn, so a
                        // recycled row acts on the item it currently shows.
                        LanguageInfo languageInfo = (LanguageInfo) cb.getTag();
                        languageInfo.setSelected(cb.isChecked());
                        final SharedPreferences sharedPref =
                                PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor prefsEditor = sharedPref.edit();
                        // Each language has its own key, the key_genere_selected_language string
                        // followed by the name; for example, that prefix plus "Hindi".
                        prefsEditor.putBoolean(getString(R.string.key_genere_selected_language) + languageInfo.getName(), cb.isChecked()).apply();
                        // "All Languages" selects or clears every language
                        if (cb.getText().equals("All Languages")) {
                            // Index 0 is "All Languages", and its flag was just set from this
                            // click, so the branch follows the new checked state.
                            if (items.get(0).isSelected()) {
                                // Marks every item, including "All Languages" itself, as selected
                                // in memory and in preferences. notifyDataSetChanged then redraws
                                // the rows, which read the new preference values.
                                for (int i = 0; i < items.size(); i++) {

                                    languageInfo = items.get(i);
                                    languageInfo.setSelected(true);
                                    prefsEditor.putBoolean(getString(R.string.key_genere_selected_language) + languageInfo.getName(), true).apply();
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // The fixed bound of 13 matches the list built in onCreateView. A
                                // longer list would leave later rows checked, and a shorter one
                                // would throw IndexOutOfBoundsException.
                                for (int i = 0; i < 13; i++) {
                                    languageInfo = items.get(i);
                                    languageInfo.setSelected(false);
                                    prefsEditor.putBoolean(getString(R.string.key_genere_selected_language) + languageInfo.getName(), false).apply();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }


                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Position indexes the adapter's own copy of the list.
            LanguageInfo info = items.get(position);
            final SharedPreferences sharedPref =
                    PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Defaults to false, so a language never saved shows unchecked.
            boolean isSelected = sharedPref.getBoolean(getString(R.string.key_genere_selected_language) + info.getName(), false);

            holder.checkBox.setText(info.getName());
            holder.checkBox.setChecked(isSelected);
            // setChecked does not fire the OnClickListener, so binding a row never writes back to
            // preferences. Only a user click does.
            holder.checkBox.setTag(info);

            return convertView;
        }

    }

}
