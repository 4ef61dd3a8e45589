/*
 * Robolectric tests of playing channels from overlay cards. They use ShadowMediaPlayer, whose info
 * provider returns the stream field at each open, so a test can make later opens fail by
 * reassigning it. Each created MediaPlayer is recorded in players, which lets a test find the one
 * that was given a source. play clicks a suggestion card and returns page 0's player view. playExo
 * also switches to the exo view and hands it a surface before the stream opens.
 */
package com.ellavik.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ellavik.android.AppStart.idle;
import static com.ellavik.android.ui.fragment.CardsTest.channel;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellavik.android.AppStart;
import com.ellavik.android.debug.DebugActivity;
import com.ellavik.android.media.MediaController2;
import com.ellavik.android.media.exomedia.ExoVideoView;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.ui.views.CardVideoPlayerView;
import com.ellavik.android.ui.views.CardViewFactory;
import com.ellavik.android.util.NetworkUtil;
import com.ooredoo.aptv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/**
 * Playing channels from cards against the stand-in. Robolectric's MediaPlayer is the player: every
 * stream opens as the ten-minute stream (none opens while it is null); the players made are kept in players.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	StubServer server = new StubServer();
	/**
	 * The arguments are a duration of 600000 ms (ten minutes) and a preparation delay of 100 ms.
	 */
	ShadowMediaPlayer.MediaInfo stream = new ShadowMediaPlayer.MediaInfo(600000, 100);
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	public PlaybackTest() throws Exception {
	}

	@Before
	public void serve() throws Exception {
		AppStart.serve(server);
		// The provider reads the stream field on every call instead of capturing its value. That
		// is why assigning stream mid-test changes how the next open behaves.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return stream;
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			// Every player the app creates is recorded here, including players for streams that
			// later fail.
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	static MainActivity start() throws Exception {
		// Each call makes a new AppStart and starts another MainActivity. The exo tests call it
		// twice so that the playing activity starts after the player choice has been stored.
		return (MainActivity) new AppStart(new PrintStream(OutputStream.nullOutputStream())).start();
	}

	/** Plays a channel from its suggestion card; returns the player view of its page. */
	static CardVideoPlayerView play(MainActivity main, String globalId) throws InterruptedException {
		new CardViewFactory(main).createOverlayCard(channel(globalId), null).performClick();
		idle(20);
		return ((CardOverlayFragment) main.getSupportFragmentManager().findFragmentById(R.id.card_overlay)).pagerAdapter.getPlayerAt(0);
	}

	/** The play/pause button of the controls laid over a page's video (title, rewind, play/pause, fast forward). */
	static View pauseButton(CardVideoPlayerView view) {
		ViewGroup frame = (ViewGroup) view.rootView.findViewById(R.id.video_view_parent);
		for (int i = 0; ; i++) {
			// The buttons are taken by position inside the controller, so reordering the controls
			// would change which button is returned.
			if (frame.getChildAt(i) instanceof MediaController2) return ((ViewGroup) frame.getChildAt(i)).getChildAt(2);
		}
	}

	@Test
	public void exoChoicePlaysTheSignedUrl() throws Exception {
		start();
		DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
		// The debug screen's switch stores the choice of the exo player. It takes effect for the
		// activity started next.
		debug.findViewById(R.id.video_switch).performClick();
		CardVideoPlayerView view = play(start(), "GID_1001");
		assertSame(view.exoVideoView, view.player);
		// the host gives the shown view its surface
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view.exoVideoView).getFakeSurfaceHolder();
		// The exo view only opens its stream once its surface exists, so the host's surfaceCreated
		// call is made by hand.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		idle(5);
		MediaPlayer played = null;
		for (MediaPlayer player : players) {
			// The last player with a source URI is the one that played. Players created without a
			// source are skipped.
			if (shadowOf(player).getSourceUri() != null) played = player;
		}
		String url = shadowOf(played).getSourceUri().toString();
		// The stream URL points at the local server for SRV_NEWS and carries a sign parameter
		// added to the address.
		assertTrue(url, url.startsWith("http://127.0.0.1:8765/stream/SRV_NEWS/") && url.contains("&sign="));
		assertTrue(played.isPlaying());
	}

	/** Plays a channel on the exo player (the debug screen's choice), whose view the host then gives its surface. */
	static CardVideoPlayerView playExo(String globalId) throws Exception {
		MainActivity main = start();
		NetworkUtil.putBoolean(main, main.getString(R.string.videoView_on_off), true);
		CardVideoPlayerView view = play(start(), globalId);
		surface(view.exoVideoView, true);
		idle(5);
		return view;
	}

	/** The host gives a view its surface (created) or takes it away. */
	static void surface(SurfaceView view, boolean created) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// The callbacks are copied first, because a callback may add or remove callbacks while the
		// list is being walked.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			if (created) callback.surfaceCreated(holder);
			else callback.surfaceDestroyed(holder);
		}
	}

	@Test
	public void exoStreamThatFailsToReopenStopsAfterItsRetry() throws Exception {
		CardVideoPlayerView view = playExo("GID_1001");
		// Pausing and then resuming reopens the stream, and every reopen now fails. After its
		// retry the player must stay stopped instead of retrying forever.
		stream = null; // from now on streams fail to open
		pauseButton(view).performClick();
		pauseButton(view).performClick(); // resuming opens the stream again
		idle(50);
		assertFalse(view.player.isPlaying());
	}

	@Test
	public void exoStreamEndsWithoutAListener() throws Exception {
		// A 20-second stream ends inside the 30 seconds advanced below.
		stream = new ShadowMediaPlayer.MediaInfo(20000, 100);
		CardVideoPlayerView view = playExo("GID_1001");
		// With no listener set, reaching the end of the stream must still stop playback rather
		// than fail.
		view.player.setPlayerListener(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(view.player.isPlaying());
	}

	@Test
	public void exoMediaKeyPausesAndTheViewMeasuresInItsLimits() throws Exception {
		ExoVideoView exo = playExo("GID_1001").exoVideoView;
		exo.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
		assertFalse(exo.isPlaying());
		// Under AT_MOST 100 the view takes the whole 100 px width. Under EXACTLY 50 it takes
		// exactly 50 px of height.
		exo.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
		assertEquals(100, exo.getMeasuredWidth());
		assertEquals(50, exo.getMeasuredHeight());
	}

	@Test
	public void exoReopenedFromTheControlsStartsAnewWithOneAudioReceiver() throws Exception {
		CardVideoPlayerView view = playExo("GID_1001");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Taking the surface away and giving it back must resume near the 30-second mark, not from
		// the start.
		surface(view.exoVideoView, false); // the host takes the surface away and gives it back
		surface(view.exoVideoView, true);
		idle(5);
		assertTrue(view.player.getCurrentPosition() >= 30000);
		pauseButton(view).performClick();
		// A pause and a resume from the controls reopen the stream from the beginning, so the
		// position drops under 10 seconds.
		pauseButton(view).performClick();
		idle(20);
		assertTrue(view.player.isPlaying());
		assertTrue(view.player.getCurrentPosition() < 10000);
		Intent plug = new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG);
		// Exactly one receiver for HDMI audio plugging remains after the reopen, so reopening does
		// not register a second one.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(plug).size());
	}

	@Test
	public void pauseAndResumeInTheControls() throws Exception {
		CardVideoPlayerView view = play(start(), "GID_1001");
		assertTrue(view.player.isPlaying());
		pauseButton(view).performClick();
		idle(5);
		assertFalse(view.player.isPlaying());
		pauseButton(view).performClick();
		// Resuming waits longer than pausing because it opens the stream again.
		idle(20);
		assertTrue(view.player.isPlaying());
	}

	@Test
	public void backFromFullScreenToTheMiniPlayer() throws Exception {
		MainActivity main = start();
		CardVideoPlayerView view = play(main, "GID_1001");
		pauseButton(view).performClick(); // stopped, the card offers full screen
		view.rootView.findViewById(R.id.card_media_expand_button).performClick();
		assertTrue(view.isFullScreen);
		Dialog shown = ShadowDialog.getLatestDialog();
		main.onBackPressed();
		assertFalse(view.isFullScreen);
		// Leaving full screen with back shows no new dialog; the latest dialog is still the one
		// from before.
		assertSame(shown, ShadowDialog.getLatestDialog());
		// in the mini player back goes to the app's exit dialog
		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// The second back press, now in the mini player, shows the app's exit dialog with its
		// tipText.
		assertEquals("Do you really want to exit app?", ((TextView) exit.findViewById(R.id.tipText)).getText().toString());
	}

	@Test
	public void freePreviewEndsWhenTheTimeLeftDoes() throws Exception {
		MainActivity main = start();
		// 60000 ms of free preview remain, which is enough for GID_1002, an unbought channel, to
		// play.
		NetworkUtil.putLong(main, main.getString(R.string.key_time_entitlement), 60000);
		CardVideoPlayerView view = play(main, "GID_1002"); // a channel the subscriber has not bought
		// At 57 seconds the preview time has not run out. By 61 seconds it has, so playback stops
		// and the no-entitlement toast appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(57));
		assertTrue(view.player.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(view.player.isPlaying());
		assertEquals(main.getString(R.string.no_further_entitlement), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedStreamRetriesThenSuggestsAnother() throws Exception {
		MainActivity main = start();
		// GID_1004 plays with a working stream first. Then stream is set to null, so only
		// GID_1001's opens fail.
		play(main, "GID_1004");
		stream = null; // the next streams fail to open
		play(main, "GID_1001");
		// The retrying message shows while the first retry is under way.
		assertTrue(AppStart.text(main), AppStart.text(main).contains(main.getString(R.string.play_msg_err_retrying)));
		idle(100);
		// After the retries fail, a toast reports the retry at a lower bitrate, and the card shows
		// the error together with the suggestion to try another channel.
		assertTrue(ShadowToast.showedToast(main.getString(R.string.play_retry_lower_bitrate)));
		String shown = AppStart.text(main);
		assertTrue(shown, shown.contains(main.getString(R.string.play_msg_err)) && shown.contains(main.getString(R.string.play_msg_err_try_another)));
	}
}
