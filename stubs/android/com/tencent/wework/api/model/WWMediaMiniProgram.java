/* Stand-in for com.tencent.wework.api.model.WWMediaMiniProgram of the WeCom SDK: a mini-program card. */
package com.tencent.wework.api.model;

public class WWMediaMiniProgram extends BaseMessage {
    public String schema;
    /** The mini program's original id. */
    public String username;
    public String path;
    public String title;
    public String description;
    public byte[] hdImageData;
}
