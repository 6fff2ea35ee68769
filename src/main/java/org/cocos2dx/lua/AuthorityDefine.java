package org.cocos2dx.lua;

/**
 * 权限请求码的定义
 */

public class AuthorityDefine {
    /**
     * 直接申请权限时使用的请求码
     */
    public static final int REQ_CODE_NO_RETRY = 1;

    /**
     * 前往应用设置界面开启权限时使用的请求码
     */
    public static final int REQ_CODE_ALWAYS_RETRY = 2;
}
