/* Stand-in for com.tencent.wework.api.model.BaseMessage of the WeCom SDK: what every message carries about the sending app. */
package com.tencent.wework.api.model;

public class BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
