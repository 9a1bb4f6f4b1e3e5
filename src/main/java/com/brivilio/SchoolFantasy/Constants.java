/*
 * Holds one app identifier string constant for other code to read.
 */
package com.brivilio.SchoolFantasy;

public class Constants {
    //微信appID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
