/*
 * Binds three text views of the fragment: inject finds each by id in the source, casts it to
 * TextView and stores it in its field, and reset sets all three back to null.
 */
package com.ellavik.android.debug;

import android.view.View;

import butterknife.ButterKnife;

import com.ooredoo.aptv.R;

public class DebugEPGFragment$$ViewInjector implements ButterKnife.Injector<com.ellavik.android.debug.DebugEPGFragment> {
  public void inject(ButterKnife.Finder finder, final com.ellavik.android.debug.DebugEPGFragment target, Object source) {
    View view;
    // Each lookup throws an exception naming the field if the id is missing, and a view of another
    // type fails at the cast.
    view = finder.findRequiredView(source, R.id.status_epg, "field 'mEPGStatus'");
    target.mEPGStatus = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.msisdn_on_off, "field 'mMSISDNToggler'");
    target.mMSISDNToggler = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.msisdn_number, "field 'mMSISDNumber'");
    target.mMSISDNumber = (android.widget.TextView) view;
  }

  public void reset(com.ellavik.android.debug.DebugEPGFragment target) {
    target.mEPGStatus = null;
    target.mMSISDNToggler = null;
    target.mMSISDNumber = null;
  }
}
