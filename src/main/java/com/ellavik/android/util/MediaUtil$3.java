/*
 * Engine HTTP listener for the validation request. connectionResponse records the status and
 * Header ignores the headers. PayLoad reads the body as UTF-8 text and passes it to the
 * MediaUtil$2$1 listener.
 */
package com.ellavik.android.util;

import com.ellavik.android.engine.aidl.AptvHttpEngineListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads the server's answer to the minutes validation and hands it on; anything but a 200 reply
 * is handed on as null.
 */
class MediaUtil$3 implements AptvHttpEngineListener {
	final MediaUtil mediaUtil;
	final MediaUtil$2$1 validationListener;
	int statusCode;

	MediaUtil$3(MediaUtil mediaUtil, MediaUtil$2$1 validationListener) {
		this.mediaUtil = mediaUtil;
		this.validationListener = validationListener;
	}

	@Override
	public void connectionResponse(int statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public void Header(HashMap<String, String> headers) {
	}

	@Override
	public void PayLoad(InputStream in) {
		String response = null;
		// statusCode is still 0 if connectionResponse has not run before PayLoad, which also
		// yields null.
		if (statusCode == 200 && in != null) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
				response = out.toString("UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		validationListener.onValidated(response);
	}
}
