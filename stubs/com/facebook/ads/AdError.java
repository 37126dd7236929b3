/* Stand-in for Facebook Audience Network, an ad service that can't be had here: why an ad failed. */
package com.facebook.ads;

public class AdError {

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    /**
     * Unlike the real SDK, prefixes the code.
     */
    public String getErrorMessage() {
        return mErrorCode + " " + mErrorMessage;
    }
}
