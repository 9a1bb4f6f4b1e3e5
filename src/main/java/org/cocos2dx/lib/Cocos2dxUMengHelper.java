/*
 * Static bridge from a cocos2d-x activity to UMeng analytics, update checks and a feedback screen.
 * The constructor must run first: it stores the activity in a static field and builds a user-agent
 * string, both of which the static methods rely on. checkUpdate passes an available update back to
 * native code through checkUpdateCallback on the GL thread. doUpdate swaps in a listener that
 * starts the download instead.
 */
package org.cocos2dx.lib;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.FeedbackActivity;

public class Cocos2dxUMengHelper {
	
	/**
	 * Null until the constructor runs, so every static method that uses it needs a constructor
	 * call first.
	 */
	private static Cocos2dxActivity mActivity = null;
	
	public static String mUserAgent;
	public static String PackageName;
	public static String Version;
	
	static int lastIndex = -1;
	public static String UUID = null;
	
	public Cocos2dxUMengHelper(Cocos2dxActivity activity) {
		mActivity = activity;
		PackageName = mActivity.getPackageName();
		try {
			Version = mActivity.getPackageManager().getPackageInfo(PackageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Uses the last segment of the package name, so "com.example.game" at version "1.2" gives
		// "game/1.2 Webkit/1.0(Android <release>; <brand>/<model>)". If the version lookup failed,
		// Version keeps its earlier value, and "null" is formatted if none was ever set.
		mUserAgent = String.format("%s/%s Webkit/1.0(%s %s; %s/%s)", PackageName.substring(PackageName.lastIndexOf('.') + 1), 
				Version, 
				"Android", 
				android.os.Build.VERSION.RELEASE, 
				android.os.Build.BRAND, 
				android.os.Build.MODEL);
		sync();
	}
	
	public static void setOnEvent (String eventId, String key, String value) {
		// Each event carries exactly one key-value pair.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		MobclickAgent.onEvent(mActivity, eventId, map);
	}
	
	public static void onPageStart(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}
	
	public static void onPageEnd(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}
	
	private static void sync() {
		
	}

	public static String getStateUserAgent() {
		return mUserAgent;
	}
	
	public static void checkUpdate() {
		// With the auto popup off, the result goes only to the listener below.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
		
			@Override
			public void onUpdateReturned(int updateStatus, final UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
						AppActivity app = AppActivity.getCurrentActivity();
						// Without a current AppActivity, the update result is dropped.
						if(app != null){
						app.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									checkUpdateCallback(updateInfo.hasUpdate,updateInfo.updateLog, updateInfo.version);
								}
							});
					}
					
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.update(mActivity);
	}
	
	public static void doUpdate() {
		// Replaces the listener set by checkUpdate, so a later result with an update (0) starts
		// its download instead.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
								if (updateStatus == 0)
									UmengUpdateAgent.startDownload(mActivity, updateInfo);
							}
		});		
		UmengUpdateAgent.update(mActivity);
	}
	
	public static void showFeedback() {
		// Passing 0 for both animations shows the feedback screen with no transition.
		mActivity.startActivity(new Intent(mActivity, FeedbackActivity.class));
        mActivity.overridePendingTransition(0, 0);
	}
	
	public static native void checkUpdateCallback(boolean has_update,String updateLog,String version);
}
