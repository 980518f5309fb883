/*
 * Turns a login response string into the shared user entity, stores the tokens locally and routes
 * the player by the verification state carried inside the ID token. The response JSON gives code,
 * err and a data object with id_token and refresh_token. The middle dot-separated segment of
 * id_token is decoded with ZYCodeUtils.decode and parsed as JSON into the user-info fields. The
 * auth value then picks the real-name screen, the minor-restriction screen, the play-time screen
 * or a direct login-success call. Any exception thrown while parsing or casting is caught at the
 * end and only logged.
 */
package com.zendalia.chal_zhuyue.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.R;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.login.ZYMinorityActivity;
import com.zendalia.chal_zhuyue.login.ZYRealnameActivity;
import com.zendalia.chal_zhuyue.login.ZYtimeCountAct;
import com.zendalia.chal_zhuyue.login.entity.ZyUserEntity;
import com.zendalia.utils.ZYToastUtils;

public class ZYSaveInfoUtils {
    /**
     * number is stored as given under USERNUMBERREAL. For auth 1, 3 and allowed auth 2, isShowTime
     * chooses between launching the play-time screen and reporting login success.
     */
    public static void saveUserInfo(String number, String str, Context context, boolean isShowTime) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(str);
            if (jsonObject != null) {
                ZyUserEntity zyUserEntity = new ZyUserEntity();
                // These direct casts expect exact JSON types. A value of another type, such as a
                // string where an Integer is expected, throws ClassCastException, which the outer
                // catch logs, and every later step is skipped.
                zyUserEntity.setCode((Integer) jsonObject.get("code"));
                zyUserEntity.setErr((String) jsonObject.get("err"));
                JSONObject dataJson = jsonObject.getJSONObject("data");
                if (dataJson != null) {
                    ZyUserEntity.DataBean dataEntity = new ZyUserEntity.DataBean();
                    dataEntity.setId_token((String) dataJson.get("id_token"));
                    dataEntity.setRefresh_token((String) dataJson.get("refresh_token"));
                    zyUserEntity.setData(dataEntity);
                    // The entity is published before the token is parsed. If the token check or
                    // decoding then fails, the game center still holds the entity with its tokens
                    // but without user info.
                    ZYGameCenter.getInstance().setmUser(zyUserEntity);
                    int userInfoStartIndex = zyUserEntity.getData().getId_token().indexOf(".");
                    int userInfoEndIndex = zyUserEntity.getData().getId_token().lastIndexOf(".");
                    // 令牌中间段需非空
                    if (userInfoStartIndex >= 0 && userInfoEndIndex > userInfoStartIndex + 1) {
                        String userInfo = zyUserEntity.getData().getId_token().substring(userInfoStartIndex + 1, userInfoEndIndex);
                        ZYLogUtils.i(userInfo);
                        userInfo = ZYCodeUtils.decode(userInfo);
                        ZYLogUtils.i("current userinfo ：" + userInfo);
                        JSONObject userInfoJson = JSONObject.parseObject(userInfo);
                        ZyUserEntity.UserInfo userInfoEntity = new ZyUserEntity.UserInfo();
                        userInfoEntity.setAge((Integer) userInfoJson.get("age"));
                        userInfoEntity.setAuth((Integer) userInfoJson.get("auth"));
                        userInfoEntity.setMinor_allow((Integer) userInfoJson.get("minor_allow"));
                        userInfoEntity.setBindphone((Integer) userInfoJson.get("bindphone"));
                        userInfoEntity.setSimp((String) userInfoJson.get("simp"));
                        userInfoEntity.setTakeover((Integer) userInfoJson.get("takeover"));
                        userInfoEntity.setExp((Integer) userInfoJson.get("exp"));
                        userInfoEntity.setIat((Integer) userInfoJson.get("iat"));
                        userInfoEntity.setKey((String) userInfoJson.get("key"));
                        // The sid field is filled from the token's openid key.
                        userInfoEntity.setSid((String) userInfoJson.get("openid"));
                        userInfoEntity.setNopwd((Integer) userInfoJson.get("nopwd"));
                        userInfoEntity.setTid((Integer) userInfoJson.get("tid"));
                        zyUserEntity.setUserInfo(userInfoEntity);
                        // 实名认证跳转
                        if (zyUserEntity.getUserInfo().getAuth() == 0) {
                            context.startActivity(new Intent(context, ZYRealnameActivity.class)); // 跳转
                        }
                        // 实名认证跳转,错误情况！
                        if (zyUserEntity.getUserInfo().getAuth() == 4) {
                            ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_realname_again));
                            context.startActivity(new Intent(context, ZYRealnameActivity.class)); // 跳转
                        }
                        // These values are written before the switch because the play-time branch
                        // reads them back from storage.
                        ZYSPUtils.putString(context, ZYSPUtils.IDTOKEN, zyUserEntity.getData().getId_token());
                        ZYSPUtils.putString(context, ZYSPUtils.REFRESHTOKEN, zyUserEntity.getData().getRefresh_token());
                        ZYSPUtils.putString(context, ZYSPUtils.USERNUMBER, zyUserEntity.getUserInfo().getSimp());
                        ZYSPUtils.putString(context, ZYSPUtils.USERNUMBERREAL, number);
                        // Published again so the game center sees user info attached; this is the
                        // same instance passed to the earlier call.
                        ZYGameCenter.getInstance().setmUser(zyUserEntity);
                        // Auth values outside 0 to 4 match no case, so nothing follows the save.
                        switch (zyUserEntity.getUserInfo().getAuth()) {
                            case 0:
                                ZYLogUtils.i("当前账号身份证绑定失败 auth:" + zyUserEntity.getUserInfo().getAuth());
                                break;
                            case 1:
                            case 3:
                                // The play-time screen opens only if both the refresh token and
                                // the display number read back non-empty; otherwise nothing more
                                // happens for this login.
                                if (isShowTime) {
                                    // 查询本地，再次显示防沉迷提示
                                    String refreshToken = ZYSPUtils.getString(context, ZYSPUtils.REFRESHTOKEN, "");
                                    String saveUserNumber = ZYSPUtils.getString(context, ZYSPUtils.USERNUMBER, "");
                                    if (!TextUtils.isEmpty(saveUserNumber) && !TextUtils.isEmpty(refreshToken)) {
                                        Intent intent = new Intent(context, ZYtimeCountAct.class);
                                        intent.putExtra("number", saveUserNumber);
                                        context.startActivity(intent);
                                    }
                                } else {
                                    // Login success gets the openid-derived sid as both of its
                                    // first two arguments, followed by the ID token.
                                    ZYGameCenter.getInstance().setLoginSuccess(zyUserEntity.getUserInfo().getSid(), zyUserEntity.getUserInfo().getSid(), zyUserEntity.getData().getId_token());
                                }
                                break;
                            case 2:
                                // Auth 2 with minor_allow 0 goes to the minor-restriction screen.
                                // Any other minor_allow value is handled exactly like auth 1 and
                                // 3.
                                if (zyUserEntity.getUserInfo().getMinor_allow() == 0) {
                                    context.startActivity(new Intent(context, ZYMinorityActivity.class)); // 未成年且有限制
                                } else {
                                    if (isShowTime) {
                                        // 查询本地，再次显示防沉迷提示
                                        String refreshToken = ZYSPUtils.getString(context, ZYSPUtils.REFRESHTOKEN, "");
                                        String saveUserNumber = ZYSPUtils.getString(context, ZYSPUtils.USERNUMBER, "");
                                        if (!TextUtils.isEmpty(saveUserNumber) && !TextUtils.isEmpty(refreshToken)) {
                                            Intent intent = new Intent(context, ZYtimeCountAct.class);
                                            intent.putExtra("number", saveUserNumber);
                                            context.startActivity(intent);
                                        }
                                    } else {
                                        ZYGameCenter.getInstance().setLoginSuccess(zyUserEntity.getUserInfo().getSid(), zyUserEntity.getUserInfo().getSid(), zyUserEntity.getData().getId_token());
                                    }
                                }
                                break;
                            case 4:
                                ZYLogUtils.i("当前账号身份证绑定失败 auth:" + zyUserEntity.getUserInfo().getAuth());
                                break;
                        }
                    } else {
                        ZYLogUtils.e("Invalid token format");
                    }
                } else {
                    ZYLogUtils.e("Missing data in response");
                }
            } else {
                ZYLogUtils.e("Invalid response format");
            }
        } catch (Exception e) {
            ZYLogUtils.e("Error parsing user info: " + e.getMessage());
        }
    }
}
