// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.modelbase.BaseReq (billing, not available here):
// a request the app sends to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract boolean checkArgs();
}
