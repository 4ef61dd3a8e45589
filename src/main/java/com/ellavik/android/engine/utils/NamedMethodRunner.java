/*
 * Reflective Runnable; every failure is printed and swallowed.
 */
package com.ellavik.android.engine.utils;

/**
 * Runs the no-argument method named by action on obj (the alias_* steps of the start screens).
 */
public class NamedMethodRunner implements Runnable {
	public final Object obj;
	public final String action;

	public NamedMethodRunner(Object obj, String action) {
		this.obj = obj;
		this.action = action;
	}

	@Override
	public void run() {
		try {
			// getMethod finds only public methods, inherited ones included; a missing method, a
			// null obj or an exception thrown inside the method all end in the catch.
			obj.getClass().getMethod(action).invoke(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
