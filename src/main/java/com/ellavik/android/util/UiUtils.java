/*
 * Static helpers that the screens share. initialize must run first: it keeps the activity for
 * getAccentColor and stores the screen size in AppApplication. The ButterKnife actions change the
 * visibility or enabled state of each view in a list. The fragment helpers commit while allowing
 * state loss, and the fade helpers animate alpha over 300 ms. The metric helpers return pixel
 * sizes, or 0 when the theme or system has no value.
 */
package com.ellavik.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.ellavik.android.ui.AppApplication;
import com.ooredoo.aptv.R;

import java.util.Locale;

/**
 * Helpers shared by the screens: fragments, toasts, images, view animations and screen metrics.
 */
public class UiUtils {

    /** The screen that initialize was last called with; getAccentColor reads its theme. */
    public static Activity activity;

    /**
     * ButterKnife applies this to each view of a list; the index is not needed. GONE also frees
     * the view's room in the layout.
     */
    public static final ButterKnife.Action<View> HIDE = new ButterKnife.Action<View>() {
        @Override
        public void apply(View view, int index) {
            view.setVisibility(View.GONE);
        }
    };

    /**
     * Also undoes HIDE and INVISIBLE.
     */
    public static final ButterKnife.Action<View> SHOW = new ButterKnife.Action<View>() {
        @Override
        public void apply(View view, int index) {
            view.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The view stays visible but no longer reacts to clicks.
     */
    public static final ButterKnife.Action<View> DISABLE = new ButterKnife.Action<View>() {
        @Override
        public void apply(View view, int index) {
            view.setEnabled(false);
        }
    };

    /** Keeps the views' room but hides them until they are shown. */
    public static final ButterKnife.Action<View> INVISIBLE = new ButterKnife.Action<View>() {
        @Override
        public void apply(View view, int index) {
            view.setVisibility(View.INVISIBLE);
        }
    };

    /** Records the screen and its size (AppApplication.screenWidth/screenHeight). */
    public static void initialize(Activity screen) {
        // A static reference that holds the last screen passed in until another call replaces it.
        activity = screen;
        DisplayMetrics dm = screen.getResources().getDisplayMetrics();
        // Sizes are pixels in the current orientation, so they are only up to date after
        // initialize runs again following a rotation.
        AppApplication.getInstance().screenWidth = dm.widthPixels;
        AppApplication.getInstance().screenHeight = dm.heightPixels;
    }

    public static void addFragment(Fragment fragment, FragmentManager manager, int containerId) {
        // addToBackStack(null) lets Back undo the add. commitAllowingStateLoss commits even after
        // the activity saved its state, but then the change is not restored with that state.
        manager.beginTransaction().add(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    public static void replaceFragment(Fragment fragment, FragmentManager manager, int containerId) {
        // Not added to the back stack, so Back does not bring the previous fragment back.
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public static void removeFragment(Fragment fragment, FragmentManager manager) {
        // A null fragment is ignored, so callers may pass one that was never created.
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public static void hideFragment(Fragment fragment, FragmentManager manager) {
        if (fragment != null) {
            manager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    public static void showMessage(String message, Context context) {
        // Uses LENGTH_LONG, where showToast uses LENGTH_SHORT.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showAboutDialog(Activity screen) {
        // Stays empty if the package lookup fails, giving "Version ".
        String version = "";
        try {
            version = screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(screen).setTitle(R.string.app_name).setMessage("Version " + version)
                .setPositiveButton("OK", null).show();
    }

    /** The locale of a language code from the server's config ("en", "ar" …); English if none. */
    public static String getLocale(String language) {
        // Trims the code: " ar " gives "ar", while null, "" or "  " give "en".
        return language == null || language.trim().length() == 0 ? Locale.ENGLISH.getLanguage() : language.trim();
    }

    public static void loadImage(NetworkImageView view, String url) {
        // Loads through the shared image loader held by MyVolley.
        view.setImageUrl(url, MyVolley.imageLoader);
    }

    public static void loadImage(NetworkImageView view, String url, Context context) {
        loadImage(view, url);
    }

    public static void loadImageWithContext(NetworkImageView view, String url, Context context) {
        loadImage(view, url);
    }

    public static void fadeIn(View view) {
        // Alpha is set to 0 before the view is made visible, so it never appears at full opacity
        // before the 300 ms animation starts.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(300);
    }

    public static void fadeOut(final View view) {
        view.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                // Alpha is reset to 1 after hiding, so a later plain setVisibility(VISIBLE) shows
                // the view opaque.
                view.setAlpha(1f);
            }
        });
    }

    public static void crossFade(View from, View to) {
        // Both animations run at once over the same 300 ms, and the incoming view is made visible
        // first.
        fadeIn(to);
        fadeOut(from);
    }

    public static void animateTextView(TextView view) {
        // Uses the platform's own fade_in animation and replays it on each call.
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in));
    }

    /** The click animation the cards play on a tapped view. */
    public static void handleClick(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.anim_click));
    }

    public static void applyClickEffect(View view) {
        // Gives tap feedback only; nothing is felt when haptic feedback is off for the view or the
        // system.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    /** Lets the video surface take focus and touches, as the media controls need. */
    public static void prepareVideoView(SurfaceView view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // In touch mode, requestFocus succeeds only when both focusable flags are set first.
        view.requestFocus();
    }

    /** 0 in portrait, 1 in landscape. */
    public static int getOrientation(Activity screen) {
        return screen.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        // resolveAttribute is false when the theme has no actionBarSize, and then 0 is returned.
        // The value is a dimension converted with the display metrics: 56dp at density 3 gives 168
        // px.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimension, so the height falls back
        // to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The height the bars above the content take: action bar plus status bar. */
    public static int getScrollOffset(Context context) {
        return getActionBarHeight(context) + getStatusBarHeight(context);
    }

    public static int getAccentColor() {
        // Reads colorAccent from the theme of the screen that initialize stored. Before any
        // initialize call, activity is null and this throws. A theme without colorAccent yields
        // the default 0.
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, 0);
        // The TypedArray must be recycled after use, so the color is read first.
        a.recycle();
        return color;
    }
}
