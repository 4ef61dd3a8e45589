/*
 * ButterKnife injector for OTPVerificationActivity. It binds the phone-number and OTP inputs,
 * their submit buttons, status texts, progress bar and three single-view layout lists, and wires
 * the two buttons to the activity's requestPin and submitOtp. reset undoes every binding.
 */
package com.ellavik.android.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.ooredoo.aptv.R;

public class OTPVerificationActivity$$ViewInjector implements ButterKnife.Injector<com.ellavik.android.ui.OTPVerificationActivity> {
  /**
   * Every lookup is required, so the layout passed as source must contain all ten ids or injection
   * stops at the first one missing.
   */
  public void inject(ButterKnife.Finder finder, final com.ellavik.android.ui.OTPVerificationActivity target, Object source) {
    View view;
    // The binding order follows the generated field order. The order does not matter, since each
    // lookup is independent.
    view = finder.findRequiredView(source, R.id.otp_mobileno, "field 'mMobileNoEditText'");
    target.mMobileNoEditText = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.otp_mobileno_submit, "field 'mMobileNoSubmit' and method 'requestPin'");
    target.mMobileNoSubmit = (android.widget.Button) view;
    // The listener captures the final target, so a click after reset still calls the activity's
    // method.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          // The view argument p0 is ignored, so requestPin takes its input from the bound fields.
          target.requestPin();
        }
      });
    view = finder.findRequiredView(source, R.id.otp_text, "field 'mOTPEditText'");
    target.mOTPEditText = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.otp_submit, "field 'mOTPButton' and method 'submitOtp'");
    target.mOTPButton = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          // submitOtp is called with no arguments, so it reads mOTPEditText itself.
          target.submitOtp();
        }
      });
    view = finder.findRequiredView(source, R.id.otp_enter_manual, "field 'mOTPEnterManual'");
    target.mOTPEnterManual = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.waiting_for_sms, "field 'mNotificationText'");
    target.mNotificationText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.suggestion_text, "field 'mSuggestionText'");
    target.mSuggestionText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.disclaimer_text, "field 'mDisclaimerText'");
    target.mDisclaimerText = (android.widget.TextView) view;
    // Each list holds exactly one view, which lets the activity apply list-wide ButterKnife
    // actions to these layouts.
    target.autoVerifyLayouts = ButterKnife.Finder.listOf(
          (View) finder.findRequiredView(source, R.id.otp_auto_verify_layout, "autoVerifyLayouts")
        );
    target.suggestionLayouts = ButterKnife.Finder.listOf(
          (View) finder.findRequiredView(source, R.id.suggestion_layout, "suggestionLayouts")
        );
    target.verifyLayouts = ButterKnife.Finder.listOf(
          (View) finder.findRequiredView(source, R.id.otp_verify_layout, "verifyLayouts")
        );
  }

  /**
   * Nulls every field that inject set, including the three lists. Click listeners stay attached to
   * the views.
   */
  public void reset(com.ellavik.android.ui.OTPVerificationActivity target) {
    target.mMobileNoEditText = null;
    target.mMobileNoSubmit = null;
    target.mOTPEditText = null;
    target.mOTPButton = null;
    target.mOTPEnterManual = null;
    target.mNotificationText = null;
    target.mSuggestionText = null;
    target.mProgressBar = null;
    target.mDisclaimerText = null;
    target.autoVerifyLayouts = null;
    target.suggestionLayouts = null;
    target.verifyLayouts = null;
  }
}
