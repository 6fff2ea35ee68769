// Stand-in for the QQ SDK's callback (see com.tencent.tauth.Tencent).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
