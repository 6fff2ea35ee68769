/*
 * init sets up the UserAction statistics SDK and the MSDKDnsResolver singleton, after which
 * getAddrByName asks that resolver to resolve a host name. Exceptions during setup are only
 * printed, so startup continues even if the resolver was not initialised.
 */
package org.cocos2dx.lua;

import com.tencent.beacon.event.UserAction;
import com.tencent.msdk.dns.MSDKDnsResolver;

public class HttpDnsManager {
    private  static final String appkey = "YOUR_DNS_APP_KEY";
    private  static final String dnsID = "YOUR_DNS_ID";
    private  static final String dnsKey = "YOUR_DNS_KEY";
    private static AppActivity mContext;

    public static void init(AppActivity context){
        mContext = context;

        try {
            /**初始化统计SDK*/
            UserAction.setAppKey("YOUR_QQ_APP_ID");
            UserAction.initUserAction(mContext.getApplicationContext());
            //HttpDns初始化：
            MSDKDnsResolver.getInstance().init(mContext, appkey, dnsID, dnsKey, true, 1000);
            // 上报 openid
            MSDKDnsResolver.getInstance().WGSetDnsOpenId("NULL");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String getAddrByName(String url) {
        return MSDKDnsResolver.getInstance().getAddrByName(url);
    }
}
