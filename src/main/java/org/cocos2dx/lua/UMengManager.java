/*
 * Sends login and payment events from game code to UMeng analytics as named custom events, each
 * with a map of string attributes. init must run first, because every event call passes mContext.
 */
package org.cocos2dx.lua;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 使用UMeng的管理类
 */
public class UMengManager {
    public static Cocos2dxActivity mContext;

    public static void init(Cocos2dxActivity context) {
        mContext = context;
    }

    /**
     * Sends the "__login" event, with the account stored under "userid".
     */
    public static void doLoginMonitor(String account) {
        Map<String,String> map = new HashMap<>();
        map.put("userid",account);
        MobclickAgent.onEvent(mContext,"__login",map);
    }

    /**
     * Builds the same four-key map as doPayFinishMonitor, and only the event name differs; amount
     * is passed as text.
     */
    public static void doPayMonitor(String userName,String orderId,String item,String amount){
        Map<String,String> map = new HashMap<>();
        map.put("userid",userName);
        map.put("orderid",orderId);
        map.put("item",item);
        map.put("amount",amount);
        MobclickAgent.onEvent(mContext,"__submit_payment",map);
    }

    public static void doPayFinishMonitor(String userName,String orderId,String item,String amount){
        Map<String,String> map = new HashMap<>();
        map.put("userid",userName);
        map.put("orderid",orderId);
        map.put("item",item);
        map.put("amount",amount);
        MobclickAgent.onEvent(mContext,"__finish_payment",map);
    }

}
