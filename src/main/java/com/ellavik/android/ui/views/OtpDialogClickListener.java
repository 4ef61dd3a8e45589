/*
 * Handles OK on the ETISALAT package dialog by opening OTPVerificationActivity. The package extras
 * are read back from the strings PackageClickListener stored just before showing the dialog.
 */
package com.ellavik.android.ui.views;

import android.content.DialogInterface;
import android.content.Intent;

import com.ellavik.android.ui.OTPVerificationActivity;
import com.ellavik.android.util.NetworkUtil;

public class OtpDialogClickListener implements DialogInterface.OnClickListener {
  public final PackageClickListener clickListener;

  public OtpDialogClickListener(PackageClickListener listener) {

    this.clickListener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    final Intent otpintent = new Intent(clickListener.packageView.getContext(), OTPVerificationActivity.class);
    // promotionflag is the string "false", not a boolean, so the receiver must read it as a
    // String.
    otpintent.putExtra("promotionflag", "false");
    otpintent.putExtra("packname", NetworkUtil.getString(clickListener.packageView.context, "displayString"));
    otpintent.putExtra("pricepoint", NetworkUtil.getString(clickListener.packageView.context, "purchaseDataPrice"));
    otpintent.putExtra("pmsisdnflag", NetworkUtil.getString(clickListener.packageView.context, "numbertocheck"));
    otpintent.putExtra("pitemflag", NetworkUtil.getString(clickListener.packageView.context, "purchaseItemId"));
    otpintent.putExtra("pdataflag", NetworkUtil.getString(clickListener.packageView.context, "purchaseDataId"));
    // Started with startActivity, so no result returns to the package view; the dialog and which
    // arguments are unused.
    clickListener.packageView.getContext().startActivity(otpintent);
  }
}
