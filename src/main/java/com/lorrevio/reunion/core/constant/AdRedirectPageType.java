/*
 * Integer codes for an ad's redirect target: a download page or Google Play.
 */
package com.lorrevio.reunion.core.constant;

public class AdRedirectPageType {

    public static final int DOWNLOAD_PAGE = 1;      //跳转下载页
    public static final int GOOGLE_PLAY = 2;        //定制包跳转GooglePlay
}
