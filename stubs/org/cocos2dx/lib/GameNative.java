package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's C++ side: the native library in stubs/game.c hands every call it gets
 * here, and this keeps them in order and logs them, so the start and the tests see what reached
 * the game.
 */
public class GameNative {
    private static final List<String> sCalls = new ArrayList<String>();

    public static synchronized void record(String call, Object[] args) {
        StringBuilder sb = new StringBuilder(call).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i > 0 ? ", " : "").append(args[i]);
        }
        String line = sb.append(')').toString();
        Log.i("GameNative", line);
        sCalls.add(line);
    }

    public static synchronized List<String> calls() {
        return new ArrayList<String>(sCalls);
    }

    public static synchronized void clear() {
        sCalls.clear();
    }
}
