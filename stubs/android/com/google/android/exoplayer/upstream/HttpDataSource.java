/*
 * Stand-in for ExoPlayer v1's HttpDataSource (com.google.android.exoplayer.upstream): only its
 * failures, an HTTP read that failed and a reply with an unexpected status code.
 */
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface HttpDataSource {

    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(String message) {
            super(message);
        }
    }

    class InvalidResponseCodeException extends HttpDataSourceException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode) {
            super("Response code: " + responseCode);
            this.responseCode = responseCode;
        }
    }
}
