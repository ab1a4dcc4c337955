/* Stand-in for the Ali auth session (not served): the signed-in Taobao account. */
package com.ali.auth.third.core.model;

public class Session {
    public String openId;
    public String nick;
    public String avatarUrl;
    public String topAuthCode;
    public String topExpireTime;
}
