// Stand-in for the carrier one-touch login SDK (RichAuth), a sign-in service: the look of its auth
// page. The stand-in's page stacks its views, so offsets and a few fine styling values it is given
// change nothing.
package com.rich.oauth.core;

import android.graphics.Color;
import android.view.View;

/**
 * Collects the auth page's look: each Builder setter that is not ignored writes straight into the
 * one UIConfigBuild the Builder holds, and build() copies the content view in and returns that
 * same object, so a second build() gives the same instance and setters called after build() still
 * change it.
 */
public class UIConfigBuild {
    View contentView;
    int numberColor = Color.BLACK;
    int numberSize = 20;
    boolean numberBold;
    int loginBtnBg;
    String loginBtnText = "";
    int loginBtnTextSize = 15;
    boolean loginBtnTextBold;
    int loginBtnWidth = 240;
    int loginBtnHeight = 45;
    int loginBtnTextColor = Color.WHITE;
    int loginBtnMarginLeft;
    int loginBtnMarginRight;
    boolean protocolSelected;
    int uncheckWay;
    String checkTipText;
    String protocolName;
    String protocolUrl;
    String secondProtocolName;
    String secondProtocolUrl;
    String privacyContentText = "";
    boolean privacyBookSymbol;
    int privacyClauseColor = 0xff2f61ad;
    int privacyBaseColor = 0xff666666;
    int privacyTextSize = 11;
    int privacyMarginLeft;
    int privacyMarginRight;
    boolean privacyGravityCenter;
    int privacyNavBgColor;
    int privacyNavLayoutId;
    boolean windowMode;
    int windowWidth;
    int windowHeight;
    int windowThemeId;
    boolean backButton;
    String pageInAnim;

    public static class Builder {
        public View contentView;
        private final UIConfigBuild mConfig = new UIConfigBuild();

        public Builder setAuthContentView(View view) {
            contentView = view;
            return this;
        }

        public Builder setStatusBar(int color, boolean lightText) {
            return this;
        }

        public Builder setFitsSystemWindows(boolean fits) {
            return this;
        }

        public Builder setNumberColor(int color) {
            mConfig.numberColor = color;
            return this;
        }

        public Builder setNumberSize(int sizeDp, boolean bold) {
            mConfig.numberSize = sizeDp;
            mConfig.numberBold = bold;
            return this;
        }

        public Builder setNumberOffsetX(int offset) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offset) {
            return this;
        }

        public Builder setLoginBtnBg(int drawableId) {
            mConfig.loginBtnBg = drawableId;
            return this;
        }

        public Builder setLoginBtnText(String text) {
            mConfig.loginBtnText = text;
            return this;
        }

        public Builder setLoginBtnTextSize(int sizeSp) {
            mConfig.loginBtnTextSize = sizeSp;
            return this;
        }

        public Builder setLoginBtnTextBold(boolean bold) {
            mConfig.loginBtnTextBold = bold;
            return this;
        }

        public Builder setLoginBtnWidth(int widthDp) {
            mConfig.loginBtnWidth = widthDp;
            return this;
        }

        public Builder setLoginBtnHight(int heightDp) {
            mConfig.loginBtnHeight = heightDp;
            return this;
        }

        public Builder setLoginBtnTextColor(int color) {
            mConfig.loginBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnOffsetY_B(int offset) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offset) {
            return this;
        }

        public Builder setLogBtnMarginLeft(int marginDp) {
            mConfig.loginBtnMarginLeft = marginDp;
            return this;
        }

        public Builder setLogBtnMarginRight(int marginDp) {
            mConfig.loginBtnMarginRight = marginDp;
            return this;
        }

        public Builder setProtocolSelected(boolean selected) {
            mConfig.protocolSelected = selected;
            return this;
        }

        public Builder setUnCheckWay(int way) {
            mConfig.uncheckWay = way;
            return this;
        }

        public Builder setCheckTipText(String text) {
            mConfig.checkTipText = text;
            return this;
        }

        public Builder setProtocol(String name, String url) {
            mConfig.protocolName = name;
            mConfig.protocolUrl = url;
            return this;
        }

        public Builder setSecondProtocol(String name, String url) {
            mConfig.secondProtocolName = name;
            mConfig.secondProtocolUrl = url;
            return this;
        }

        /** "$$运营商条款$$" in the text stands for the operator's agreement. */
        public Builder setPrivacyContentText(String text) {
            mConfig.privacyContentText = text;
            return this;
        }

        public Builder setPrivacyBookSymbol(boolean bookSymbol) {
            mConfig.privacyBookSymbol = bookSymbol;
            return this;
        }

        public Builder setPrivacyColor(int clauseColor, int baseColor) {
            mConfig.privacyClauseColor = clauseColor;
            mConfig.privacyBaseColor = baseColor;
            return this;
        }

        public Builder setPrivacyOffsetY(int offset) {
            return this;
        }

        public Builder setPrivacyOffsetY_B(int offset) {
            return this;
        }

        public Builder setPrivacyMarginLeft(int marginDp) {
            mConfig.privacyMarginLeft = marginDp;
            return this;
        }

        public Builder setPrivacyMarginRight(int marginDp) {
            mConfig.privacyMarginRight = marginDp;
            return this;
        }

        public Builder setPrivacyTextSize(int sizeSp) {
            mConfig.privacyTextSize = sizeSp;
            return this;
        }

        public Builder setClauseBaseColor(int color) {
            return this;
        }

        public Builder setClauseColor(int color) {
            return this;
        }

        public Builder setIsGravityCenter(boolean center) {
            mConfig.privacyGravityCenter = center;
            return this;
        }

        public Builder setCheckBoxLocation(int location) {
            return this;
        }

        public Builder setCheckBoxImageWidth(int widthDp) {
            return this;
        }

        public Builder setCheckBoxImageheight(int heightDp) {
            return this;
        }

        public Builder setPrivacyNavBgColor(int color) {
            mConfig.privacyNavBgColor = color;
            return this;
        }

        public Builder setPrivacyNavTextColor(int color) {
            return this;
        }

        public Builder setPrivacyNavTextSize(int sizeSp) {
            return this;
        }

        /** The bar layout shown above an agreement the user opens from the protocol text. */
        public Builder setPrivacyNavReturnBackClauseLayoutResID(int layoutId) {
            mConfig.privacyNavLayoutId = layoutId;
            return this;
        }

        public Builder setAuthPageWindowMode(boolean windowMode) {
            mConfig.windowMode = windowMode;
            return this;
        }

        public Builder setAuthPageWindowWith(int widthDp) {
            mConfig.windowWidth = widthDp;
            return this;
        }

        public Builder setAuthPageWindowHight(int heightDp) {
            mConfig.windowHeight = heightDp;
            return this;
        }

        public Builder setAuthPageWindowOffsetX(int offset) {
            return this;
        }

        public Builder setAuthPageWindowOffsetY(int offset) {
            return this;
        }

        public Builder setAuthPageWindowThemeId(int styleId) {
            mConfig.windowThemeId = styleId;
            return this;
        }

        public Builder setAuthPageWindowBottom(int bottom) {
            return this;
        }

        /** Whether the back key reaches onPressBackListener. */
        public Builder setBackButton(boolean enabled) {
            mConfig.backButton = enabled;
            return this;
        }

        /** Anim resource names; the page plays the entering one when it opens. */
        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            mConfig.pageInAnim = enterAnim;
            return this;
        }

        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            return this;
        }

        public UIConfigBuild build() {
            mConfig.contentView = contentView;
            return mConfig;
        }
    }
}
