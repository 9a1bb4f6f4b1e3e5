/*
 * Connects native code to the IWXAPI SDK for sharing web pages and local images, requesting a
 * subscription message, launching another app by package name and starting a payment. The entry
 * points share and wxpay move to the UI thread and dispatch to worker methods. Each worker builds
 * an IWXAPI for the current AppActivity and checks that the app is installed before sending.
 * Failures detected locally become a Bundle passed to weixinCallback, which, like
 * weixinPayCallback, forwards errCode, type and extra to native code on the GL thread. Methods
 * that need the current activity do nothing when there is none.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import org.json.JSONObject;

public class WeixinHelper {
	private static final String TAG = "cocos2d-WeixinHelper";
	/**
	 * Values for the type argument of share; any other value is silently ignored.
	 */
	public static final int WXShareWebpage = 0;
	public static final int WXShareImage = 1;
	public static final int WXSubscribe = 2;
	
	/**
	 * These are the SDK's own scene constants and are copied straight into req.scene.
	 */
	public static final int WXSceneSession = SendMessageToWX.Req.WXSceneSession;
	public static final int WXSceneTimeline = SendMessageToWX.Req.WXSceneTimeline;
	public static final int WXSceneFavorite = SendMessageToWX.Req.WXSceneFavorite;
	
	/**
	 * 0 means success and negative values mean failure. Locally, -100 is reported when sendReq
	 * returns false, and -101 when the image to share can't be decoded.
	 */
	public interface ErrCode {
	    int ERR_OK = 0;
	    int ERR_COMM = -1;
	    int ERR_USER_CANCEL = -2;
	    int ERR_SENT_FAILED = -3;
	    int ERR_AUTH_DENIED = -4;
	    int ERR_UNSUPPORT = -5;
	    int ERR_SEND_API_FAILED = -100;
	    int ERR_CONTENT_ERROR = -101;
	}
	
	/**
	 * Builds the Bundle shape that weixinCallback reads, with type fixed at 2 and no "content"
	 * key, so native code receives a null content.
	 */
	public static void triggerShareError(final int errCode, final String message)
	{
		final int type = 2;
		Bundle b = new Bundle();
		b.putInt("type", type);
		b.putInt("errCode", errCode);
		b.putString("extra", message);
		weixinCallback(b);
	}
	
	/**
	 * The return value is only a diagnostic string; the result itself reaches native code later,
	 * on the GL thread. Int keys missing from the Bundle read as 0.
	 */
	public static String weixinCallback(Bundle b)
	{
		final int errCode = b.getInt("errCode");
		final int type = b.getInt("type");
		final String extra = b.getString("extra");
		final String content = b.getString("content");
		
		String result = "";
		final AppActivity app = AppActivity.getCurrentActivity();

		if (app != null)
		{
			result += "app is not null";
			app.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeExecuteCallback(errCode, type, extra, content);
				}
			});
		}
		else
		{
			result += "app is null";
		}
		
		return result;
	}
	
	/**
	 * If the app is not installed, this reports ERR_COMM through the callback, whereas
	 * shareWebpage and subscribeMessage only show a toast.
	 */
	public static void shareLocalImage(int scene, String imagePath) {
		final AppActivity context = AppActivity.getCurrentActivity();
		if(context != null){
			IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
	        if (!api.isWXAppInstalled()) {
	            triggerShareError(ErrCode.ERR_COMM, "微信尚未安装");
	            return;
	        }
			Bitmap bmp = null;
	        try 
	        {
	        	// Any failure while opening or decoding is logged and leaves bmp null, which the
	        	// check below turns into ERR_CONTENT_ERROR.
	        	FileInputStream fis = new FileInputStream(imagePath);
	        	bmp = BitmapFactory.decodeStream(fis);
	        	fis.close();
			} catch (Exception e) 
			{
				Log.e(TAG, "shareLocalImage: " + e.getMessage());
			}
	        if (null == bmp)
	        {
				triggerShareError(ErrCode.ERR_CONTENT_ERROR, "");
	        	return;
	        }
			WXImageObject imgObj = new WXImageObject(bmp);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = scene;
			if (!api.sendReq(req)) {
	            triggerShareError(ErrCode.ERR_SEND_API_FAILED, "");
	        }
		}
	}
	
	public static void shareWebpage(int scene, String url, String title,
			String description, String imagePath) {
		final AppActivity context = AppActivity.getCurrentActivity();
		if(context != null){
			IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
	        if (!api.isWXAppInstalled()) {
	        	Toast.makeText(context, "微信尚未安装", Toast.LENGTH_LONG).show();
	            return;
	        }
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpage;
			msg.title = title;
			msg.description = description;
			if (imagePath != "")
			{
				Bitmap bmp = null;
				try 
				{
					FileInputStream fis = new FileInputStream(imagePath);
					bmp = BitmapFactory.decodeStream(fis);
					fis.close();
				} catch (Exception e) 
				{
					Log.e(TAG, "shareWebpage: " + e.getMessage());
				}
				
				// The thumbnail is optional: if decoding fails, the failure is only logged and the
				// page is shared without thumbData.
				if (bmp != null)
				{
					// Passing true recycles bmp after compression, so the bitmap can't be used
					// again afterwards.
					msg.thumbData = bmpToByteArray(bmp, true);
				}
			}
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = scene;
			if (!api.sendReq(req)) {
				triggerShareError(ErrCode.ERR_SEND_API_FAILED, "");
	        }
		}
	}
	
	/**
	 * If the app is not installed, this shows a toast and sends no callback; only a false result
	 * from sendReq is reported to native code.
	 */
	public static void subscribeMessage(int scene, String templateID, String reserved) {
		final AppActivity context = AppActivity.getCurrentActivity();
		if(context != null){
			IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
	        if (!api.isWXAppInstalled()) {
	        	Toast.makeText(context, "微信尚未安装", Toast.LENGTH_LONG).show();
	            return;
	        }
	        
	        SubscribeMessage.Req req = new SubscribeMessage.Req();
	        req.scene = scene;
	        req.templateID = templateID;
	        req.reserved = reserved;
	        
	        if (!api.sendReq(req)) {
				triggerShareError(ErrCode.ERR_SEND_API_FAILED, "");
	        }
		}
	}
	
	/**
	 * Dispatches on type on the UI thread and passes scene through unchanged.
	 */
	public static void share(final int scene, final int type, final String url, final String title, final String description, final String imagePath)
	{
		AppActivity mActivity = AppActivity.getCurrentActivity();
		if (null != mActivity) 
		{
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (type == WXShareWebpage)
					{
						shareWebpage(scene, url, title, description, imagePath);
					}
					else if (type == WXShareImage)
					{
						shareLocalImage(scene, imagePath);
					}
					else if (type == WXSubscribe)
					{
						// for subscriptions, url carries the template id and title the reserved value
						subscribeMessage(scene, url, title);
					}
				}
			});
		}
	}
	
	public static native void nativeExecuteCallback(int errCode, int type, String extra, String content);
	public static native void nativeExecutePayCallback(int errCode, int type, String extra);
	
	/**
	 * The transaction id is the prefix followed by the current time in milliseconds, for example
	 * "img" plus the millis; a null prefix gives the millis alone.
	 */
	private static String buildTransaction(final String type) {
		 return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Order matters: compression must run before recycle, because a recycled bitmap can't be
	 * compressed. PNG is lossless, so the quality value 100 has no effect.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Parsing and sending happen later on the UI thread, inside realPay.
	 */
	public static void wxpay(final String data)
	{
		AppActivity mActivity = AppActivity.getCurrentActivity();
		if (null != mActivity) 
		{
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					realPay(data);
				}
			});
		}
	}
	
	/**
	 * Returns silently when the package has no launch intent, for instance when it isn't
	 * installed. CLEAR_TASK combined with NEW_TASK clears that app's existing task before starting
	 * it.
	 */
	public static void openWeixin(){
		AppActivity context = AppActivity.getCurrentActivity();
		if(context != null){
			Intent it = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
			if (it == null) {
				return;
			}
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(it);
		}
		
	}
	
	/**
	 * data must be a JSON object with string fields appid, partnerid, prepayid, noncestr,
	 * timestamp, package and sign. A parse error or missing key is swallowed, and no request is
	 * sent. registerApp is called before sendReq.
	 */
	public static void realPay(String data){
		final AppActivity context = AppActivity.getCurrentActivity();
		if(context != null){
			IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
	        if (!api.isWXAppInstalled()) {
	        	Toast.makeText(context, "微信尚未安装", Toast.LENGTH_LONG).show();
	            return;
	        }
	        api.registerApp("YOUR_WEIXIN_APP_ID");
	        try {
				JSONObject json = new JSONObject(data);
				if(null != json ) {
					PayReq req = new PayReq();
					req.appId = json.getString("appid");
					req.partnerId = json.getString("partnerid");
					req.prepayId = json.getString("prepayid");
					req.nonceStr = json.getString("noncestr");
					req.timeStamp = json.getString("timestamp");
					req.packageValue = json.getString("package");
					req.sign = json.getString("sign");
					api.sendReq(req);
				}
				
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * Forwards the result the same way as weixinCallback, but without content and to the
	 * pay-specific native callback.
	 */
	public static String weixinPayCallback(Bundle b)
	{
		final int errCode = b.getInt("errCode");
		final int type = b.getInt("type");
		final String extra = b.getString("extra");
		
		String result = "";
		final AppActivity app = AppActivity.getCurrentActivity();

		if (app != null)
		{
			result += "app is not null";
			app.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeExecutePayCallback(errCode, type, extra);
				}
			});
		}
		else
		{
			result += "app is null";
		}
		
		return result;
	}
}
