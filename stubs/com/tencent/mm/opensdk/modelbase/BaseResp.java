// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.modelbase.BaseResp (billing, not available here):
// WeChat's answer to a request, 0 success, -2 the user cancelled, other codes errors.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
}
