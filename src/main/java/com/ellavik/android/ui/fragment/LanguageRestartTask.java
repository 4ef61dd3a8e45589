/*
 * Restarts MainActivity from the activity that hosts LanguagesFragment once the chosen language is
 * in place.
 */
package com.ellavik.android.ui.fragment;

import android.content.Intent;

import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.util.LocalLanguageUtil;

    /**
     * Runs one second after a language is applied. It refreshes the locale and restarts
     * MainActivity so that screens pick up the new language.
     */
    public class LanguageRestartTask implements Runnable {

        public final LanguagesFragment fragment;

        public LanguageRestartTask(LanguagesFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // The delay can outlast the fragment, so a detached fragment or a missing activity
            // skips the restart.
            if (fragment.isAdded() && fragment.getActivity()!=null) {
                // The locale is loaded before the new MainActivity is created, so its screens
                // inflate in the new language.
                LocalLanguageUtil.loadLanguage(fragment.getActivity());
                Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                fragment.getActivity().startActivity(intent);
                // Finishing the old activity keeps it, with its old-language views, from staying
                // behind the new one.
                fragment.getActivity().finish();
            }
        }

    }
