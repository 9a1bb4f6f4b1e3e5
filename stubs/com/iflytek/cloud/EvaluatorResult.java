package com.iflytek.cloud;

/** Stand-in for the cloud speech SDK's evaluation result. */
public class EvaluatorResult {
    private final String mResult;

    public EvaluatorResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
