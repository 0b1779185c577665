// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which can't be had here: a failed call.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
