package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the feedback service's conversation (its server can't be had): the replies are
 * kept in the app's preferences, so reopening the screen shows earlier ones; sync marks the user's
 * unsent replies sent and passes the developer replies it has (none here).
 */
public class Conversation {
    private static final String PREFS = "umeng_fb_conversation";
    private final SharedPreferences mPrefs;
    private final List<Reply> mReplies = new ArrayList<Reply>();

    private Conversation(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Conversation load(Context context) {
        Conversation conversation = new Conversation(context);
        try {
            JSONArray array = new JSONArray(conversation.mPrefs.getString("replies", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                conversation.mReplies.add(new Reply(o.getString("content"), o.getString("reply_id"),
                        o.getString("type"), o.getLong("created_at"), o.getString("status"),
                        (float) o.getDouble("audio_duration")));
            }
        } catch (JSONException e) {
            conversation.mReplies.clear();
        }
        return conversation;
    }

    public List<Reply> getReplyList() {
        return mReplies;
    }

    public void addUserReply(String content) {
        mReplies.add(new Reply(content, UUID.randomUUID().toString(), "user_reply",
                System.currentTimeMillis(), "not_sent", 0f));
        save();
    }

    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<Reply>();
        for (Reply reply : mReplies) {
            if ("user_reply".equals(reply.type) && !"sent".equals(reply.status)) {
                reply.status = "sent";
                sent.add(reply);
            }
        }
        save();
        listener.onSendUserReply(sent);
        // Nothing leaves the device here: sync only changes the saved status and always reports an
        // empty developer list, whereas the Umeng service exchanges replies with its server.
        listener.onReceiveDevReply(new ArrayList<Reply>());
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply reply : mReplies) {
                array.put(new JSONObject().put("content", reply.content).put("reply_id", reply.reply_id)
                        .put("type", reply.type).put("created_at", reply.created_at)
                        .put("status", reply.status).put("audio_duration", reply.audio_duration));
            }
        } catch (JSONException e) {
            return;
        }
        mPrefs.edit().putString("replies", array.toString()).commit();
    }
}
