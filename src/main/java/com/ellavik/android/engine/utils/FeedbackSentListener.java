/*
 * Answers the feedback request. On status 200 each sent row becomes a FeedBackStatus with
 * feedbackSentStatus "200", copying N_ID, DONT_REMIND_STATUS and IGNORED, and all of them are
 * saved together. Any other status saves nothing, so the rows stay pending and FeedbackSender
 * includes them again next time. Headers and the body are ignored.
 */
package com.ellavik.android.engine.utils;

import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.FeedBackStatus;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class FeedbackSentListener
  implements AptvHttpEngineListener
{
  final FeedbackSender parent;
  /**
   * The exact rows FeedbackSender sent; never empty, because it returns early when none are
   * pending.
   */
  final List<HashMap<String, String>> responses;

  FeedbackSentListener(FeedbackSender parent, List<HashMap<String, String>> responses)
  {
    this.parent = parent;
    this.responses = responses;
  }

  @Override
  public void Header(HashMap<String, String> header)
  {
  }

  @Override
  public void PayLoad(InputStream response)
  {
  }

  @Override
  public void connectionResponse(int statusCode)
  {
    if (statusCode == 200)
    {
      ArrayList<BaseFragment> statusList = new ArrayList<BaseFragment>();
      for (int i = 0; ; i++)
      {
        if (i >= this.responses.size())
        {
          // Saved through a new AptvEngineImpl built from the sender's context.
          new AptvEngineImpl(this.parent.context).saveFragmentsAsync(statusList, new FeedbackStoredListener(this));
          return;
        }
        FeedBackStatus status = new FeedBackStatus();
        status.feedbackSentStatus = "200";
        status.dontRemindStatus = this.responses.get(i).get("DONT_REMIND_STATUS");
        status.notificationId = this.responses.get(i).get("N_ID");
        status.ignored = this.responses.get(i).get("IGNORED");
        status.tableName = "FEEDBACKTABLE";
        statusList.add(status);
      }
    }
  }
}
