package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud speech evaluator and the microphone (no registry serves them, and there
 * is no microphone here): start reports the beginning of speech; stop reports its end, then a
 * final result built from the words being evaluated; cancel ends without a result; a text with no
 * words (the "[category]" header lines aside) is reported as an error. Without a context there
 * is no microphone, and no evaluator is made.
 */
public class SpeechEvaluator {
    public static final int ERROR_EMPTY_TEXT = 11401;

    private final Map<String, String> mParameters = new HashMap<String, String>();
    private EvaluatorListener mListener;
    private String mWords;

    public static SpeechEvaluator createEvaluator(Context context, Object initListener) {
        return context == null ? null : new SpeechEvaluator();
    }

    public boolean setParameter(String key, String value) {
        mParameters.put(key, value);
        return true;
    }

    public int startEvaluating(String text, String params, EvaluatorListener listener) {
        StringBuilder words = new StringBuilder();
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("[")) {
                words.append(words.length() > 0 ? " " : "").append(line.trim());
            }
        }
        if (words.length() == 0) {
            mListener = null;
            listener.onError(new SpeechError(ERROR_EMPTY_TEXT, "evaluation text is empty"));
            return ERROR_EMPTY_TEXT;
        }
        mListener = listener;
        mWords = words.toString();
        listener.onBeginOfSpeech();
        return 0;
    }

    public void stopEvaluating() {
        final EvaluatorListener listener = mListener;
        if (listener == null) {
            return;
        }
        mListener = null;
        listener.onEndOfSpeech();
        final String result = String.format("<%s content=\"%s\" language=\"%s\"/>",
                mParameters.get("category"), mWords, mParameters.get("language"));
        // The service answers some time after the speech has ended.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new EvaluatorResult(result), true);
            }
        });
    }

    public void cancel() {
        mListener = null;
    }
}
