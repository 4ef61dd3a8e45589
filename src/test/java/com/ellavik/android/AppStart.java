/*
 * Drives a full launch of the app under Robolectric against the StubServer, for a test or a
 * printout. serve binds the server. start clears state left by earlier starts in the same JVM and
 * opens the launcher activity. settle then loops: it advances the main looper, gives background
 * threads real time, follows WebView redirects and opens any activity the app started, stopping
 * once the shown text stays the same. print and draw write out the screens.
 */
package com.ellavik.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.fragment.BaseFragment;
import com.ellavik.android.util.NetworkUtil;
import com.ellavik.android.util.ReminderUtil;
import com.ooredoo.aptv.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.server.StubServer;

/**
 * Starts the app as a user does, in its host: the stand-in back end on the port of the app's host
 * setting (R.string.sgduip), the system's sticky connectivity broadcast, then the manifest's launcher intent.
 * The main looper and the app's threads run until each screen settles; every activity started is
 * opened from its intent. Where a WebView would follow a page's redirect, this asks the stand-in
 * for the page the WebView was told to load and hands the redirect to the app's WebViewClient.
 * Each screen is printed with the text it shows; the last one is also drawn to target/start.
 */
public class AppStart {

	/**
	 * Every activity this instance opened, in order, including ones the app has since finished.
	 */
	public final List<Activity> screens = new ArrayList<Activity>();
	/**
	 * Urls already probed for a redirect; a url is probed only once per AppStart, even if it is
	 * loaded again.
	 */
	final Set<String> followed = new HashSet<String>();
	/** The screens opened in this JVM: a start takes those of earlier starts off the app's bus, as a new process would have none. */
	static final List<Activity> running = new ArrayList<Activity>();
	/**
	 * Where print and draw write their text; draw also writes a PNG file.
	 */
	final PrintStream out;

	public AppStart(PrintStream out) {
		this.out = out;
	}

	/** Starts the stand-in on the port of the app's host setting (R.string.sgduip), waiting while another run holds it. */
	public static StubServer serve(StubServer server) throws Exception {
		String host = RuntimeEnvironment.getApplication().getString(R.string.sgduip);
		for (int wait = 0; ; wait++) {
			try {
				// The port is the text after the first ':' of the host setting: "host:8080" gives
				// 8080, and without a ':' the whole text is parsed.
				server.start(Integer.parseInt(host.substring(host.indexOf(':') + 1)));
				return server;
			} catch (BindException e) { // another run holds the port: wait for it
				// 300 waits of one second each, so about five minutes pass before the
				// BindException is rethrown.
				if (wait == 300) throw e;
				Thread.sleep(1000);
			}
		}
	}

	/** The stand-in's data folder copied into this folder with one text of one of its files replaced; returns the folder's path. */
	public static String data(File folder, String file, String text, String replacement) throws IOException {
		// Files.copy fails when a file of that name already exists, so folder must not hold these
		// files yet. Only the top level of the data folder is copied.
		for (File each : new File("stubs/server/data").listFiles()) Files.copy(each.toPath(), new File(folder, each.getName()).toPath());
		Path changed = new File(folder, file).toPath();
		// Every occurrence of text in that file is replaced, not only the first.
		Files.writeString(changed, Files.readString(changed).replace(text, replacement));
		return folder.getPath();
	}

	/** Runs the start with the stand-in up and returns the screen it settles on. */
	public static Activity run(PrintStream out) throws Exception {
		StubServer server = serve(new StubServer());
		try {
			return new AppStart(out).start();
		} finally {
			// Stopped in finally, so the port is freed for the next run even when the start
			// throws.
			server.stop();
		}
	}

	public Activity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// as at a process start: no subscriber in the session nor access types of an earlier run's guide, no preferences of an earlier run's application, reminders on
		sessionData.getInstance().msisdn = null;
		sessionData.getInstance().accessTypes.clear();
		NetworkUtil.prefs = null;
		ReminderUtil.reminderEnabled = true;
		for (Activity earlier : running) {
			// Buses are paused only on MainActivity and on BaseFragment parts; other screens are
			// just dropped from running.
			if (earlier instanceof MainActivity) ((MainActivity) earlier).eventBus.paused();
			for (Fragment part : earlier instanceof FragmentActivity ? ((FragmentActivity) earlier).getSupportFragmentManager().getFragments() : new ArrayList<Fragment>()) {
				if (part instanceof BaseFragment) ((BaseFragment) part).scopedBus.paused();
			}
		}
		running.clear();
		// Because the broadcast is sticky, receivers that the new screens register later still get
		// the connectivity event when they register.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The launch intent names its component, which open needs to load the class.
		return settle(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
	}

	/** Runs the main looper and the app's threads from this screen on, through every screen it starts, until one settles. */
	public Activity settle(Activity screen) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String shown = "";
		// Ends after 100 steps in a row with no new screen or change of text, or after 3000 steps
		// at most. Each step is 100 ms of looper time, so a run takes between 10 s and 300 s of
		// that time.
		for (int quiet = 0, step = 0; quiet < 100 && step < 3000; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// A real sleep, so the app's own threads, which idling the looper does not run, can
			// make progress.
			Thread.sleep(20);
			followRedirect(screen);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				// The screen being left is printed before the next one opens, so each screen in
				// the chain appears in the output.
				print(screen);
				screen = open(next);
				// A new screen restarts the quiet count.
				quiet = 0;
				continue;
			}
			String now = text(screen);
			quiet = now.equals(shown) ? quiet + 1 : 0;
			shown = now;
		}
		print(screen);
		draw(screen);
		return screen;
	}

	/** Runs the main looper and the app's threads for a while (tenths of a second). */
	public static void idle(int tenths) throws InterruptedException {
		for (int i = 0; i < tenths; i++) {
			// Same stepping as settle, but for a fixed time, without opening new screens or
			// following redirects.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
	}

	Activity open(Intent intent) throws ClassNotFoundException {
		// The intent must name a component; for an implicit intent getComponent is null and this
		// throws.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		// Added to both lists: running spans every start in this JVM, and screens only this
		// instance.
		running.add(screen);
		screens.add(screen);
		return screen;
	}

	/** The host's part of a WebView page load: a redirect of the loaded page goes to the app's client. */
	void followRedirect(Activity screen) throws Exception {
		for (View view : views(screen.getWindow().getDecorView())) {
			if (!(view instanceof WebView)) continue;
			final WebView web = (WebView) view;
			String url = shadowOf(web).getLastLoadedUrl();
			// Skips WebViews with no loaded url, urls already probed, and WebViews with no client,
			// since nothing would receive the redirect.
			if (url == null || !followed.add(url) || shadowOf(web).getWebViewClient() == null) continue;
			HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
			// Redirects are not followed, so the 3xx status and its Location header can be read.
			page.setInstanceFollowRedirects(false);
			// Integer division picks out the status class: 302 / 100 is 3, while 200 / 100 is 2,
			// which means no redirect.
			final String location = page.getResponseCode() / 100 == 3 ? page.getHeaderField("Location") : null;
			page.disconnect();
			if (location != null) {
				// A request built by hand that claims a main-frame redirect without a gesture, as
				// the platform reports a server redirect.
				shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
					public Uri getUrl() {
						return Uri.parse(location);
					}

					public boolean isForMainFrame() {
						return true;
					}

					public boolean isRedirect() {
						return true;
					}

					public boolean hasGesture() {
						return false;
					}

					public String getMethod() {
						return "GET";
					}

					public Map<String, String> getRequestHeaders() {
						return new HashMap<String, String>();
					}
				});
			}
		}
	}

	/**
	 * Collects the view and all its descendants depth first, each parent before its children.
	 */
	static List<View> views(View view) {
		List<View> all = new ArrayList<View>();
		all.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.addAll(views(((ViewGroup) view).getChildAt(i)));
		}
		return all;
	}

	/** The text a screen shows: its visible texts, the entries of its lists and an open dialog's texts. */
	public static String text(Activity screen) {
		StringBuilder b = new StringBuilder();
		List<View> shown = views(screen.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the latest dialog is checked, and only when it is showing and was made from this
		// screen.
		if (dialog != null && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen) { // a dialog's context wraps the screen that made it
			shown.addAll(views(dialog.getWindow().getDecorView()));
		}
		for (View view : shown) {
			// Hidden views and empty texts are skipped; each text becomes one indented line, e.g.
			// "  Privacy Policy".
			if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
				b.append("  ").append(((TextView) view).getText()).append('\n');
			} else if (view instanceof Spinner && view.isShown()) {
				SpinnerAdapter entries = ((Spinner) view).getAdapter();
				for (int i = 0; entries != null && i < entries.getCount(); i++) {
					// Every entry of a shown spinner is listed in brackets, not only the selected
					// one.
					b.append("  [").append(entries.getItem(i)).append("]\n");
				}
			}
		}
		return b.toString();
	}

	void print(Activity screen) {
		// Prints a header of "== " and the class's simple name, followed by the screen's text.
		out.println("== " + screen.getClass().getSimpleName());
		out.print(text(screen));
	}

	void draw(Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		// A window that was never laid out has no size and cannot be drawn, so nothing is written.
		if (root.getWidth() == 0 || root.getHeight() == 0) return;
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// One file per activity class, so a later screen of the same class overwrites the earlier
		// picture.
		File file = new File("target/start/" + screen.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream png = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		out.println("(drawn to " + file + ")");
	}
}
