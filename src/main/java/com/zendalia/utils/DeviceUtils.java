/*
 * Static helpers that read device, network and app details for the SDK. On failure most of them
 * return an empty string, a fixed sixteen-zero string or 0 instead of throwing. The advertising
 * IDs take two steps: getOAIDToSP asks the Mdid SDK for OAID, VAID and AAID and stores them
 * through ZYSPUtils. getOAID, getVAID and getAAID only read those stored values, so they return
 * empty until that callback has run. getExtend puts the Android ID, stored OAID, package name and
 * flags from a JSON asset into one JSON string.
 */
package com.zendalia.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.sdk.ZhuyueSDK;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {



    /**
     * The MAC is read only when Wi-Fi info exists and fine location permission is granted; every
     * other path returns an empty string.
     */
    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String mac = "";
        if (wifiInfo != null) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mac = wifiInfo.getMacAddress();
                // Normalises a null result from the platform to an empty string so callers never
                // receive null here.
                if (mac == null || mac.equals("")) {
                    mac = "";
                }
            }
        }
        return mac;
    }

    /**
     * Any exception from the settings lookup is printed and treated as a missing ID, and a null or
     * empty ID becomes an empty string.
     */
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch(Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * Same lookup and fallback as getAndroidId.
     */
    public static String getAndroidId_(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch(Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * Returns an empty string above API 28, when phone-state permission is denied, or when there
     * is no telephony service; otherwise it returns getSubscriberId, which may itself be null.
     */
    public static String getIMSI(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return "";
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyManager) {
            return "";
        }

        String imsi = "";
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imsi = telephonyManager.getSubscriberId();
        }

        return imsi;
    }

    public static String getMEID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String meid = "";
        try {
            // Looks up getDeviceId(int) by reflection, so a platform without that overload lands
            // in NoSuchMethodException and the method returns an empty string.
            Method method = tm.getClass().getMethod("getDeviceId", int.class);// 参数：int类型
            meid = (String) method.invoke(tm, TelephonyManager.PHONE_TYPE_CDMA);// 传入TelephonyManager.PHONE_TYPE_CDMA，即int2 。
            return meid;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return meid;
    }

    /**
     * Asks the Mdid SDK for identifiers only while no OAID is stored, so once an OAID is saved,
     * later calls return without calling the SDK.
     */
    public static void getOAIDToSP(Context context) {
        String deviceOaid = ZYSPUtils.getString(context, ZYSPUtils.DEVICE_OAID, "");
        if (TextUtils.isEmpty(deviceOaid)) {
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    // A null supplier stores nothing, so the OAID stays empty and the next call to
                    // this method asks the SDK again.
                    if (idSupplier == null) {
                        return;
                    }
                    String oaid = idSupplier.getOAID();
                    String vaid = idSupplier.getVAID();
                    String aaid = idSupplier.getAAID();
                    // All three IDs are written together from the same supplier, so the stored
                    // VAID and AAID always come from the same SDK reply as the OAID.
                    ZYSPUtils.putString(context,ZYSPUtils.DEVICE_OAID, oaid);
                    ZYSPUtils.putString(context,ZYSPUtils.DEVICE_VAID, vaid);
                    ZYSPUtils.putString(context,ZYSPUtils.DEVICE_AAID, aaid);
                    ZYLogUtils.i("-----oaid："+oaid);
                    ZYLogUtils.i("-----vaid："+vaid);
                    ZYLogUtils.i("-----aaid："+aaid);
                }
            });
        }
    }

    /**
     * OAID设备唯一标识
     *
     * @param context
     */
    public static String getOAID(Context context) {
        // Reads only the stored value and never starts a lookup, so it returns an empty string
        // until getOAIDToSP's callback has saved one.
        String deviceOaid = ZYSPUtils.getString(context, ZYSPUtils.DEVICE_OAID, "");
        if (!TextUtils.isEmpty(deviceOaid)) {
            return deviceOaid;
        }
        return "";
    }

    /**
     * VAID应用开发者标识
     *
     * @param context
     */
    public static String getVAID(Context context) {
        // Stored by the same callback as the OAID, so it is empty under the same conditions.
        String deviceVaid = ZYSPUtils.getString(context, ZYSPUtils.DEVICE_VAID, "");
        if (!TextUtils.isEmpty(deviceVaid)) {
            return deviceVaid;
        }
        return "";
    }

    /**
     * AAID应用匿名标识
     *
     * @param context
     */
    public static String getAAID(Context context) {
        // Like getVAID, this value exists only after getOAIDToSP's callback has stored it.
        String deviceAaid = ZYSPUtils.getString(context, ZYSPUtils.DEVICE_AAID, "");
        if (!TextUtils.isEmpty(deviceAaid)) {
            return deviceAaid;
        }
        return "";
    }

    public static String getOsVer() {
        String osVer = null;
        try {
            // Returns the release string as the platform reports it; an empty value becomes an
            // empty string rather than null.
            osVer = android.os.Build.VERSION.RELEASE;// Android版本
        } catch (NumberFormatException e) {
            ZYLogUtils.e(e.toString());
        }
        if (TextUtils.isEmpty(osVer)) {
            osVer = "";
        }
        return osVer;
    }

    public static String getTerminInfo() {
        String terminalInfo = null;
        try {
            // Joins brand and model with one space; for example brand "acme" and model "X1" give
            // "acme X1".
            terminalInfo = Build.BRAND + " " + Build.MODEL;
        } catch (NumberFormatException e) {
            ZYLogUtils.e(e.toString());
        }
        if (TextUtils.isEmpty(terminalInfo)) {
            terminalInfo = "";
        }
        return terminalInfo;
    }

    public static String getTerminInfo_() {
        String terminalInfo = null;
        try {
            // Builds the same brand-and-model string as getTerminInfo.
            terminalInfo = Build.BRAND + " " + Build.MODEL;
        } catch (NumberFormatException e) {
            ZYLogUtils.e(e.toString());
        }
        if (TextUtils.isEmpty(terminalInfo)) {
            terminalInfo = "";
        }
        return terminalInfo;
    }

    /**
     * 软件版本
     *
     * @param context 上下文
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // Flags 0 ask for the basic package record only, which is enough for versionName and
            // versionCode.
            versionName = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
            // A null or empty versionName becomes an empty string; a lookup failure is logged and
            // also leaves the empty string.
            if (null != versionName && versionName.length() > 0) {
            } else {
                versionName = "";
            }
        } catch (Exception e) {
            ZYLogUtils.e("VersionInfo: " + e);
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            ZYLogUtils.e("VersionInfo: " + e);
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 扩展信息
     *
     * @param context
     */
    public static String getExtend(Context context) {
        JSONObject jsonObjec = new JSONObject();
        try {
            // Fields are added in a fixed order; for example, with no asset and nothing stored
            // yet, the result is
            // {"encode":"1","androidId":"<id>","oaid":"","package_name":"<pkg>"}.
            jsonObjec.put("encode", "1");
            jsonObjec.put("androidId", getAndroidId(context));
            jsonObjec.put("oaid", getOAID(context));
            jsonObjec.put("package_name", context.getPackageName());
            
            // Add parameters from biligame_package_info.json
            try (InputStream is = context.getAssets().open("biligame_package_info.json")) {
                // The whole asset is read in one call into a buffer sized by available(), then
                // decoded as UTF-8 before parsing.
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                String json = new String(buffer, StandardCharsets.UTF_8);
                JSONObject packageInfo = new JSONObject(json);
                // Missing keys fall back to false and 0, so when the file parses, both bz_ fields
                // are always present.
                jsonObjec.put("bz_is_ad", packageInfo.optBoolean("is_ad", false));
                jsonObjec.put("bz_type", packageInfo.optInt("type", 0));
            } catch (Exception e) {
                ZYLogUtils.i("biligame_package_info.json not found or invalid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjec.toString();
    }
    /**
     * 设备唯一标识码;
     *
     * @param context context
     * @return imei
     */
    public static String getIMEI(Context context) {
        String sUniqueID = "";
        try {
            // Above API 28, or without phone-state permission, the sixteen-zero value is returned
            // at once, and the getIMEIByDeviceId fallback below is not reached.
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.P){
                sUniqueID="0000000000000000";
                return sUniqueID;
            }
            //检查权限
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                sUniqueID = "0000000000000000";
                return sUniqueID;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            // Below Lollipop getDeviceId is called directly; on newer versions getImei is found
            // and called by reflection.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                sUniqueID = tm.getDeviceId();
            } else {
                Method method = tm.getClass().getMethod("getImei");
                //Allow method to accessed
                method.setAccessible(true);
                //Retrieve the value by invoking method on tm instance
                sUniqueID = (String) method.invoke(tm);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception clears the result, which sends control to the getDeviceId fallback
            // below.
            sUniqueID = "";
        }
        // A null or empty telephony result, or a failed lookup, falls back to getDeviceId.
        if (TextUtils.isEmpty(sUniqueID)) {
            sUniqueID = getIMEIByDeviceId(context);
        }

        // When both lookups give nothing, the sixteen-zero value is used, so getIMEI never returns
        // null or an empty string.
        if (TextUtils.isEmpty(sUniqueID)) {
            sUniqueID = "0000000000000000";
        }

        return sUniqueID;
    }
    /**
     * Repeats getIMEI's version and permission guards, but returns null when there is no telephony
     * service or the call throws; getIMEI treats that null as empty.
     */
    private static String getIMEIByDeviceId(Context context) {
        try {
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.P){
                return "0000000000000000";
            }
            //检查权限
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                return "0000000000000000";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null == tm) {
                return null;
            }
            return tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * 获取本地Ip
     *
     * @param context
     */
    @SuppressLint("MissingPermission")
    public static String getLocalIpAddress(Context context) {
        // The context is not used; the address comes from the SDK singleton's synchronous getter.
        return ZhuyueSDK.getInstance().getIpAddressSync();
    }

    public static String getLocalIpAddress_(Context context) {
        // Uses the SDK's second getter, getIpAddressSync_, instead of getIpAddressSync.
        return ZhuyueSDK.getInstance().getIpAddressSync_();
    }

    /**
     * 检测网络是否连接
     *
     * @param context
     */
    public static boolean checkEnable(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Returns true only when there is an active network and it reports itself as available.
        if ((networkInfo != null) && (networkInfo.isAvailable())) {
            return true;
        }
        return false;
    }

    public static String int2ip(int i) {
        // Shifts bind tighter than &, so each term takes one byte, lowest byte first; for example
        // 0x0100A8C0 gives 192.168.0.1.
        return (i & 0xff) + "." + (0xff & i >> 8) + "." + (0xff & i >> 16) + "." + (0xff & i >> 24);
    }
}
