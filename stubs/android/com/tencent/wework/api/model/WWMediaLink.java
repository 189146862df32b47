/* Stand-in for com.tencent.wework.api.model.WWMediaLink of the WeCom SDK: a link with title, description and thumbnail. */
package com.tencent.wework.api.model;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WWMediaLink extends BaseMessage {
    public String title;
    public String description;
    public String webpageUrl;
    public String thumbUrl;
    public byte[] thumbData;

    /** Keeps the thumbnail as JPEG bytes; a null bitmap clears it. */
    public void setThumbImage(Bitmap bitmap) {
        if (bitmap == null) {
            thumbData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
