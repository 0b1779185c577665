// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which can't be had here: the listener of
// an authorization's outcome.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException exception);

    void onCancel();
}
