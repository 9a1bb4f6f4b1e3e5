/*
 * Starts a QQ login through the Tencent SDK. doLogin posts to the GL thread, creates a Tencent
 * instance for the current activity and calls login with the listed scopes. Only onComplete acts,
 * logging the open id and expiry; cancel and error do nothing, and no result is sent back to
 * native code.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQHelper {
	public static void doLogin() {
		AppActivity context = AppActivity.getCurrentActivity();
        if (context == null) {
            return;
        }

        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	AppActivity context = AppActivity.getCurrentActivity();
        		final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        		mTencent.login(context, "get_info,add_topic", new IUiListener(){

        		    @Override
        		    public void onCancel(){

        		    }

        		    @Override
        		    public void onComplete(Object o){
        		        String params = String.format("%s, %s"
        		            , mTencent.getOpenId()
        		            , mTencent.getExpiresIn());

        		        Log.d("qqloing", params);
        		    }

        		    @Override
        		    public void onError(UiError uiError){

        		    }
        		});
            }
        });
	}
}
