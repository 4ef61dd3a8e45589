package com.ellavik.android.ui.fragment;

/**
 * Lets the hosting activity hear from the mini-player fragment.
 */
public interface CardOverlayFragment$OnFragmentInteractionListener {
}
