package com.iflytek.cloud;

/** Stand-in for the cloud speech SDK's error. */
public class SpeechError extends Exception {
    /**
     * In this stub the error code is dropped, unlike the SDK's error, which keeps it for
     * getErrorCode.
     */
    public SpeechError(int errorCode, String description) {
        super(description);
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
