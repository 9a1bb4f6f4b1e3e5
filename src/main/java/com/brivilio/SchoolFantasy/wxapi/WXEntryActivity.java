/*
 * Receives WeChat's callback intents, on create and again on each new intent, and lets the SDK's
 * handleIntent call back onResp. Each response becomes a Bundle with errCode and extra from
 * toBundle, plus a type and, for subscribe messages, the action as content. It then goes to
 * WeixinHelper.weixinCallback and the activity finishes. WXPayEntryActivity reuses toBundle and
 * the same intent handling.
 */
package com.brivilio.SchoolFantasy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivilio.SchoolFantasy.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.cpp.WeixinHelper;

/**
 * WeChat hands its share and subscribe responses to this activity; each goes on to
 * WeixinHelper.weixinCallback.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    protected IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the latest callback, not the one the activity was
        // created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Bundle b = toBundle(resp);
        if (resp instanceof SubscribeMessage.Resp) {
            b.putInt("type", WeixinHelper.WXSubscribe);
            b.putString("content", ((SubscribeMessage.Resp) resp).action);
        } else {
            // WeixinHelper names share transactions after their kind: "img…" or "webpage…"
            boolean image = resp.transaction != null && resp.transaction.startsWith("img");
            b.putInt("type", image ? WeixinHelper.WXShareImage : WeixinHelper.WXShareWebpage);
        }
        WeixinHelper.weixinCallback(b);
        finish();
    }

    static Bundle toBundle(BaseResp resp) {
        // Both the share and the pay callbacks read these two keys, so every response carries
        // them.
        Bundle b = new Bundle();
        b.putInt("errCode", resp.errCode);
        b.putString("extra", resp.errStr);
        return b;
    }
}
