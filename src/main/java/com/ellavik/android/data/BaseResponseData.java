package com.ellavik.android.data;

/**
 * Fields every server response carries..
 */
public class BaseResponseData {

    /**Response code, 200 on success..*/
    public int code;
}
