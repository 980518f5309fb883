/*
 * Serves as the single entry point a game uses for its platform SDK, relaying between the game's
 * IZhuYueCallback and a channel service the SDK builds by reflection. onAppAttachBaseContext
 * should run first, because it loads the SDK parameters that getPropertiesValue reads, and initSDK
 * must follow before any call that needs the stored activity. initSDK sets up the services,
 * fetches the public IP and starts one-touch pre-login, analytics and ads. The channel service
 * reports back through the IZYGameBack methods. A channel login is verified with the server before
 * the game hears of it, and the result also feeds the analytics and tracking helpers. The verified
 * user id, the login type and values kept in SharedPreferences (tokens, IP, activation flag) are
 * shared by the login, analytics, payment-report and bind-code calls.
 */
package com.zendalia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDPresetProperties;

import com.alibaba.fastjson.JSONObject;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.bytedance.hume.readapk.HumeSDK;
import com.google.gson.Gson;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.core.RichAuth;
import com.unity3d.player.R;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.constants.ZYHttpConstants;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.linstener.ZYLocalIPCallback;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.listener.ADListener;
import com.zendalia.listener.IApplicationListener;
import com.zendalia.plugin.PluginEnum;
import com.zendalia.plugin.ZYShare;
import com.zendalia.service.ChannelService;
import com.zendalia.service.IChannelService;
import com.zendalia.service.IZYGameBack;
import com.zendalia.service.IZhuYueCallback;
import com.zendalia.service.WeChatBindCodeBack;
import com.zendalia.service.WeChatIsBondBack;
import com.zendalia.service.entity.ActivateParams;
import com.zendalia.service.entity.PayParams;
import com.zendalia.service.entity.SDKParams;
import com.zendalia.utils.ByteDanceInstance;
import com.zendalia.utils.DeviceUtils;
import com.zendalia.utils.GDTHelper;
import com.zendalia.utils.MonitorHelper;
import com.zendalia.utils.NetworkUtils;
import com.zendalia.utils.PropertiesUtil;
import com.zendalia.utils.SDKTools;
import com.zendalia.utils.Stringutils;
import com.zendalia.utils.ZYToastUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ZhuyueSDK implements IZYGameBack {
    /**
     * App-store package names used by goToAppMarket to pin the market intent to one store app when
     * the channel id maps to one.
     */
    private static final String MARKET_PKG_NAME_MI = "com.xiaomi.market";//商店包名-小米
    private static final String MARKET_PKG_NAME_HUAWEI = "com.huawei.appmarket";//商店包名-华为
    private static final String MARKET_PKG_NAME_OPPO = "com.heytap.market";////商店包名-OPPO
    private static final String MARKET_PKG_NAME_VIVO = "com.bbk.appstore";////商店包名-VIVO
    private static final String MARKET_PKG_NAME_49 = "com.m4399.gamecenter";////商店包名-49
    private static final String MARKET_PKG_NAME_JY = "cn.ninegame.gamemanager";////商店包名-九游
    private static final String MARKET_PKG_NAME_BL = "tv.danmaku.bili";////商店包名-B站

    /**
     * Rewarded-video ad created lazily by initAndLoadAds or playAds and reused for every later
     * show, so only one placement is ever loaded.
     */
    private ATRewardVideoAd mRewardVideoAd;

    /**
     * Page types accepted by goToKBMarket; each selects a different deep-link form for the given
     * numeric id.
     */
    private static final int KB_DETAIL = 1;
    private static final int KB_REVIEW = 2;
    private static final int KB_STRATEGY = 3;
    /**
     * Activity passed to initSDK; every preference, resource, meta-data and intent call uses it,
     * so it is null until initSDK succeeds with network available.
     */
    private Activity context;
    /**
     * Built by initService; stays null if initSDK never ran or the reflective construction failed,
     * which getService and getExitGameFlag check for.
     */
    private ChannelService channelService;
    private static ZhuyueSDK zhuyueSDK;
    /**
     * Listeners for application lifecycle events; onAppAttachBaseContext empties this list before
     * loading plugins.
     */
    private List<IApplicationListener> applicationListeners = new ArrayList();
    /**
     * Game callback stored by initSDK; the IZYGameBack relays and the login verification forward
     * their results to it.
     */
    private IZhuYueCallback mIZhuYueCallback;
    /**
     * Set asynchronously by the pre-login callback about a second after init, so it reads false
     * until that callback arrives.
     */
    private boolean isCanOneTouchLogin;// sdk是否可以预登录的标志
    /**
     * SDK parameters loaded in onAppAttachBaseContext; getPropertiesValue returns null for
     * ordinary keys while this is unset.
     */
    private SDKParams developInfo;
    /**
     * Server-verified user id, set only after a successful sign-in response; analytics events and
     * the bind-status request send it as is or as "".
     */
    private String mUserid;
    /**
     * Login type supplied by the caller and copied into login and register analytics events.
     */
    private String loginType;
    /**
     * Listener from the most recent playAds call; every ad callback goes here, so a new playAds
     * call redirects events of an ad still showing.
     */
    private ADListener mAdListener;

    /**
     * Returns the existing instance, or creates one inside a lock on the class when none has been
     * assigned yet.
     */
    public static ZhuyueSDK getInstance() {
        if (zhuyueSDK != null)
            return zhuyueSDK;
        synchronized (ZhuyueSDK.class) {
            zhuyueSDK = new ZhuyueSDK();
            return zhuyueSDK;
        }
    }

    /**
     * Gives the game the reflectively built channel service, or logs and returns null when
     * initService has not produced one.
     */
    public IChannelService getService() {

        if (channelService != null)
            return channelService;
        Log.e("zy_sdk", "please init ZhuyueSDK");
        return null;
    }


    /**
     * Without network, only reports {"code":0,...} and sets up nothing, leaving context and the
     * channel service unset; with network, runs the whole setup and reports code 1.
     */
    public void initSDK(Activity activity, String gameCode, IZhuYueCallback callback) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The channel service is created first so the IP callback can find it non-null, since
            // that is its condition for scheduling the activation report.
            initService(activity);
            this.mIZhuYueCallback = callback;
            // Must be stored before the calls below, because ByteDanceInstance, getMeta (used by
            // initShushu and initAndLoadAds) and the preference writes all read this field.
            this.context = activity;
            ZYGameCenter.getInstance().init(gameCode, SDKTools.isCurOriLand(activity));
            ZYSPUtils.putString(this.context, ZYSPUtils.GAMECODE, gameCode);
            initTap(activity);
            DeviceUtils.getOAIDToSP(activity);
            // Null callback: the fetched IP is only stored and used for the activation and
            // analytics reports.
            getIpAddressAsync(activity, null);
            preLogin(activity);
            ByteDanceInstance.getInstance().initApplog(context);
            GDTHelper.getInstance().checkAndRequestPermission(activity);
            MonitorHelper.getInstance().checkAndRequestPermission(activity);
            initShushu(activity);
            initAndLoadAds();
            JSONObject result = new JSONObject();
            result.put("code", 1);
            result.put("msg", "初始化成功");
            // Success is reported once the setup calls return; IP lookup, pre-login and ad loading
            // finish later on their own callbacks.
            callback.initCallback(result.toString());
        } else {
            JSONObject result = new JSONObject();
            result.put("code", 0);
            result.put("msg", "初始化失败，请检查网络设置");
            callback.initCallback(result.toString());
        }
    }

    /**
     * Reads application meta-data from the manifest; a non-string value is turned into text by
     * concatenation, so an integer 123 comes back as "123". A missing key, a null context or any
     * lookup exception all yield "".
     */
    public String getMeta(String name) {
        try {
            ApplicationInfo appInfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle bundle = appInfo.metaData;
                if (null != bundle && bundle.containsKey(name)) {
                    return bundle.get(name) + "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Only the share plugin has an init step; every other plugin type is ignored.
     */
    public void iniPlugin(PluginEnum pluginType) {
        if (pluginType == PluginEnum.share)
            ZYShare.getInstance().init();
    }


    /**
     * Looks up the ChannelService constructor taking (Activity, IZYGameBack) and passes this
     * object, so the channel service reports login, pay and quit results back through the methods
     * below. Any failure is only logged, leaving channelService null.
     */
    private void initService(Activity activity) {
        try {
            Log.i("zy_sdk", "ZhuyueSDK initService start");
            Class serviceClass = Class.forName("com.zendalia.service.ChannelService");


            Constructor constructor = serviceClass.getConstructor(new Class[]{Activity.class, IZYGameBack.class});


            this.channelService = ((ChannelService) constructor.newInstance(new Object[]{activity, this}));
            Log.i("zy_sdk", "ZhuyueSDK initService end" + this.channelService);
        } catch (InvocationTargetException e) {
            // The constructor's own exception arrives wrapped; logging the target exception shows
            // the real cause.
            Log.e("zy_sdk", "InvocationTargetException：" + e.getTargetException());
        } catch (Exception e) {
            Log.e("zy_sdk", "ZhuyueSDK initService faild" + e.toString());
            Log.e("zy_sdk", "init ZhuyueSDK exception：" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Adds a listener at most once, compared with equals; null is ignored.
     */
    public void setApplicationListeners(IApplicationListener listener) {
        if (this.applicationListeners.contains(listener))
            return;
        if (listener != null) {
            this.applicationListeners.add(listener);
        }
    }

    public boolean isCanOneTouchLogin() {
        return isCanOneTouchLogin;
    }


    /**
     * For keys containing ZY_MEDIA_ID the value is resolved in order: HumeSDK channel, the "media"
     * property, the SDK parameter, then the ZY_CHANNEL_ID value. Other keys give the SDK
     * parameter, "" when present but empty, or null when absent or parameters are not loaded.
     * Example: empty Hume channel and media property "m01" returns "m01".
     */
    public String getPropertiesValue(String key) {
        if (key.contains("ZY_MEDIA_ID")) {
            if (!TextUtils.isEmpty(HumeSDK.getChannel(context))) {
                return HumeSDK.getChannel(context);
            } else if (!TextUtils.isEmpty(PropertiesUtil.getPropertiesValue("media"))) {
                return PropertiesUtil.getPropertiesValue("media");
            } else if (developInfo != null && developInfo.contains(key) && !TextUtils.isEmpty(developInfo.getString(key))) {
                return developInfo.getString(key);
            } else {
                // ZY_CHANNEL_ID does not contain ZY_MEDIA_ID, so this recursion ends after one
                // step and can return null.
                return getPropertiesValue("ZY_CHANNEL_ID");
            }
        } else if (developInfo != null && developInfo.contains(key)) {
            if (!TextUtils.isEmpty(developInfo.getString(key))) {
                return developInfo.getString(key);
            }
            return "";
        }
        return null;
    }

    /**
     * Forwards the application create event to listeners in registration order.
     */
    public void onAppCreate() {
        for (IApplicationListener listener : this.applicationListeners)
            listener.onProxyCreate();
    }

    /**
     * Blanks the stored id, refresh and pay tokens and user numbers; the verify token and mUserid
     * are left as they are, and the result is always true.
     */
    public boolean clearUserInfo() {
        ZYLogUtils.i("clearUserInfo");
        ZYSPUtils.putString(context, ZYSPUtils.IDTOKEN, "");
        ZYSPUtils.putString(context, ZYSPUtils.REFRESHTOKEN, "");
        ZYSPUtils.putString(context, ZYSPUtils.PAYTOKEN, "");
        ZYSPUtils.putString(context, ZYSPUtils.USERNUMBER, "");
        ZYSPUtils.putString(context, ZYSPUtils.USERNUMBERREAL, "");
        return true;
    }

    /**
     * The list is cleared before the plugin info and parameters are loaded, so the loop reaches
     * only listeners registered while those two calls run.
     */
    public void onAppAttachBaseContext(Context baseContext) {
        applicationListeners.clear();
        PluginFactory.getInstance().loadPluginInfo(baseContext);
        developInfo = PluginFactory.getInstance().getSDKParams(baseContext);
        for (IApplicationListener listener : this.applicationListeners)
            listener.onProxyAttachBaseContext(baseContext);
    }

    public void onAppConfigurationChanged(Configuration newConfig) {
        for (IApplicationListener listener : this.applicationListeners)
            listener.onProxyConfigurationChanged(newConfig);
    }

    /**
     * Defaults to 1 when no channel service exists; otherwise parses ZY_EXIT_GAME, which throws
     * NumberFormatException if that value is null or not an integer.
     */
    public int getExitGameFlag() {
        int exitGameFlag = 1;
        if (channelService != null) {
            exitGameFlag = Integer.parseInt(getPropertiesValue("ZY_EXIT_GAME"));
        }
        return exitGameFlag;
    }

    public Activity getContext() {
        return context;
    }


    @Override
    public void loginCallBack(int code, String userId, String token) {
        // If both the id and the token are empty, the channel login is treated as not done: the
        // game gets code 0, and a code of 0 is reported as a cancel while any other value is
        // reported as a failure. Otherwise the pair goes to server verification, which reports 1
        // on success or 2 on failure.
        if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(token)) {
            this.mIZhuYueCallback.loginCallBack(0, "", "");
            if (code == 0) {
                shushuLoginResult("cancle");
            } else {
                shushuLoginResult("fail");
            }
        } else {
            channeLogin(code, userId, token);
        }
    }

    /**
     * These IZYGameBack methods are invoked by the channel service and pass their argument
     * straight to the game callback stored by initSDK.
     */
    @Override
    public void loginOutCallBack(String result) {
        ZYLogUtils.i("loginOutCallBack");
        this.mIZhuYueCallback.loginOutCallBack(result);
    }

    @Override
    public void payCallBack(String json) {
        this.mIZhuYueCallback.payCallBack(json);
    }

    @Override
    public void quitCallBack(String result) {
        this.mIZhuYueCallback.quitCallBack(result);
    }

    @Override
    public void closeLogin() {
        this.mIZhuYueCallback.closeLogin();
    }

    /**
     * Posts the channel's openid and idtoken with game code, channel, local IP, device id,
     * terminal info and media to the sign-in endpoint. Success sends the game code 1 with the
     * server's ids; failure sends code 2 and shows a message.
     */
    public void channeLogin(int code, final String userid, final String token) {
        ZYLogUtils.i("开始验证的sid:" + userid);
        Map map = new HashMap();
        map.put("openid", userid);
        map.put("idtoken", token);
        map.put("game", ZYGameCenter.getInstance().getmGameCode());
        map.put("channel", getPropertiesValue("ZY_CHANNEL_ID"));
        // Uses the locally derived IP address, not the one fetched by getIpAddressAsync.
        map.put("ip", DeviceUtils.getLocalIpAddress_(this.context));
        map.put("devinfo", DeviceUtils.getAndroidId_(this.context));
        map.put("termininfo", DeviceUtils.getTerminInfo_());
        map.put("media", getPropertiesValue("ZY_MEDIA_ID"));

        ZYHttpKit.jsonPost(this.context, "https://ocplatform.vendor.example/passport/channel_signin", map, new ZYHttpCallback() {
            @Override
            public void successFul(String response) {
                ZYLogUtils.i("登录验证成功sid:" + userid);
                // An unparseable or empty body gives null here and the method returns without
                // telling the game, so no login result reaches it in that case.
                JSONObject json = JSONObject.parseObject(response);
                if (json == null) {
                    ZYLogUtils.e("Invalid response format");
                    return;
                } else {
                    JSONObject jsData = json.getJSONObject("data");
                    if (jsData == null) {
                        ZYLogUtils.e("Missing data in response");
                        return;
                    }
                    String verifyToken = jsData.getString("verify_token");
                    String verifiedUserId = jsData.getString("userid");
                    // Stores the pay token before the game is told of the login, so payment code
                    // called from the game callback can read it.
                    ZYSPUtils.putString(context, ZYSPUtils.PAYTOKEN, jsData.getString("pay_token"));
                    ZYLogUtils.i("标识新纪录:" + jsData.getInteger("New"));
                    ZYLogUtils.i("userid:" + jsData.getString("userid"));

                    // The game receives the server's user id and verify token, not the channel's
                    // values. mUserid is assigned only after this call, so reading getmUserid
                    // inside the game callback still gives the previous id.
                    mIZhuYueCallback.loginCallBack(1, verifiedUserId, verifyToken);
                    mUserid = verifiedUserId;
                    // Saved only when non-empty so an empty field does not erase an earlier token;
                    // getWeChatBindCode sends this stored token as gametoken.
                    if (!TextUtils.isEmpty(verifyToken)) {
                        ZYSPUtils.putString(context, ZYSPUtils.VERIFYTOKEN, verifyToken);
                    }

                    // A "New" value of 1 marks a new account: besides the login events,
                    // registration is reported to ByteDanceInstance, GDTHelper, MonitorHelper and
                    // analytics.
                    int newFlag = jsData.getInteger("New");
                    ByteDanceInstance.getInstance().ByteDanceLogin();
                    ByteDanceInstance.getInstance().setUserUniqueID(verifiedUserId);
                    GDTHelper.getInstance().gdtLogin();
                    GDTHelper.getInstance().setUserUniqueID(verifiedUserId);
                    MonitorHelper.getInstance().moniLogin();
                    if (newFlag == 1) {
                        ByteDanceInstance.getInstance().ByteDanceRegister();
                        GDTHelper.getInstance().gdtRegister();
                        MonitorHelper.getInstance().moniRegister();
                        shushuRegisterReport();
                    }
                    // Tracked after mUserid is set, so the event's sdk_userid carries the verified
                    // id.
                    shushuLoginResult("success");
                }
            }

            @Override
            public void failFul(int errorCode, String response) {
                ZYLogUtils.i("验证失败sid:" + userid);
                mIZhuYueCallback.loginCallBack(2, "", "");
                shushuLoginResult("fail");
                if (response != null && (errorCode == 200 || errorCode == 14)) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_account_banned));
                    if (channelService != null) {
                        channelService.logout(context);
                    }
                } else if (response != null && errorCode == 20) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_service_error));
                } else if (response != null && errorCode == 100) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_game_setting_failed));
                } else if (response != null && errorCode == 105) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_current_channel_banned));
                } else if (response != null && errorCode == 205) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_current_media_banned));
                } else if (response != null && errorCode == 115) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_current_media_no_registed));
                } else if (response != null && errorCode == 110) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_ip_or_device_has_limied));
                } else if (response != null && errorCode == 120) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_create_new_account_faild));
                } else if (response != null && errorCode == 10) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_account_banned));
                    if (channelService != null) {
                        channelService.logout(context);
                    }
                } else if (response != null && errorCode == 21) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_not_explore_third));
                } else {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_login_failed));
                }
            }
        });
    }

    /**
     * Posts an empty body to the IP endpoint and expects "ip" and "now"; the IP is stored under
     * two keys with the time. On failure the callback gets "" and nothing is stored.
     */
    public void getIpAddressAsync(Context context, final ZYLocalIPCallback zyLocalIPCallback) {
        Map map = new HashMap();
        ZYHttpKit.jsonPost(context, "https://ocplatform.vendor.example/passport/ipme", map, new ZYHttpCallback() {
            @Override
            public void successFul(String response) {
                JSONObject ipObj = JSONObject.parseObject(response);
                String realIp = (String) ipObj.get("ip");
                // "now" is converted through its text form, so a JSON number or numeric string
                // both parse; an absent value becomes "null" and fails to parse.
                long currentTime = Long.parseLong("" + ipObj.get("now"));
                ZYLogUtils.i("ip:" + realIp);
                ZYLogUtils.i("currenttime:" + currentTime);
                if (zyLocalIPCallback != null) {
                    zyLocalIPCallback.getIpSuccess(realIp);
                }
                ZYSPUtils.putString(context, ZYSPUtils.LOCALIP, realIp);
                ZYSPUtils.putString(context, ZYSPUtils.LOCALIP_PLAIN, realIp);
                ZYSPUtils.putLong(context, ZYSPUtils.CURRENTIME, currentTime);
                // The flag is set only when an activation report succeeds, so activation is
                // scheduled again on each launch until one report gets through.
                if (!ZYSPUtils.getBoolean(context, ZYSPUtils.LOGMONITOR_ACVATIVE, false)) {
                    if (channelService != null) {
                        // new Handler() binds to the calling thread's Looper, so these delayed
                        // tasks run on the thread that delivers the HTTP callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onActivate(realIp);
                                try {
                                    org.json.JSONObject props = new org.json.JSONObject();
                                    props.put("state", "success");
                                    // Tracked as success when the task runs, independent of the
                                    // activation request's result, which arrives later.
                                    TDAnalytics.track("sdk_active", props);
                                    ZYLogUtils.i("上报数数激活事件：" + props);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 4000);
                    }
                }
                // Analytics super properties are set two seconds after every successful IP lookup,
                // whether or not activation was already done.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shushuRepublicReport(realIp);
                    }
                }, 2000);
            }

            @Override
            public void failFul(int errorCode, String response) {
                if (zyLocalIPCallback != null) {
                    zyLocalIPCallback.getIpSuccess("");
                }
            }
        });
    }

    /**
     * Stored IP from the last successful lookup, "" before any; this and the next method currently
     * read values written identically.
     */
    public String getIpAddressSync() {
        return ZYSPUtils.getString(context, ZYSPUtils.LOCALIP, "");
    }

    public String getIpAddressSync_() {
        return ZYSPUtils.getString(context, ZYSPUtils.LOCALIP_PLAIN, "");
    }


    /**
     * Opens the privacy agreement page inside the SDK's web view activity.
     */
    public void goPrivacyAgreement() {
        Intent intent = new Intent(context, ZYWebViewAct.class);
        intent.putExtra("webUrl", "https://static.vendor.example/vendor/vendor-privacy.html");
        context.startActivity(intent);
    }

    /**
     * Builds the activation record from device, channel, media and version data and sends it as
     * Gson JSON in a single "params" field.
     */
    public void onActivate(String realIp) {
        ZYLogUtils.i("Logmonitor report for activate");
        ActivateParams act = new ActivateParams();
        String currentime = Stringutils.getCurrentTime();
        String terminInfo = DeviceUtils.getTerminInfo();
        String MAC = DeviceUtils.getMacAddress(context);
        String IMEI = DeviceUtils.getIMEI(context);
        String osVer = DeviceUtils.getOsVer();
        String oaid = DeviceUtils.getExtend(context);
        String channel = getPropertiesValue("ZY_CHANNEL_ID");
        String media = getPropertiesValue("ZY_MEDIA_ID");
        String clientVer = DeviceUtils.getVersionName(context);
        String gameCode = ZYGameCenter.getInstance().getmGameCode();
        // The signature is the MD5 of the sign key followed by the same timestamp sent as
        // createDate, so the server can recompute it from the record.
        String sign = Stringutils.MD5Encode(ZYHttpConstants.m_SignKey + currentime);
        act.setGameType(1);
        act.setGameCode(gameCode);
        act.setSign(sign);
        act.setCreateDate(currentime);
        act.setChannel(channel);
        act.setClientVer(clientVer);
        act.setMedia(media);
        act.setOsVer(osVer);
        act.setTerminInfo(terminInfo);
        act.setMac(MAC);
        act.setImei(IMEI);
        act.setIp(realIp);
        act.setExtend(oaid);

        Map<String, String> map = new HashMap<>();
        map.put("params", new Gson().toJson(act));
        ZYHttpKit.jsonPost(context, "https://logmonitor.vendor.example/logmonitor/activate", map, new ZYHttpCallback() {
            @Override
            public void successFul(String response) {
                ZYLogUtils.i("Logmonitor report for activate successful " + response);
                // Marks activation done so getIpAddressAsync stops scheduling it.
                ZYSPUtils.putBoolean(context, ZYSPUtils.LOGMONITOR_ACVATIVE, true);
            }

            @Override
            public void failFul(int errorCode, String response) {
                ZYLogUtils.i("Logmonitor report for activate fail " + response);
            }
        });
    }

    /**
     * Waits one second, then asks RichAuth to pre-login with debug off and an 8000 timeout; the
     * result only sets isCanOneTouchLogin.
     */
    private void preLogin(Activity activity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RichAuth.getInstance().setDebugMode(false);
                RichAuth.getInstance().setOverTime(8000);
                RichAuth.getInstance().preLogin(activity, new PreLoginCallback() {
                    @Override
                    public void onPreLoginSuccess() {
                        ZYLogUtils.i("一键登录预登录成功");
                        isCanOneTouchLogin = true;
                    }

                    @Override
                    public void onPreLoginFailure(String errorMsg) {
                        ZYLogUtils.i("一键登录预登录失败：" + errorMsg);
                        isCanOneTouchLogin = false;
                    }
                });
            }
        }, 1000);
    }

    private void initTap(Activity activity) {
    }

    /**
     * Channels 110007 and 110008 open store deep links built from the bili_market_id and
     * fftyMarketId meta values; other channels open a market details intent for this package. Any
     * exception, including a null channel reaching the switch, is caught and printed.
     */
    public void goToAppMarket() {
        try {
            String channel = getPropertiesValue("ZY_CHANNEL_ID");
            context.getPackageManager();
            String marketPackageName = "";
            switch(channel){
                case "110002":
                    marketPackageName = MARKET_PKG_NAME_OPPO;
                    break;
                case "110003":
                    marketPackageName = MARKET_PKG_NAME_VIVO;
                    break;
                case "110004":
                    marketPackageName = MARKET_PKG_NAME_HUAWEI;
                    break;
                case "110005":
                    marketPackageName = MARKET_PKG_NAME_MI;
                    break;
                case "110006":
                    marketPackageName = MARKET_PKG_NAME_JY;
                    break;
                case "110007":
                    marketPackageName = MARKET_PKG_NAME_BL;
                    break;
                case "110008":
                    marketPackageName = MARKET_PKG_NAME_49;
                    break;

            }
            if(channel.equals("110007")){
                Intent intent = null;
                Uri uri = Uri.parse("bilibili://game_center/detail?id=" + getMeta("bili_market_id"));
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else if(channel.equals("110008")){
                Intent intent = null;
                Uri uri = Uri.parse("m4399://gameDetail?gameId="+getMeta("fftyMarketId")+"&package="+context.getApplicationContext().getPackageName());    //启动4399游戏详情页
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else{
                Uri uri = Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // A null package lets the system pick any app that handles market links when the
                // channel has no mapped store.
                intent.setPackage(TextUtils.isEmpty(marketPackageName) ? null : marketPackageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the review tab of a store page whose app id comes from the taptap_appId meta value;
     * failures are only printed.
     */
    public void goToTapMarket() {
        try {
            Uri uri = Uri.parse("taptap://taptap.com/app?tab_name=review&app_id=" + getMeta("taptap_appId"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps pageType 1, 2 and 3 to a game detail, forum or post link with the given id, e.g. (1,
     * 42) gives a gamedetail link with gameId=42; any other pageType leaves uri null, so the
     * intent carries no data.
     */
    public void goToKBMarket(int pageType, int id) {
        try {
            Uri uri = null;
            getMeta("taptap_appId");
            switch (pageType) {
                case KB_DETAIL:
                    uri = Uri.parse("hykb://openTopic?type=gamedetail&gameId=" + id);
                    break;
                case KB_REVIEW:
                    uri = Uri.parse("hykb://openforumdetail?forumId=" + id);
                    break;
                case KB_STRATEGY:
                    uri = Uri.parse("hykb://openpostdetail?postId=" + id);
                    break;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens any given URL in the SDK's web view activity.
     */
    public void showWebview(String webUrl) {
        Intent intent = new Intent(context, ZYWebViewAct.class);
        intent.putExtra("webUrl", webUrl);
        context.startActivity(intent);
    }

    public void tapCheckUpdate() {
    }

    public void setTapVisiable(boolean visible) {
    }

    /**
     * Initializes analytics with the app id and server URL from meta-data, clears any logged-in
     * account id, and calibrates event time against an NTP server.
     */
    private void initShushu(Activity activity) {
        TDAnalytics.init(activity, getMeta("shushu_appid"), getMeta("shushu_serverurl"));
        TDAnalytics.logout();
        TDAnalytics.calibrateTimeWithNtp("ntp.aliyun.com");
    }

    /**
     * Super properties are attached to later analytics events; a JSONException stops adding fields
     * but whatever was put before it is still set.
     */
    public void shushuRepublicReport(String ipStr) {
        org.json.JSONObject superProperties = new org.json.JSONObject();
        try {
            superProperties.put("device_id", DeviceUtils.getAndroidId(context));
            superProperties.put("channel", getPropertiesValue("ZY_CHANNEL_ID"));
            superProperties.put("media", getPropertiesValue("ZY_MEDIA_ID"));
            superProperties.put("#ip", ipStr);
            superProperties.put("os", "Android");
            superProperties.put("os_version", DeviceUtils.getOsVer());
            superProperties.put("client_version", DeviceUtils.getVersionCode(context));
            superProperties.put("termin_info", DeviceUtils.getTerminInfo());
            superProperties.put("oaid", DeviceUtils.getOAID(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZYLogUtils.i("上报数数公共属性：" + superProperties);
        TDAnalytics.setSuperProperties(superProperties);
        // bit mask of auto-tracked event types
        TDAnalytics.enableAutoTrack(51);
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * Reports a successful registration with the current user id and login type, sending "" for
     * either when null.
     */
    public void shushuRegisterReport() {
        try {
            org.json.JSONObject props = new org.json.JSONObject();
            props.put("state", "success");
            props.put("msg", "注册成功");
            props.put("sdk_userid", mUserid == null ? "" : mUserid);
            props.put("logintype", loginType == null ? "" : loginType);
            TDAnalytics.track("sdk_register", props);
            ZYLogUtils.i("上报数数注册事件：" + props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void shushuStartLogin(String loginType) {
        org.json.JSONObject props = new org.json.JSONObject();
        TDAnalytics.track("sdk_login_start", props);
        ZYLogUtils.i("上报数数开始登录事件：" + props);
    }

    /**
     * state is "success", "fail" or "cancle" from the login paths; a null loginType is reported as
     * the silent-login label.
     */
    public void shushuLoginResult(String result) {
        try {
            org.json.JSONObject props = new org.json.JSONObject();
            props.put("state", result);
            props.put("logintype", loginType == null ? "静默登录" : loginType);
            props.put("sdk_userid", mUserid == null ? "" : mUserid);
            TDAnalytics.track("sdk_login_verify", props);
            ZYLogUtils.i("上报数数登录成功事件：" + props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * money must be an integer string such as "600"; a value like "6.00" throws
     * NumberFormatException, which the JSONException catch does not handle. The next two methods
     * follow the same rule.
     */
    public void shushuNewOrder(PayParams payParams, String state, String sdkOrderId, String msg) {
        try {
            org.json.JSONObject props = new org.json.JSONObject();
            props.put("state", state);
            props.put("sdk_order_id", sdkOrderId);
            props.put("msg", msg);
            props.put("sdk_userid", mUserid);
            props.put("role_id", payParams.getRoleId());
            props.put("server_id", payParams.getZoneId());
            props.put("money", Integer.parseInt(payParams.getMoney()));
            props.put("productid", payParams.getProductId());
            props.put("order_id", payParams.getOrderId());
            TDAnalytics.track("sdk_recharge_order_create", props);
            ZYLogUtils.i("上报数数生成订单事件：" + props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as the order event plus the payment way, sent as the recharge start event.
     */
    public void shushuStartPay(PayParams payParams, String state, String sdkOrderId, String msg, String payWay) {
        try {
            org.json.JSONObject props = new org.json.JSONObject();
            props.put("state", state);
            props.put("sdk_order_id", sdkOrderId);
            props.put("msg", msg);
            props.put("sdk_userid", mUserid);
            props.put("third_pay_way", payWay);
            props.put("role_id", payParams.getRoleId());
            props.put("server_id", payParams.getZoneId());
            props.put("money", Integer.parseInt(payParams.getMoney()));
            props.put("productid", payParams.getProductId());
            props.put("order_id", payParams.getOrderId());
            TDAnalytics.track("sdk_recharge_start", props);
            ZYLogUtils.i("数数开始支付上报：" + props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as the start event, sent as the recharge result event.
     */
    public void shushuEndPay(PayParams payParams, String state, String sdkOrderId, String msg, String payWay) {
        try {
            org.json.JSONObject props = new org.json.JSONObject();
            props.put("state", state);
            props.put("sdk_order_id", sdkOrderId);
            props.put("msg", msg);
            props.put("sdk_userid", mUserid);
            props.put("third_pay_way", payWay);
            props.put("role_id", payParams.getRoleId());
            props.put("server_id", payParams.getZoneId());
            props.put("money", Integer.parseInt(payParams.getMoney()));
            props.put("productid", payParams.getProductId());
            props.put("order_id", payParams.getOrderId());
            TDAnalytics.track("sdk_recharge_result", props);
            ZYLogUtils.i("数数结束支付上报：" + props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * msg must be JSON object text; if it has account_id, analytics is logged in with that id
     * before tracking so the event is tied to it. Malformed text is only printed and nothing is
     * tracked.
     */
    public void shushuReport(String eventName, String msg) {
        try {
            org.json.JSONObject props = new org.json.JSONObject(msg);
            if (props.has("account_id")) {
                TDAnalytics.login(props.getString("account_id"));
            }
            TDAnalytics.track(eventName, props);
            ZYLogUtils.i("数数" + eventName + "事件上报：" + props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Pass-throughs to the analytics library's preset properties and distinct id.
     */
    public TDPresetProperties getPresetProperties() {
        return TDAnalytics.getPresetProperties();
    }

    public String getDistinctId() {
        return TDAnalytics.getDistinctId();
    }

    public String getmUserid() {
        return mUserid;
    }

    /**
     * Sends the stored verify token ("" before a verified login) with zone, role and ext. Success
     * passes the "data" string on; a null body or missing data gives no callback, and only failure
     * codes 10, 20, 30 and 40 produce a failure callback.
     */
    public void getWeChatBindCode(String zoneId, String roleId,String ext,final WeChatBindCodeBack weChatBindCodeBack){
        Map<String, String> map = new HashMap<>();
        map.put("gametoken", ZYSPUtils.getString(context,ZYSPUtils.VERIFYTOKEN,""));
        map.put("zoneid", zoneId);
        map.put("roleid", roleId);
        map.put("ext", ext);
        ZYHttpKit.jsonPost(context, "https://game.vendor.example/game/get_wechat_bind_code", map, new ZYHttpCallback() {
            @Override
            public void successFul(String response) {
                if(response != null){
                    JSONObject json = JSONObject.parseObject(response);
                    if(json == null){
                        ZYLogUtils.e("Invalid response format");
                        return;
                    }
                    String data = json.getString("data");
                    if(data != null){
                        weChatBindCodeBack.success(data);
                    }
                }
            }

            @Override
            public void failFul(int errorCode, String response) {
                if (errorCode == 10) {
                    weChatBindCodeBack.failure(10,"gamecode解析失败");
                }else if(errorCode == 20){
                    weChatBindCodeBack.failure(20,"游戏配置异常");
                }else if(errorCode == 30){
                    weChatBindCodeBack.failure(30,"区组id和角色id为空");
                }else if(errorCode == 40){
                    weChatBindCodeBack.failure(40,"获取微信绑定码失败");
                }
            }
        });
    }

    /**
     * Reports 1 only when the response's data.bind equals 1; any other value and every request
     * failure report 0. Before login, userid is sent as null.
     */
    public void getWeChatBindStatus(String zoneId, String roleId, final WeChatIsBondBack weChatIsBondBack){
        Map<String, String> map = new HashMap<>();
        map.put("game", ZYGameCenter.getInstance().getmGameCode());
        map.put("channel",getPropertiesValue("ZY_CHANNEL_ID"));
        map.put("userid", mUserid);
        map.put("zoneid", zoneId);
        map.put("roleid", roleId);
        ZYHttpKit.jsonPost(context, "https://webapi.vendor.example/webapi/sdk_wxbind_check.php", map, new ZYHttpCallback() {
            @Override
            public void successFul(String response) {
                if(response != null){
                    JSONObject json = JSONObject.parseObject(response);
                    if(json == null){
                        ZYLogUtils.e("Invalid response format");
                        return;
                    }
                    JSONObject jsData = json.getJSONObject("data");
                    int bindStatus = jsData.getInteger("bind");

                   if(bindStatus == 1){
                       weChatIsBondBack.bindStatus(1);
                   }else{
                       weChatIsBondBack.bindStatus(0);
                   }

                }
            }

            @Override
            public void failFul(int errorCode, String response) {
              weChatIsBondBack.bindStatus(0);
            }
        });
    }

    /**
     * Skips ad setup when the manifest has no ads_appid; otherwise starts the ad SDK and preloads
     * one rewarded video for ads_placementId.
     */
    private void initAndLoadAds() {
        if(TextUtils.isEmpty(getMeta("ads_appid"))){
            Log.i("zy_sdk","当前游戏的manifest下没有广告配置");
            return;
        }
        ATSDK.init(context, getMeta("ads_appid"), getMeta("ads_appkey"));
        ATSDK.start();
        if(mRewardVideoAd == null){
            mRewardVideoAd = new ATRewardVideoAd(context, getMeta("ads_placementId"));
            mRewardVideoAd.load();
        }

    }

    /**
     * Only the "rewared" type is accepted. Status codes sent back with ext: 1 reward, 2 click, 3
     * loaded, 4 load failed, 5 play start, 6 play end, 7 play failed, 8 closed.
     */
    public void playAds(String adType, final ADListener adListener,final String ext) {
        if(TextUtils.isEmpty(getMeta("ads_appid"))){
            Log.i("zy_sdk","当前游戏的manifest下没有广告配置");
            return;
        }
        if(!adType.equals("rewared")){
            ZYToastUtils.showToast(context,"当前仅支持激励广告");
            return;
        }
        mAdListener = adListener;
        if(mRewardVideoAd == null){
            mRewardVideoAd = new ATRewardVideoAd(context, getMeta("ads_placementId"));
            mRewardVideoAd.load();
        }
        // A new listener is attached on every call, so callbacks carry this call's ext and go to
        // this call's listener.
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                ZYLogUtils.i("onRewardedVideoAdLoaded");
                JSONObject jsParams = new JSONObject();
                jsParams.put("status",3);
                jsParams.put("message","广告加载完成");
                jsParams.put("ext",ext);
                mAdListener.onAdBack(jsParams.toJSONString());
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Log.i("zy_sdk","onRewardedVideoAdFailed:"+adError.getFullErrorInfo());
                JSONObject jsParams = new JSONObject();
                jsParams.put("status",4);
                jsParams.put("message","广告加载失败:"+adError.getFullErrorInfo());
                jsParams.put("ext",ext);
                mAdListener.onAdBack(jsParams.toJSONString());
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                ZYLogUtils.i("onRewardedVideoAdPlayStart");
                // Starts loading the next ad as soon as one begins playing, so a later playAds
                // call can show immediately.
                mRewardVideoAd.load();
                JSONObject jsParams = new JSONObject();
                jsParams.put("status",5);
                jsParams.put("message","广告开始播放");
                jsParams.put("ext",ext);
                mAdListener.onAdBack(jsParams.toJSONString());
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                ZYLogUtils.i("onRewardedVideoAdPlayEnd");
                JSONObject jsParams = new JSONObject();
                jsParams.put("status",6);
                jsParams.put("message","广告播放完成");
                jsParams.put("ext",ext);
                mAdListener.onAdBack(jsParams.toJSONString());
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                Log.i("zy_sdk","onRewardedVideoAdPlayFailed:"+adError.getFullErrorInfo());
                JSONObject jsParams = new JSONObject();
                jsParams.put("status",7);
                jsParams.put("message","广告播放异常："+adError.getFullErrorInfo());
                jsParams.put("ext",ext);
                mAdListener.onAdBack(jsParams.toJSONString());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                ZYLogUtils.i("onRewardedVideoAdClosed");
                JSONObject jsParams = new JSONObject();
                jsParams.put("status",8);
                jsParams.put("message","广告关闭");
                jsParams.put("ext",ext);
                mAdListener.onAdBack(jsParams.toJSONString());
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                ZYLogUtils.i("onReward");
                JSONObject jsParams = new JSONObject();
                jsParams.put("status",1);
                jsParams.put("message","广告播放完成，下发奖励");
                jsParams.put("ext",ext);
                mAdListener.onAdBack(jsParams.toJSONString());
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                ZYLogUtils.i("onRewardedVideoAdPlayClicked");
                JSONObject jsParams = new JSONObject();
                jsParams.put("status",2);
                jsParams.put("message","广告被点击");
                jsParams.put("ext",ext);
                mAdListener.onAdBack(jsParams.toJSONString());
            }
        });
        // When no ad is ready this call only starts loading; status 3 arrives later and the game
        // must call playAds again to show it.
        if (mRewardVideoAd.isAdReady()) {
            mRewardVideoAd.show(context,getMeta("ads_placementId"));
        } else {
            if(mRewardVideoAd != null){
                mRewardVideoAd.load();
            }else{
                mRewardVideoAd = new ATRewardVideoAd(context, getMeta("ads_placementId"));
                mRewardVideoAd.load();
            }
        }
    }
}
