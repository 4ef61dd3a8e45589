/*
 * Runs an account enquiry through the subscription helper and reports the returned purchase items
 * on the main thread. The constructor builds the subscription and engine helpers from one Context,
 * and accountEnquiryDebugRequest relies on all three fields being set. When the enquiry answers,
 * the shared session map's subscribedServicesPrepared entry is reset and the engine store is
 * cleared before any UI work is posted.
 */
package com.ellavik.android.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ellavik.android.engine.aidl.AptvSubscriptionListener;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ooredoo.aptv.R;

import java.util.List;

public class DebugHelper {
    public AptvEngineImpl mEngine;
    public Context mContext;
    /**
     * A null pitemidforactivityresult means no toast is shown. Otherwise every item whose
     * purchaseItemName matches it, ignoring case, shows its own toast, so two matching items give
     * two toasts.
     */
    public void accountEnquiryDebugRequest(final String pitemidforactivityresult, final OnDebugResponse listener) {

        mSubscriptionImpl.enquireAccount(null, new AptvSubscriptionListener.AccountEnquiryListener() {
            @Override
            public void accountEnquiryResponse(final AptvAccountEnquiryResult datam) {
                // Puts null under this key in the process-wide session map, replacing any earlier
                // value.
                sessionData.getInstance().dataMap.put("subscribedServicesPrepared", null);


                mEngine.clearStore();
                // A Toast needs a Looper thread, so the listener call and the toasts are posted to
                // the main looper whatever thread delivered the response.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With null responseItems the listener is never called; otherwise it gets the
                        // whole list once.
                        if (datam.items != null) {
                            listener.onDebugSuccessResponse(datam.items);
                            for (int i = 0; i < datam.items.size(); i++) {
                                final String responseItem = "responseItem= " + datam.items.get(i).purchaseItemName;
                                if (pitemidforactivityresult != null) {
                                    final String itemIdString = "pitemidforactivityresult= " + pitemidforactivityresult;
                                     if (datam.items.get(i).purchaseItemName.equalsIgnoreCase(pitemidforactivityresult)) {

                                         Toast.makeText(mContext, mContext.getResources().getString(R.string.SuccesfullySubscribed), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                    }
                });

            }
        });
    }

    public interface OnDebugResponse {
        void onDebugSuccessResponse(List<AptvAccountEnquiryResult.AccountResponseItem> d);

        void onDebugFailedResponse(String error);
    }

    public AptvSubscriptionImpl mSubscriptionImpl;

    /**
     * The one Context is shared by the subscription helper, the engine and the toast calls.
     */
    public DebugHelper(Context context) {
        mSubscriptionImpl = new AptvSubscriptionImpl(context);
        mEngine = new AptvEngineImpl(context);
        mContext = context;

    }
}
