/*
 * Checks how live and video card data decide whether a service counts as subscribed, and how a
 * live card fills its second line. The answer is read from maps and flags held in the singleton
 * sessionData. Each test writes its inputs into that shared session, asserts on a fresh card, and
 * undoes its change in finally. Other tests in the same JVM then do not see the values written
 * here.
 */
package com.ellavik.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionStatusTest {

    @Test
    public void statusComesFromTheSubscribedAndFreeServiceLists() {
        // The engine keeps the lists in the session cache, as dataStore does.
        HashMap<String, String> subscribed = new HashMap<String, String>();
        subscribed.put("live1", "1");
        HashMap<String, String> free = new HashMap<String, String>();
        free.put("live2", "1");
        free.put("vod1", "1");
        sessionData session = sessionData.getInstance();
        session.cache.put("subscribedServices", subscribed);
        session.cache.put("freeServices", free);
        // Set to true beforehand so that the next assertion shows the first status check leaves
        // the pending flag cleared.
        session.subscriptionPending = true;
        try {
            // The live1 service is listed in subscribedServices, so a live card for it reports
            // true.
            assertTrue(card(new LiveCardData(), "live1").getSubscriptionStatus());
            assertFalse(session.subscriptionPending);
            // Listed in freeServices (an open purchase item) and not subscribed.
            assertFalse(card(new LiveCardData(), "live2").getSubscriptionStatus());
            // A video service listed in freeServices reports false, the same as a live one does.
            assertFalse(card(new VideoCardData(), "vod1").getSubscriptionStatus());
            // Mapped to no open purchase item.
            assertTrue(card(new VideoCardData(), "vod2").getSubscriptionStatus());
        } finally {
            // Runs even when an assertion fails, so the two lists never stay in the shared cache
            // for later tests.
            session.cache.remove("subscribedServices");
            session.cache.remove("freeServices");
        }
    }

    @Test
    public void aChannelWithNoProgrammeListedShowsNoTimes() {
        sessionData session = sessionData.getInstance();
        // Holds the session's current now-playing map so that finally can put it back after the
        // test's empty one.
        HashMap<String, List<ContentFragment>> nowPlaying = session.getContentMap();
        HashMap<String, List<ContentFragment>> none = new HashMap<String, List<ContentFragment>>();
        // The channel is listed with an empty programme list, and the card is expected to give an
        // empty string rather than any times.
        none.put("STADIUM ONE", new ArrayList<ContentFragment>());
        session.setNowPlayingData(none);
        try {
            LiveCardData card = new LiveCardData();
            card.title = "Stadium One";
            assertEquals("", card.getSecondLineInfo());
        } finally {
            session.setNowPlayingData(nowPlaying);
        }
    }

    /**
     * Sets the service id on the card passed in and returns that same object, so one helper serves
     * both LiveCardData and VideoCardData and a status check can chain onto it.
     */
    static BaseCardData card(BaseCardData card, String serviceId) {
        card.serviceID = serviceId;
        return card;
    }
}
