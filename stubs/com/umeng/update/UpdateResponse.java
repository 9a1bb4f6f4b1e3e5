package com.umeng.update;

/** Stand-in for the update service's answer: a release. */
public class UpdateResponse {
    public boolean hasUpdate;
    public String updateLog;
    public String version;
    public String path;

    public UpdateResponse(boolean hasUpdate, String updateLog, String version, String path) {
        this.hasUpdate = hasUpdate;
        this.updateLog = updateLog;
        this.version = version;
        this.path = path;
    }
}
