/*
 * Implemented by callers; the task passes its value of type A to onResult.
 */
package com.ellavik.android.engine.utils;

/**
 * Gets the result of an engine task.
 */
public interface ResultCallback<A, B> {
	void onResult(A data);
}
