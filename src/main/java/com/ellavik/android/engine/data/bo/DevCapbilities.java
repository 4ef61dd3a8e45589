/*
 * Keeps one shared instance whose four maps, keyed by service type, hold capability objects;
 * getInstance creates it on the first call, and the getters hand out the live maps, so every
 * caller reads and writes the same data.
 */
package com.ellavik.android.engine.data.bo;

import java.util.HashMap;

/** The server's capabilities per service type: play order, snapshots, ads and Akamai tokens. */
public class DevCapbilities extends BaseFragment {

	private static DevCapbilities instance;

	/**
	 * The maps are final, so they can be cleared and refilled but never replaced; as plain
	 * HashMaps, they need outside locking for concurrent writers.
	 */
	public final HashMap<String, PlayOrder> playOrders = new HashMap<String, PlayOrder>();
	public final HashMap<String, Snap> snaps = new HashMap<String, Snap>();
	public final HashMap<String, Ad> ads = new HashMap<String, Ad>();
	public final HashMap<String, Akamai> akamai = new HashMap<String, Akamai>();

	public static synchronized DevCapbilities getInstance() {
		if (instance == null) {
			instance = new DevCapbilities();
		}
		return instance;
	}

	public HashMap<String, PlayOrder> getPlayOrders() {
		return playOrders;
	}

	public HashMap<String, Snap> getSnaps() {
		return snaps;
	}

	public HashMap<String, Ad> getAds() {
		return ads;
	}

	public HashMap<String, Akamai> getAkamai() {
		return akamai;
	}

	/**
	 * These are inner classes, so each needs an enclosing instance, as in getInstance().new
	 * PlayOrder().
	 */
	public class PlayOrder {
		public String live, vod;
	}

	public class Snap {
		public String isEnabled, low, high, wifi;
	}

	public class Ad {
		public String isEnabled;
		public int padDuration;
		/** Pad durations for low, high and wifi networks. */
		public int[] networkPadDuration = new int[3];
	}

	public class Akamai {
		public String key, acl, tokenName, windowSeconds, delimiter;
		public boolean escapeEarly;
	}
}
