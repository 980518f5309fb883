/*
 * Holds the HTTP endpoint URLs used by the SDK, grouped by host: account/passport, the log
 * monitor, the game server, the web API, and billing. Each URL except the last few billing ones is
 * built by joining a path onto a base constant, so changing a base moves every path under it. Two
 * key strings sit at the end.
 */
package com.zendalia.chal_zhuyue.constants;

public class ZYHttpConstants {

    /**
     * 登录模块
     */
    public final static String BASEURL = "https://account.platform.example";
    //SDKLOG
    public final static String LOGINMONITOR= "https://logs.platform.example";
    /**
     * Builds the activation log path on the log-monitor host, not on BASEURL.
     */
    public final static String LOGINMONITOR_ACVATIVE = LOGINMONITOR+"/logmonitor/activate";
    //获取验证码
    public final static String SMSCODE = BASEURL+"/passport/smscode";
    //登录
    public final static String LOGIN = BASEURL+"/passport/signin";
    //刷新token
    public final static String REFRESH_TOKEN = BASEURL+"/passport/refresh_token";
    //一键登录
    public final static String ONETOUUCH =  BASEURL+"/passport/signin_with_onetap";
    //绑定身份证
    public final static String BINDIDCARD = BASEURL+"/passport/bindidcard";
    public final static String IPME = BASEURL+"/passport/ipme";
    //再次确认实名认证
    public final static String RECHECKIDCARD = BASEURL+"/passport/recheck_idcard";
    public final static String CHANNELLOGIN = BASEURL+"/passport/channel_signin";
    public final static String SIGNWITHBIND= BASEURL+"/passport/signin_with_bind";
    //绑定账号
    public final static String BINDACCOUNT= BASEURL+"/passport/bind_account";
    //去注册
    public final static String REGISTER = BASEURL+"/passport/register";

    //绑定手机号
    public final static String BINDPHONE = BASEURL +"/passport/bindphone";
    //忘记密码
    public final static String PASSWD_RECOVERY =BASEURL + "/passport/passwd_recovery";

    /**游戏模块*/
    public final static String  GAME = "https://games.platform.example";
    //获取绑定code
    public final static String WX_BIND_CODE = GAME + "/game/get_wechat_bind_code";
    /**
     * Web API endpoints are PHP pages under this base.
     */
    public final static String GAME_WEB ="https://web.platform.example/webapi";
    //检查微信绑定状态
    public final static String WX_BIND_CHECK = GAME_WEB + "/sdk_wxbind_check.php";
    //客服页面
    public final static String CUSTOMER_SERVICE = GAME_WEB + "/sdk_customer_service.php";


    /**
     * 支付
     */
    public final static String QUERYH5_ORDER = "https://billing.platform.example/pay/query_h5wx_order";
    /**
     * These billing URLs, and the earlier QUERYH5_ORDER, spell out the host in full. Changing
     * BASEURLPAY alone does not change any of them.
     */
    public final static String CANCELORDER = "https://billing.platform.example/pay/cancel";
    public final static String CREATEORDER = "https://billing.platform.example/pay/new_order";
    public final static String ALI_PAY = "https://billing.platform.example/pay/alipay";
    public final static String WX_PAY = "https://billing.platform.example/pay/wxpay";
    public final static String BASEURLPAY = "https://billing.platform.example";
    public final static String WX_PAY_APP = "https://billing.platform.example/pay/wxpay_app";


    /**
     * Unlike the final URL constants, the two key fields are plain static fields and can be
     * reassigned at runtime.
     */
    public static String m_AESKey = "YOUR_AES_KEY_HERE";

    public static String m_SignKey = "YOUR_SIGN_KEY";

}
