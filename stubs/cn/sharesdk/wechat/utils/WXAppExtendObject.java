/* Stand-in for ShareSDK's WeChat app message content (not served). */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
