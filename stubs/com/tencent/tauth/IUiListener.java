// Stand-in for the Tencent QQ SDK (com.tencent.tauth), which can't be had here: the listener of a share's outcome.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
