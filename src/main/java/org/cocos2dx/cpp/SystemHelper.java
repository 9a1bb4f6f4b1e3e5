/*
 * Static bridge between one Android activity and native engine code. init captures the activity,
 * registers a receiver for volume-change broadcasts, and snapshots the music stream's maximum
 * volume, the screen brightness and the launch intent's "from"/"data" extras; release undoes this
 * for the same activity. Volume, resume and open-url signals all pass through onSystemEvent, which
 * hands the enum's ordinal to nativeOnSystemEvent on the GL thread. Other methods adjust volume
 * and brightness, store settings in memory or in SharedPreferences, open an APK, and build and
 * POST a network diagnostic report on a background thread. Methods that need the activity do
 * nothing, or return a fallback, while none is held.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.brivilio.SchoolFantasy.PlatformHelper;
import com.brivilio.SchoolFantasy.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class SystemHelper {
	
	/**
	 * Set by init and cleared by release; methods that reach Android services check it for null
	 * first.
	 */
	private static AppActivity mActivity;
    private static BroadcastReceiver mVolumnReceive;
    private static AudioManager mAudioManager;
    /**
     * Cached brightness on the 0–255 scale used by setScreenBrightness; it stays 0 if the system
     * setting can't be read in init.
     */
    private static int mScreenBrightness = 0;
    /**
     * Highest index of the music stream. Volume percentages are scaled against it, so a value of 0
     * makes getVolumn return 1 and setVolumn always set 0.
     */
    private static int mVolumnMax = 0;
    /**
     * In-memory key/value store behind setSetting/getSetting. Unlike setSharedSetting, nothing
     * here outlives the process, and release does not clear it.
     */
    private static Bundle mSettings = new Bundle();
    private static String mComeFrom;
    private static String mComeData;
    

	public static void init(AppActivity activity)
	{
		mActivity = activity;
		// The receiver checks the action again, although the IntentFilter below only admits that
		// one action.
		mVolumnReceive = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
					SystemHelper.onVolumnChange();
				}
			}
        };
		
		IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // Must be balanced by release with this same activity, which unregisters the receiver.
        mActivity.registerReceiver(mVolumnReceive, filter);
        
        mAudioManager = (AudioManager)mActivity.getSystemService(Context.AUDIO_SERVICE);
        mVolumnMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Reading the setting can throw, for example Settings.SettingNotFoundException; the
        // exception is swallowed and the previous cached value is kept.
        try {
			mScreenBrightness = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e)
		{
		}
        
        // A missing extra becomes "" rather than null, so getComeFrom and getComeData never return
        // null after init.
        if (mActivity.getIntent().hasExtra("from"))
        {
        	mComeFrom = mActivity.getIntent().getStringExtra("from");
        }
        else
        {
        	mComeFrom = "";
        }
        if (mActivity.getIntent().hasExtra("data"))
        {
        	mComeData = mActivity.getIntent().getStringExtra("data");
        }
        else
        {
        	mComeData = "";
        }
	}
	
	public static void triggerOpenUrl()
	{
		onSystemEvent(SystemEvent.OPEN_URL);
	}
	
	public static String getComeFrom()
	{
		return mComeFrom;
	}
	
	public static void setSetting(String key, String value)
	{
		mSettings.putString(key, value);
	}
	
	public static String getSetting(String key)
	{
		return mSettings.getString(key, "");
	}
	
	public static String getSetting(String key, String defaultValue)
	{
		return mSettings.getString(key, defaultValue);
	}
	
	public static String getComeData()
	{
		return mComeData;
	}
	
	/**
	 * Only the activity currently held can release; a call with any other activity is ignored.
	 * Settings and the cached brightness and max volume survive.
	 */
	public static void release(AppActivity activity)
	{
		if (mActivity == activity)
		{
			mActivity.unregisterReceiver(mVolumnReceive);
			mActivity = null;
			mVolumnReceive = null;
			mAudioManager = null;
			mComeData = "";
			mComeFrom = "";
		}
	}
	
	public static void onVolumnChange()
	{
		onSystemEvent(SystemEvent.VOLUMN_CHANGE);
	}
	
	public static void onActivityResume()
	{
		onSystemEvent(SystemEvent.APP_RESUME);
	}
	
	public static int getScreenBrightness()
	{
		return mScreenBrightness;
	}
	
	/**
	 * brightness is on the 0–255 scale; for example 128 becomes a window brightness of 128/255 ≈
	 * 0.502. The cache is updated at once, so getScreenBrightness reflects the request before the
	 * UI thread applies it.
	 */
	public static void setScreenBrightness(final int brightness)
	{
		if (mActivity != null)
		{
			mScreenBrightness = brightness;
			final AppActivity activity = mActivity;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The activity is kept from the call, since mActivity may be released before
					// this runs on the UI thread.
					Window	window = activity.getWindow();
					WindowManager.LayoutParams lp = window.getAttributes();
					lp.screenBrightness = (float)brightness / 255;
					window.setAttributes(lp);
					mScreenBrightness = brightness;
				}
			});
		}
	}
	
	/**
	 * The write runs on the UI thread and uses commit, which writes synchronously to the private
	 * "settings" preferences file. This overload stores a String and the next stores an int under
	 * the same file.
	 */
	public static void setSharedSetting(final String key, final String value)
	{
		if (mActivity != null)
		{
			final AppActivity activity = mActivity;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SharedPreferences preferences = activity.getSharedPreferences("settings",
					        Context.MODE_PRIVATE
					        );
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(key, value);
					editor.commit();
				}
			});
		}
	}
	
	public static void setSharedSetting(final String key, final int value)
	{
		if (mActivity != null)
		{
			final AppActivity activity = mActivity;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SharedPreferences preferences = activity.getSharedPreferences("settings",
					        Context.MODE_PRIVATE
					        );
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt(key, value);
					editor.commit();
					
					// Reads the key back right after commit and logs it, showing -1 if it is
					// absent.
					Log.d("stathelper", String.format("set %s %d", key, value));
					Log.d("stathelper", String.format("result %s %d", key, preferences.getInt(key, -1)));
				}
			});
		}
	}
	
	/**
	 * Returns a 0–100 percentage by integer division: a stream volume of 7 with a max of 15 gives
	 * 700/15 = 46. Returns 0 with no activity and 1 when the max is 0.
	 */
	public static int getVolumn()
	{
		if (mActivity == null)
		{
			return 0;
		}
		
		if (mVolumnMax > 0)
		{
			int volumn = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			return volumn * 100 / mVolumnMax;
		}
		
		return 1;
	}
	
	/**
	 * Inverse of getVolumn, with truncation: 50 with a max of 15 sets 750/100 = 7, and reading
	 * back then gives 46, not 50. Flag 0 shows no system volume UI.
	 */
	public static void setVolumn(final int volumn)
	{
		if (mActivity != null)
		{
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumnMax * volumn / 100, 0); 
		}
	}
	
	/**
	 * Native code receives event.ordinal(), so the declaration order of SystemEvent is part of the
	 * contract with native code.
	 */
	public static void onSystemEvent(final SystemEvent event)
	{
		if (mActivity != null)
		{
			mActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnSystemEvent(event.ordinal());
				}
			});
		}
	}
	
	public static void openPackage(final String filepath)
	{
		if (mActivity != null)
		{
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// mActivity is read again here because release may have cleared it between
					// posting and running.
					if (null != mActivity) 
					{
						File file = new File(filepath);
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						mActivity.startActivity(intent);
					}
				}
			});
		}
	}
	
	/**
	 * All work runs on a new thread because the DNS lookup, trace and HTTP calls below block.
	 * Fields are joined with ";" in this order: error; Wi-Fi details when logWifi > 0; "host:
	 * address" when host is non-empty; the client lookup response; and the trace results joined by
	 * ",". Nothing is sent when the setting "disable_report_net_error" is "true" or when no
	 * network is connected.
	 */
	public static void reportNetError(final String error, final int logWifi, final String host)
	{
		if (!getSetting("disable_report_net_error").equals("true"))
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (null != mActivity) 
					{
						 ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
						 NetworkInfo info = connectivity.getActiveNetworkInfo();
						 if (info != null && info.isConnected()) 
						 {
							 StringBuilder sb = new StringBuilder();
							 sb.append(error);
							 if (logWifi > 0)
							 {
								 sb.append(";");
							     sb.append(getWifiMessage());
							 }
							 if (host != null && !host.equals(""))
							 {
								 sb.append(";");
								 sb.append(host);
								 sb.append(": ");
								 sb.append(getInetAddress(host));
							 }
							 sb.append(";");
							 sb.append("client: ");
							 sb.append(getClientMessage());
							 Trace trace = new Trace();
							 trace.trace(host);
							 sb.append(";");
							 sb.append("trace");
							 sb.append(";");
							 sb.append(trace.getResultString(","));
							 // The string returned by the POST is discarded.
							 postNetError(sb);
						 }
					}
				}
			}).start();
		}
	}

	/**
	 * Returns the body on HTTP 200, with each line ending in "\n", or the status code as text
	 * otherwise. It returns "e1" when the URL is malformed and "e2" on any I/O failure. The URL
	 * comes from the "report_url" setting, with a built-in fallback.
	 */
	public static String postNetError(StringBuilder sb) {
		String result = "e1";
		HttpURLConnection conn = null;
		try {  
            URL url = new URL(getSetting("report_url", "http://reports.example/cr/service/tracelog.php"));  
            conn = (HttpURLConnection) url.openConnection();  
            conn.setReadTimeout(5000);  
            conn.setConnectTimeout(5000);  
            conn.setRequestMethod("POST");  
            conn.setDoOutput(true);  
            conn.setDoInput(true);  
            conn.setUseCaches(false);  
            // 请求正文  
            byte[] requestStringBytes = sb.toString().getBytes();  
            conn.setRequestProperty("Content-length", "" + requestStringBytes.length);  
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent", PlatformHelper.getUserAgent(0));
            OutputStream outputStream = conn.getOutputStream();  
 
            outputStream.write(requestStringBytes);  
            outputStream.close();  
 
            int responseCode = conn.getResponseCode();  
            if (HttpURLConnection.HTTP_OK == responseCode) {// 处理服务器的响应结果  
                StringBuffer sb2 = new StringBuffer();
                String readLine;
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(  
                        conn.getInputStream()));  
                while ((readLine = responseReader.readLine()) != null) {  
                    sb2.append(readLine).append("\n");  
                }  
                responseReader.close();
                return sb2.toString();
            }  
            else
            {
            	return String.format("%d", responseCode);
            }
        } catch (MalformedURLException e) {  
        } catch (IOException e) {  
        	result = "e2";
        } finally {
        	if (conn != null)
        		conn.disconnect();
        }
		
		return result;
	}
	
	/**
	 * Blocking name lookup, which is why it is called from the background thread in
	 * reportNetError; returns "unknow" when resolution fails.
	 */
	public static String getInetAddress(String host)
	{
		String result = "unknow";
		
		try{
			InetAddress ip = InetAddress.getByName(host);  
			result = ip.getHostAddress();
		} catch (UnknownHostException e) {
        }
		
		return result;
	}
	
	private static String intToIp(int addr) { 
		return (addr & 0xff) + "." + ((addr >> 8) & 0xff)+ "." + (addr >> 16 & 0xff) + "." + ( addr >> 24 & 0xff); 
	}

	/**
	 * Each field starts with ";", so the result itself begins with a separator. The uppercase IP
	 * is the Wi-Fi connection's own address, read separately from the DHCP info.
	 */
	public static String getWifiMessage()
	{
		String result = "";
		
		if (mActivity == null)
		{
			return "no context.";
		}
		else
		{
			WifiManager wm = (WifiManager)mActivity.getSystemService(Context.WIFI_SERVICE); 
			DhcpInfo dinfo = wm.getDhcpInfo();
			WifiInfo winfo = wm.getConnectionInfo();
			
			result += (";ip:" + intToIp(dinfo.ipAddress));
			result += (";netmask:" + intToIp(dinfo.netmask));
			result += (";gateway:" + intToIp(dinfo.gateway));
			result += (";server:" + intToIp(dinfo.serverAddress));
			result += (";dns1:" + intToIp(dinfo.dns1));
			result += (";dns2:" + intToIp(dinfo.dns2));
			
			result += ";IP:" + intToIp(winfo.getIpAddress());
			result += ";MAC:" + winfo.getMacAddress();
			
			return result;
		}
	}
	
	/**
	 * Sends a GET to the "localdns_url" setting and returns "<status>-<body>", such as "200-…". It
	 * returns "" on a malformed URL or any I/O failure, including a status of 400 or above, where
	 * getInputStream throws.
	 */
	public static String getClientMessage()
	{
		String result = "";
		HttpURLConnection conn = null;
		
		try{
			URL url = new URL(getSetting("localdns_url", "http://114.255.44.ksyunacc.cn/localdns"));
			conn = (HttpURLConnection) url.openConnection();  
            conn.setReadTimeout(5000);  
            conn.setConnectTimeout(5000);  
            conn.setRequestMethod("GET");  
 
            conn.connect();  

            char[] buffer = new char[1024];
        	int count;
        	
        	StringBuilder out = new StringBuilder();
        	out.append(conn.getResponseCode());
        	out.append("-");
			InputStream inputStream = conn.getInputStream();
			Reader in = new InputStreamReader(inputStream, "UTF-8");  
			
			// read returns -1 at the end of the stream, which ends the loop.
			while((count = in.read(buffer, 0, buffer.length)) >= 0)
			{
				out.append(buffer, 0, count);
			}
            
			return out.toString();
		} catch (MalformedURLException e) {  
	    } catch (IOException e) {  
	    } finally {
	    	if (conn != null)
	    		conn.disconnect();
	    }
		
		return result;
	}
	
	/**
	 * Native code receives the ordinals 0, 1 and 2, so reordering these constants changes which
	 * event it sees.
	 */
	enum SystemEvent
	{
		VOLUMN_CHANGE,
		APP_RESUME,
		OPEN_URL
	}
	
    public static native void nativeOnSystemEvent(final int event);
}
