/*
 * Opens DebugActivity under Robolectric and clicks the video switch on its player fragment twice.
 * After each click, Util.getPlayerType must follow the switch, from EXOPLAYER back to VIDEOVIEW.
 */
package com.ellavik.android.debug;

import static org.junit.Assert.assertEquals;

import com.ellavik.android.ui.fragment.CardOverlayFragment;
import com.ellavik.android.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug screen's player switch picks the player the cards use. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

	@Test
	public void playerSwitchIsReadBackByGetPlayerType() {
		DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
		// The fragment at index 1 of the support fragment manager is cast to
		// DebugAnalyticsFragment, so the test relies on that order of fragments.
		DebugAnalyticsFragment player = (DebugAnalyticsFragment) debug.getSupportFragmentManager().getFragments().get(1);
		player.videoSwitch.performClick();
		assertEquals(CardOverlayFragment.VIDEO_PLAYER_TYPE.EXOPLAYER, Util.getPlayerType());
		player.videoSwitch.performClick();
		assertEquals(CardOverlayFragment.VIDEO_PLAYER_TYPE.VIDEOVIEW, Util.getPlayerType());
	}
}
