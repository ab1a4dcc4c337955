/* Stand-in for ShareSDK's WeChat message (not served). */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}
