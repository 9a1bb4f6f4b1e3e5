package com.iflytek.cloud;

import android.content.Context;

/** Stand-in for the cloud speech SDK's set-up (no registry serves it): nothing to set up here. */
public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
