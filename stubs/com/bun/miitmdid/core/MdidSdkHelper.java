// Stand-in for the MSA device identifier SDK (miitmdid), a device service. The ids are derived
// from this device's ANDROID_ID: the OAID from it alone, the VAID and AAID from it and the app's
// package. A device without an ANDROID_ID offers none. It answers on the main thread.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(androidId)) {
            main.post(() -> listener.OnSupport(false, null));
            return;
        }
        String app = context.getPackageName() + "|" + androidId;
        String oaid = id("oaid|" + androidId);
        String vaid = id("vaid|" + app);
        String aaid = id("aaid|" + app);
        if (isLogOn) {
            Log.d("MdidSdkHelper", "oaid " + oaid + " vaid " + vaid + " aaid " + aaid);
        }
        main.post(() -> listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        }));
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
