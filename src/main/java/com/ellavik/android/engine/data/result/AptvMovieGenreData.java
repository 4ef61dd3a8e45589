/*
 * Nests genres recursively: subGenres holds further genre objects in a synchronized Vector.
 */
package com.ellavik.android.engine.data.result;

import java.util.Vector;

/** A movie genre and its sub-genres. */
public class AptvMovieGenreData {
	public String name, description;
	public int weight;
	public Vector<AptvMovieGenreData> subGenres;
}
