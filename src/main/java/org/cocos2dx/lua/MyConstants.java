/*
 * Compile-time constants for the channel id, third-party app ids, merchant and API keys, and the
 * push message key; MiAppApplication reads UM_MESSAGE_SECRET when it configures push.
 */
package org.cocos2dx.lua;

public class MyConstants {
    public static final int CHANNEL_ID = 102;// 渠道 ID,应用市场id
    public static final  String APP_ID_WX = "YOUR_WX_APP_ID"; //第三方APPID
    public static final  String MCH_ID = "YOUR_MCH_ID";//商户号
    public static final  String API_KEY = "YOUR_API_KEY"; //API 密钥
    public static final  String APP_ID_QQ = "YOUR_QQ_APP_ID";//第三分APPID---腾讯申请的AppID

    public static final  String CSJ_APP_ID = "YOUR_CSJ_APP_ID";//----穿山甲
    public static final  String CSJ_APP_NAME = "趣掼蛋";//----穿山甲

    public static final  String UM_MESSAGE_SECRET = "YOUR_UM_MESSAGE_SECRET";//消息推送
}
