// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which can't be had here: a web page card (title, description, link, thumbnail as PNG bytes).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        thumbData = ImageObject.png(bitmap);
    }
}
