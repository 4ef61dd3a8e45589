package com.ellavik.android.engine.net;

import app.text.StringHelpers;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.util.PushRegistrationListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Worker thread that posts a registration id to the app server and reports the outcome to the
 * listener. Request type 1 registers and type 2 unregisters.
 */
public class AptvPushNotificationImpl$1 extends Thread
{
  public final AptvPushNotificationImpl pushNotification;
  public final int requestType;
  public final AptvEngineListener.NotificationListener listener;
  public final String registrationId;
  public final boolean manual;

  public AptvPushNotificationImpl$1(AptvPushNotificationImpl pushNotification, int requestType,
      AptvEngineListener.NotificationListener listener, String registrationId, boolean manual)
  {
    super();
    this.pushNotification = pushNotification;
    this.requestType = requestType;
    this.listener = listener;
    this.registrationId = registrationId;
    this.manual = manual;
  }

  @Override
  public void run()
  {
    if (sessionData.getInstance().debugEnabled)
      StringHelpers.startBuilder("notificationRequest started with requestType=").append(this.requestType).toString();
    // With no context or listener the thread ends with no request and no callback.
    if ((this.pushNotification.context != null) && (this.listener != null)) {
      String registrationId = this.registrationId;
      InputStream stream = null;
      // A null or empty id also ends silently, before any network work.
      if ((registrationId == null) || (registrationId.length() < 1))
        return;
      AptvHttpEngineImpl httpEngine = new AptvHttpEngineImpl(this.pushNotification.context);
      HashMap<String, String> params = new HashMap<>();
      params.put("resgistrationID", registrationId);
      params.put("deviceID", sessionData.getInstance().deviceId);
      params.put("deviceType", "ANDROID_GCM");
      params.put("reqType", "" + this.requestType);
      params.put("x-msisdn", sessionData.getInstance().msisdn);
      // The msisdn goes under the configured header key only when that key has at least two
      // characters. It is always sent as x-msisdn as well.
      if ((sessionData.getInstance().msisdnHeaderKey != null) && (sessionData.getInstance().msisdnHeaderKey.length() > 1))
        params.put(sessionData.getInstance().msisdnHeaderKey, sessionData.getInstance().msisdn);
      HashMap<String, String> oldParams = httpEngine.bodyParams;
      if (oldParams != null)
        oldParams.clear();
      httpEngine.bodyParams = params;
      HashMap<String, String> headers = new HashMap<>();
      if ((sessionData.getInstance().msisdnHeaderKey != null) && (sessionData.getInstance().msisdnHeaderKey.length() > 1))
        headers.put(sessionData.getInstance().msisdnHeaderKey, sessionData.getInstance().msisdn);
      headers.put("x-msisdn", sessionData.getInstance().msisdn);
      HashMap<String, String> oldHeaders = httpEngine.requestHeaders;
      if (oldHeaders != null)
        oldHeaders.clear();
      httpEngine.requestHeaders = headers;
      boolean debugBeforeRequest = sessionData.getInstance().debugEnabled;
      // Request type 1 registers the device, 2 unregisters it.
      int requestType = this.requestType;
      // Any other request type sends nothing and leaves stream null, which is reported as "No
      // Response from Server".
      if (requestType == 1) {
        stream = httpEngine.doPost(sessionData.getInstance().registerUrl);
      } else if (requestType == 2) {
        stream = httpEngine.doPost(sessionData.getInstance().unregisterUrl);
      }
      boolean debugAfterRequest = sessionData.getInstance().debugEnabled;
      if (stream != null) {
        try {
          BufferedInputStream bufferedStream = new BufferedInputStream(stream);
          ByteArrayBuffer buffer = new ByteArrayBuffer(256);
          // Reads up to 64000 bytes per call into a buffer that starts at 256 bytes and grows as
          // needed.
          byte[] chunk = new byte[64000];
          while (true) {
            int read = bufferedStream.read(chunk);
            if (read == -1)
              break;
            buffer.append(chunk, 0, read);
          }
          // Decoded with the platform default charset. The whole body must equal an accepted
          // reply, ignoring case, so extra whitespace or a newline counts as failure.
          String response = new String(buffer.toByteArray());
          if (this.requestType == 1) {
            // Both spellings of the success reply are accepted, and an already registered user
            // also counts as success.
            if (!response.equalsIgnoreCase("REGISTRATION IS SUCCESSFULL")
                && !response.equalsIgnoreCase("USER ALREADY REGISTERED")
                && !response.equalsIgnoreCase("REGISTRATION IS SUCCESSFUL")) {
              // Listener callbacks are posted to the main looper so they run on the UI thread.
              // Code -1 means failure and 1 means success.
              new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                  ((PushRegistrationListener) AptvPushNotificationImpl$1.this.listener)
                      .onNotificationResponse("Registraion is unSuccessful", -1);
                }
              });
              return;
            }
            if (this.pushNotification.preferences != null) {
              SharedPreferences.Editor editor = this.pushNotification.preferences.edit();
              // Which flag is set depends on whether the registration was requested manually.
              if (!manual) {
                editor.putBoolean("AutomatedRegSuccessfull", true);
              } else {
                editor.putBoolean("ManualRegSuccessfull", true);
              }
              // commit writes synchronously, which does not block the UI because this runs on the
              // worker thread.
              editor.commit();
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
              @Override
              public void run() {
                ((PushRegistrationListener) AptvPushNotificationImpl$1.this.listener)
                    .onNotificationResponse("Registraion is Successful", 1);
              }
            });
            return;
          }
          if (this.requestType == 2) {
            // An already deregistered user counts as a successful unregistration.
            if (!response.equalsIgnoreCase("UNREGISTRATION SUCCESSFUL")
                && !response.equalsIgnoreCase("USER ALREADY DERIGISTERED")) {
              new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                  ((PushRegistrationListener) AptvPushNotificationImpl$1.this.listener)
                      .onNotificationResponse("DeRegistraion is unSuccessful", -1);
                }
              });
              return;
            }
            // Records the completed unregistration before the listener is told.
            this.pushNotification.preferences.edit().putBoolean("DeRegSuccessfull", true).commit();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
              @Override
              public void run() {
                ((PushRegistrationListener) AptvPushNotificationImpl$1.this.listener)
                    .onNotificationResponse("DeRegistraion is Successful", 1);
              }
            });
            return;
          }
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              ((PushRegistrationListener) AptvPushNotificationImpl$1.this.listener)
                  .onNotificationResponse("Invalid RequestType", -1);
            }
          });
          return;
        } catch (IOException e) {
          // A read failure is reported to the listener with code -1.
          e.printStackTrace();
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              ((PushRegistrationListener) AptvPushNotificationImpl$1.this.listener)
                  .onNotificationResponse("Exception Occured", -1);
            }
          });
        }
      } else {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            ((PushRegistrationListener) AptvPushNotificationImpl$1.this.listener)
                .onNotificationResponse("No Response from Server", -1);
          }
        });
      }
      return;
    }
    boolean debug = sessionData.getInstance().debugEnabled;
  }
}
