package com.umeng.fb.model;

/** Stand-in for the feedback service's reply. */
public class Reply {
    public String content;
    public String reply_id;
    public String type;
    public long created_at;
    public String status;
    public float audio_duration;

    public Reply(String content, String replyId, String type, long createdAt, String status, float audioDuration) {
        this.content = content;
        this.reply_id = replyId;
        this.type = type;
        this.created_at = createdAt;
        this.status = status;
        this.audio_duration = audioDuration;
    }
}
