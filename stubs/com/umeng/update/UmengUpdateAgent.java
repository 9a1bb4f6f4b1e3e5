package com.umeng.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Stand-in for the update service (its server can't be had): update compares the app's version
 * with the newest release published to it (none until one is) and answers the listener, 0 with
 * the release when it is newer, else 1; startDownload hands the release to DownloadManager.
 */
public class UmengUpdateAgent {
    public static final int STATUS_UPDATE = 0;
    public static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sListener;
    private static UpdateResponse sRelease;

    public static void publish(String version, String updateLog, String downloadUrl) {
        sRelease = new UpdateResponse(true, updateLog, version, downloadUrl);
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        // the stand-in has no dialog of its own: it only ever answers the listener
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /**
     * Here the listener is answered before update returns, whereas the service answers only after
     * its network request.
     */
    public static void update(Context context) {
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            installed = "0";
        }
        boolean newer = sRelease != null && compareVersions(sRelease.version, installed) > 0;
        if (sListener != null) {
            sListener.onUpdateReturned(newer ? STATUS_UPDATE : STATUS_NO_UPDATE, newer ? sRelease : null);
        }
    }

    public static void startDownload(Context context, UpdateResponse release) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(new DownloadManager.Request(Uri.parse(release.path))
                .setTitle(context.getPackageName() + " " + release.version));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D.*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
