package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Zhuge analytics SDK (no registry serves it): after init it queues the events
 * and user updates it is given; flush hands them off to the log and empties the queue.
 */
public class ZhugeSDK {
    private static final String TAG = "ZhugeSDK";
    private static final ZhugeSDK sInstance = new ZhugeSDK();
    private final List<String> mQueue = new ArrayList<String>();
    private String mAppKey;

    public static ZhugeSDK getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, String appKey, String channel) {
        mAppKey = appKey;
        Log.i(TAG, "init " + appKey + " channel " + channel);
    }

    public synchronized void track(Context context, String event, JSONObject properties) {
        if (mAppKey != null) {
            mQueue.add("track " + event + " " + properties);
        }
    }

    public synchronized void identify(Context context, String userId, JSONObject properties) {
        if (mAppKey != null) {
            mQueue.add("identify " + userId + " " + properties);
        }
    }

    public synchronized void flush(Context context) {
        for (String item : mQueue) {
            Log.i(TAG, "flush " + item);
        }
        mQueue.clear();
    }
}
