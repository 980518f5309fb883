// Stand-in for HumeSDK, a device service that reads the channel packaging writes into the
// installed apk: here the zip comment of the apk that the app's sourceDir names.
package com.bytedance.hume.readapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.zip.ZipFile;

public class HumeSDK {

    /** "" when the context is null, the apk has no comment, or it can't be read. */
    public static String getChannel(Context context) {
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return "";
        }
        try (ZipFile apk = new ZipFile(info.sourceDir)) {
            String comment = apk.getComment();
            return comment == null ? "" : comment.trim();
        } catch (IOException e) {
            return "";
        }
    }
}
