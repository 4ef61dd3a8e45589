/*
 * Stand-in for ExoPlayer v1's ParserException (com.google.android.exoplayer): a stream that could
 * not be parsed.
 */
package com.google.android.exoplayer;

import java.io.IOException;

public class ParserException extends IOException {

    public ParserException(String message) {
        super(message);
    }
}
