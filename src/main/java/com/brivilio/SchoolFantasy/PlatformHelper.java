/*
 * Collects app, device, network and storage details into static fields and hands them out through
 * static getters. init must be called with an Activity first: it caches that Activity and fills in
 * the package name, version name, channel, MAC address, device ID and screen resolution. Most
 * other methods read those fields or go through the cached Activity. The device ID falls back to
 * the MAC address, then to a UUID kept in a file, so it stays stable for one install. Storage
 * helpers turn StatFs block counts into free bytes. The user record is loaded lazily and cached.
 */
package com.brivilio.SchoolFantasy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.noahedu.user.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class PlatformHelper {
	/**
	 * These fields are filled by init and stay null until it runs; mChannelName also stays null if
	 * the manifest has no UMENG_CHANNEL entry.
	 */
	public static String mPackageName = null;//app 包名
	public static String mVersion = null;//app版本名
	public static String mChannelName = null;//app包的渠道
	public static String mResolution = null;//app包分辨率

	/**
	 * Set by init and cleared by release; the getters that use the Activity, the storage path
	 * helpers and the user lookups all need a live value here.
	 */
	private static Activity mActivity;

	/**
	 * Shows a toast only for messages whose what is 1. The Handler is bound to the looper of the
	 * thread that loads this class, and it drops the message when no Activity is cached.
	 */
	private static final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && mActivity != null)
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 初始化系统
	 */
	public static void init(Activity a) {
		mActivity = a;

		mPackageName = mActivity.getPackageName();
		//获取版本名
		try {
			mVersion = mActivity.getPackageManager().getPackageInfo(mPackageName, 0).versionName;
		} catch (NameNotFoundException e) {
			// If the package lookup fails, the version becomes the literal "unknow".
			mVersion = "unknow";
		}
		//得到渠道号channel
		try {
			PackageManager pm = mActivity.getPackageManager();
			if (pm != null) {
				ApplicationInfo appInfo = pm.getApplicationInfo(mActivity.getPackageName(),
						PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null) {
					// toString lets a non-string meta-data value, such as a number, still serve as
					// the channel name.
					Object channel = appInfo.metaData.get("UMENG_CHANNEL");
					if (channel != null) {
						mChannelName = channel.toString();
					}
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		//唯一id
		WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		mMacAddress = wifi.getConnectionInfo().getMacAddress();
		if (mMacAddress == null)
			mMacAddress = "";

		// These fixed placeholder values carry no identity, so they are cleared and the MAC is
		// never used as an ID.
		if (mMacAddress.equals("02:00:00:00:00:00") || mMacAddress.equals("111111111111111") || mMacAddress.equals("00:00:00:00:00:00"))
			mMacAddress = "";

		TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		mDeviceId = tm.getDeviceId();
		// IDs of five characters or fewer count as unusable. The fallback is the MAC address, or
		// the per-install UUID when no MAC is known.
		if (mDeviceId == null || mDeviceId.length() <= 5) {
			mDeviceId = mMacAddress == "" ? getDeviceUUID() : mMacAddress;
		}

		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		// For example, a display 1080 pixels wide and 1920 high gives "1080*1920".
		mResolution = String.format("%d*%d", dm.widthPixels, dm.heightPixels);
	}

	public static void release(Activity a) {
		// Only the Activity that is currently cached gets cleared, so releasing an older Activity
		// after a newer one called init leaves the newer one in place.
		if (mActivity == a) mActivity = null;
	}


	public static void toast(String text) {
		// The text goes through the Handler instead of Toast directly, so the toast is shown on
		// the Handler's thread whatever thread calls this.
		Message m = new Message();
		m.what = 1;
		m.obj = text;
		handler.sendMessage(m);
	}

	//获取app版本号
	public static String getVersion() {
		return mVersion;
	}

	//日志：包名
	public static String getPackageName() {
		return mPackageName;
	}

	/**
	 * @param appType 1:SchoolFantasyTv 其他:自动获取当前的包名的最后一截
	 */
	public static String getUserAgent(int appType) {
		String userAgent;

		if (appType == 1) {
			userAgent = String.format("SchoolFantasyTv/%s Webkit/1.0(%s %s; %s/%s)",
					getVersion(), "Android", Build.VERSION.RELEASE,
					Build.BRAND, Build.MODEL);
		} else {
			// Other app types use the text after the last dot of the package name: "a.b.game"
			// becomes "game". A name with no dot is kept whole, because lastIndexOf returns -1.
			String packageName = mActivity.getPackageName();
			userAgent = String.format("%s/%s Webkit/1.0(%s %s; %s/%s)",
					packageName.substring(packageName.lastIndexOf('.') + 1),
					getVersion(), "Android", Build.VERSION.RELEASE,
					Build.BRAND, Build.MODEL);
		}

		return userAgent;
	}

	public static String getFullUserAgent(int appType) {
		// Adds resolution, network type and channel to the basic agent. Any field that init has
		// not set is printed as "null".
		String userAgent = String.format("%s Resolution/%s Network/%s Channel/%s",
				getUserAgent(appType), getResolution(), getNetWorkStates(), getChannel());
		return userAgent;
	}


	//日志：实时获取手机网络状态
	public static String getNetWorkStates() {
		ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

		// "NONE" is returned when there is no active network or it is not connected.
		String typeName = "NONE";
		NetworkInfo info = connectivity.getActiveNetworkInfo();

		if (info != null && info.isConnected()) {

			// The switch below overwrites this lowercased name on every path, so the result is
			// only "Wifi", "Mobile" or "UNKNOWN".
			typeName = info.getTypeName().toLowerCase(); // WIFI/MOBILE
			switch (info.getType()) {
				case ConnectivityManager.TYPE_WIFI:
					typeName = "Wifi";
					break;

				case ConnectivityManager.TYPE_MOBILE:
				case ConnectivityManager.TYPE_MOBILE_DUN:
				case ConnectivityManager.TYPE_MOBILE_HIPRI:
				case ConnectivityManager.TYPE_MOBILE_MMS:
				case ConnectivityManager.TYPE_MOBILE_SUPL:
					typeName = "Mobile";
					break;

				default:
					typeName = "UNKNOWN";
					break;
			}
		}

		return typeName;
	}

	//获取分辨率
	public static String getResolution() {
		return mResolution;
	}

	//获取渠道号
	public static String getChannel() {
		return mChannelName;
	}

	public static String mDeviceId = null;
	//得到设备ID：登陆唯一标示，首先得到IMEI（手机为IMEI），如果，为空或者为默认值，获取mac地址，如果mac地址为空或默认值，就生成一个uuid
	public static String getDeviceId() {
		return mDeviceId;
	}

	public static String mMacAddress = null;
	public static String getMacAddress(){
		return mMacAddress;
	}

	public static String getPlatformVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getPlatformModel(){
		return Build.BRAND + "/" + Build.MODEL;
	}

	public static String getOs(){
		return "Android/" + Build.VERSION.RELEASE;
	}

	/**
	 * 获取设备的唯一身份标识：
	 * 如果可以获取MAC地址就使用MAC地址
	 * 如果不能就用UUID
	 */
	public static String getDeviceIdTv(){
		// Unlike init, this ID reads the MAC address live and skips the telephony ID.
		WifiManager wifiMan = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		String uuid = wifiMan.getConnectionInfo().getMacAddress();
		// Recent platforms report this fixed placeholder in place of the real MAC.
		if(uuid == null || uuid.equals("02:00:00:00:00:00")) {
			// The per-install UUID is used when no real MAC address is reported.
			uuid = getDeviceUUID();
		}
		
		return uuid;
	 }
	
	
	/////////////////TV存储空间///////////////////
	
	 private static boolean externalMemoryAvailable() {
		 //内置存储卡有没有被删除？
		 return Environment.getExternalStorageState().equals(
		 Environment.MEDIA_MOUNTED);
	}

	//系统内存的存储空间大小
	 public static long getAvailableInternalMemorySize()
	 {
		 long result = 0;
		 File path = Environment.getDataDirectory();
		 StatFs stat = new StatFs(path.getPath());
		 long blockSize = stat.getBlockSize();
		 long availableBlocks = stat.getAvailableBlocks();
		 // getAvailableBlocks and getBlockSize return ints, but both are stored in longs first, so
		 // the product is long. For example, 1000 blocks of 4096 bytes give 4,096,000.
		 result = availableBlocks * blockSize;
		 return result;
	 }
	 
	 //外置存储卡的存储空间
	 public static long getAvailableExternalMemorySize() {
		 long result = 0;
		 // Returns 0 when external storage is not mounted.
		 if (externalMemoryAvailable()) {
		 File path = Environment.getExternalStorageDirectory();
		 StatFs stat = new StatFs(path.getPath());
		 long blockSize = stat.getBlockSize();
		 long availableBlocks = stat.getAvailableBlocks();
		 result = availableBlocks * blockSize;
		}
		 return result;
	}

	/**
	 * app create or download temp files
	 * @return
	 * /storage/emulated/0/Android/data/packageName/cache/
	 */
	public static String getExternalCacheDir() {
		// Returns an empty string, not null, when the directory is not available.
		String path = "";
		File dir = mActivity.getExternalCacheDir();
		if (dir != null) {
			path = dir.getAbsolutePath();
		}
		return path;
	}


	/**
	 * app create or download permanent files
	 * @return
	 * /storage/emulated/0/Android/data/packageName/files
	 */
	public static String getExternalFilesDir() {
		String path = "";
		File dir = mActivity.getExternalFilesDir(null);
		if (dir != null) {
			path = dir.getAbsolutePath();
		}
		return path;
	}

	/**
	 * 可用的内部存储空间
	 * @return 返回0表示没有SD卡
	 */
	public static long  getSdcardMemorySize(String path)
	{
		StatFs stat = getStatFs(path);
		if(stat == null)
			return 0;

		// The block size is widened to long before multiplying, so the free size of a large volume
		// does not overflow int.
		return stat.getAvailableBlocks() * (long)stat.getBlockSize();
	}

	/**
	 * 获得可用存储空间最大的路径
	 * @return 为空的话,系统不支持获取SDCard路径
	 */
	 public static String getSdcardPath(){

		 if(mActivity == null ) return "";

		StorageManager sm = (StorageManager) mActivity.getSystemService(Context.STORAGE_SERVICE);
		try {
			// getVolumePaths is reached through reflection. Any reflection failure is logged and
			// yields an empty string.
			Method method = StorageManager.class.getMethod("getVolumePaths");
			//取得sdcard文件路径
			method.setAccessible(true);
			String[] paths = (String[]) method.invoke(sm);
			long maxFreeSize = 0;
			String path = "";
			for (int i = 0; i < paths.length; i++) {
				
				String curPath = paths[i];
				StatFs statFs = getStatFs(curPath);
				if(statFs == null)
					continue;
				
				long availableBlocks = statFs.getAvailableBlocks();
				long freeSize = availableBlocks *	(long)statFs.getBlockSize();
				
				// Volumes with unreadable stats or no free space are skipped. Only a strictly
				// larger free size replaces the best so far, so on a tie the path listed first
				// wins.
				if(freeSize <= 0)
					continue;
				
				if (freeSize > maxFreeSize) {
					maxFreeSize = freeSize;
					path = curPath;
				}
			}
			
			// The chosen path is returned with a trailing slash; if no volume qualified, the
			// result is empty.
			if(path != "")
				return path + "/";
			return "";
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return "";
	}
	 
	 private static StatFs getStatFs(String path)
	 {
		 StatFs statFs = null;
		 try{
			 // Any exception from StatFs, for example for a missing path, becomes null, and
			 // callers treat that as zero free space.
			 statFs = new StatFs(path);
		 }catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return statFs;
	 }

	 private static UserInfo mNoahUser;

	 public static UserInfo noahGetUser() {
		 // Loaded once and then cached; a null result is tried again on the next call.
		 if(mNoahUser == null) {
			 mNoahUser = UserInfo.load(mActivity);
		 }
		 return mNoahUser;
	 }

	 /**
	  * 获取微伴用户UID
	  */
	 public static String noahGetUID(){

		 String uid = "";

		 UserInfo info = noahGetUser();
		 if(info != null)
			 uid = info.getUID();

		 // A null UID from the user record is returned as an empty string.
		 return uid == null ? "" : uid;
	 }

	 /**
	  * 获取微伴用户昵称
	  */
	 public static String noahGetName(){

		 String name = "";

		 UserInfo info = noahGetUser();
		 if(info != null)
			 name = info.getName();

		 return name == null ? "" : name;
	 }

	 /**
	  * 头像地址
	  */
	 public static String noahGetAvatarUri(){

		 String avatar = "";

		 UserInfo info = noahGetUser();
		 // The avatar URI is checked first, so toString is only called on a non-null value.
		 if(info != null && info.getAvatarUri() != null)
			 avatar = info.getAvatarUri().toString();

		 return avatar == null ? "" : avatar;
	 }

	 public static String getDeviceUUID(){
		 // Read once and cached in sID. On first use the file is created holding a random UUID, so
		 // the same value comes back on later launches of this install. I/O errors are rethrown as
		 // RuntimeException.
		 if (sID == null) {
			 File installation = new File(mActivity.getFilesDir(), "INSTALLATION");
			 try {
				 if (!installation.exists())
					 writeInstallationFile(installation);
				 sID = readInstallationFile(installation);
			 } catch (Exception e) {
				 throw new RuntimeException(e);
			 }
		 }
		return sID;
	 }
	 private static String sID = null;

	 private static String readInstallationFile(File installation) throws IOException {
		 RandomAccessFile f = new RandomAccessFile(installation, "r");
		 byte[] bytes = new byte[(int) f.length()];
		 f.readFully(bytes);
		 f.close();
		 // Decoded with the platform default charset, the same one getBytes uses when the file is
		 // written.
		 return new String(bytes);
	 }
	 
	 private static void writeInstallationFile(File installation) throws IOException {
		 FileOutputStream out = new FileOutputStream(installation);
		 // A random 36-character UUID string becomes the lasting ID for this install.
		 String id = UUID.randomUUID().toString();
		 try {
			 out.write(id.getBytes());
		 } finally {
			 out.close();
		 }
	 }

}
