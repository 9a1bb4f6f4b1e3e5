package com.brivilio.SchoolFantasy.wxapi;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.cocos2dx.cpp.WeixinHelper;

/**
 * WeChat hands its payment responses to this activity; each goes on to
 * WeixinHelper.weixinPayCallback, with the response's own type.
 */
public class WXPayEntryActivity extends WXEntryActivity {
    /**
     * onCreate and onNewIntent come from WXEntryActivity.
     */
    @Override
    public void onResp(BaseResp resp) {
        Bundle b = toBundle(resp);
        // The response's own type is used here, not one of WeixinHelper's constants.
        b.putInt("type", resp.getType());
        WeixinHelper.weixinPayCallback(b);
        finish();
    }
}
