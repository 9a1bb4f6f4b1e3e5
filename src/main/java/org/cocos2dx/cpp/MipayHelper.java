/*
 * Runs a payment described by a JSON string from native code. pay moves to the UI thread, and
 * realPay checks that the pay proxy supports the feature, then creates and pays an order from the
 * JSON fields. The outcome goes back to native code on the GL thread through triggerCallback:
 * errCode 0 for success and 1 for failure, both with type 0 and an empty string.
 */
package org.cocos2dx.cpp;

import android.widget.Toast;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

import org.json.JSONObject;

public class MipayHelper {
	private final static String TAG = "cocos2d-MipayHelper";
	public static final long APP_ID = 0L;
	
	
	public static native void nativeExecuteCallback(int errCode, int type, String name);
	
	/**
	 * Skips the callback when no activity is current, so native code hears nothing in that case.
	 */
	public static void triggerCallback(final int errCode, final int type, final String str)
	{
		AppActivity app = AppActivity.getCurrentActivity();
        if (app != null) {
            app.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                    	nativeExecuteCallback(errCode, type, str);
                    }
                });
        }
	}
	
	public static void pay(final String data) {
    	AppActivity mActivity = AppActivity.getCurrentActivity();
        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	realPay(data);
            }
        });
    }
	
	/**
	 * Expects guid, name, description and extra as strings and price as an int. Invalid JSON or a
	 * missing field throws a JSONException, which is caught below and shown as a toast without any
	 * native callback.
	 */
	public static void realPay(final String data) {
		AppActivity context = AppActivity.getCurrentActivity();
		if (context == null) {
			return;
		}

        final ThirdPayProxy thirdPayProxy = ThirdPayProxy.instance(context);

        // An unsupported system only shows a toast and returns, with no callback to native code.
        if (!thirdPayProxy.isSupportFeature()) {
            Toast.makeText(context, "请升级到最新系统", Toast.LENGTH_LONG).show();
            return;
        }

        Toast.makeText(context, "start", Toast.LENGTH_LONG).show();
        try
        {
        	JSONObject json = new JSONObject(data);
        	if(json != null)
        	{
        		thirdPayProxy.createOrderAndPay(APP_ID,  
        				json.getString("guid"), 
        				json.getString("name"), 
        				json.getInt("price"), 
        				json.getString("description"), 
        				json.getString("extra"), 
        				new PayCallback() {
				            @Override
				            public void onSuccess(PayOrder payOrder) 
				            {
				            	triggerCallback(0, 0, "");
				            }
				
				            @Override
				            public void onError(int errCode, String description) 
				            {
				            	// The SDK's errCode and description are not passed on; native code
				            	// only learns that the payment failed.
				            	triggerCallback(1, 0, "");
				            }
				        });
        	}
            
        }catch(Exception e) {
        	Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
	}
}
