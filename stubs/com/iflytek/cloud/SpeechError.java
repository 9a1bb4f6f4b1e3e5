package com.iflytek.cloud;

/** Stand-in for the cloud speech SDK's error. */
public class SpeechError extends Exception {
    private final int mErrorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
