package com.noahedu.user;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the device maker's account service (no registry serves it): load returns the
 * account signed in on the device, null when none. None is signed in unless a test signs one in.
 */
public class UserInfo {
    private static UserInfo sSignedIn;

    private final String mUid;
    private final String mName;
    private final Uri mAvatarUri;

    private UserInfo(String uid, String name, Uri avatarUri) {
        mUid = uid;
        mName = name;
        mAvatarUri = avatarUri;
    }

    public static void signIn(String uid, String name, Uri avatarUri) {
        sSignedIn = uid == null ? null : new UserInfo(uid, name, avatarUri);
    }

    public static UserInfo load(Context context) {
        return sSignedIn;
    }

    public String getUID() {
        return mUid;
    }

    public String getName() {
        return mName;
    }

    public Uri getAvatarUri() {
        return mAvatarUri;
    }
}
