// Stand-in for the carrier one-touch login SDK (RichAuth), a sign-in service: its constants.
package com.rich.oauth.util;

public class AuthConstants {
    /** Uncheck way: pressing login unchecked asks the host for a second consent dialog. */
    public static final int AUTHUNCHECKWAY_SECONDAUTHDIALOG = 1;
}
