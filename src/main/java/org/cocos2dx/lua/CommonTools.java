/*
 * Lets Lua read and clear the system clipboard. Both methods post their work to the UI thread.
 * getClipBoardTxt then posts the result to the GL thread, where the Lua function handle is called
 * with the text and released.
 */
package org.cocos2dx.lua;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Static helpers called from Lua. init must run before any other method, because every method uses
 * mContext without a null check.
 */
public class CommonTools {
    private static final String TAG = "CommonTools";
    public static Cocos2dxActivity mContext;

    public static void init(Cocos2dxActivity context){
        mContext = context;
    }

    /**
     * The value -999 means no Lua callback: a handle with that value gets no reply and is not
     * released.
     */
    public static int luaCallback_clipBoardTxt = -999;
    public static void getClipBoardTxt(final int luaCallback){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                luaCallback_clipBoardTxt = luaCallback;
                ClipboardManager clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cd = clipboard.getPrimaryClip();

                // Stays empty when there is no clip, no first item, or the item holds no text, so
                // Lua receives a string in every case.
                String content = "";
                if (cd != null) {
                    ClipData.Item item = cd.getItemAt(0);
                    if (item != null) {
                        try {
                            // getText can return null for an item without text; the exception from
                            // toString is swallowed and content stays empty.
                            content = item.getText().toString();
                        } catch (Exception e) {
                        }
                    }
                }
                if(luaCallback != -999){
                    final String finalContent = content;
                    mContext.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if (luaCallback != -999){
                                // The handle is released right after the call, so each handle
                                // passed in is used only once.
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, finalContent);
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
                            }
                        }
                    });
                }
            }
        });
    }

    public static void clearClipBoardTxt(){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Clearing replaces the primary clip with an empty plain-text clip that has no
                // label.
                ClipData cd = ClipData.newPlainText(null, "");

                clipboard.setPrimaryClip(cd);
                if (clipboard.hasPrimaryClip()) {
                    clipboard.getPrimaryClip().getItemAt(0).getText();
                }
            }
        });
    }
}
