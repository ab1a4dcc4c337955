/*
 * Stand-in for Alibaba Baichuan's Taobao sign-in, a sign-in service that is not rebuilt here:
 * showLogin signs one local account in at once, so the app's code after sign-in runs.
 */
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return session != null;
    }

    public Session getSession() {
        return session;
    }

    public void showLogin(AlibcLoginCallback callback) {
        session = new Session();
        session.openId = "local-taobao-user";
        session.nick = "淘宝用户";
        session.avatarUrl = "";
        session.topAuthCode = "local-auth-code";
        session.topExpireTime = String.valueOf(System.currentTimeMillis() / 1000 + 86400);
        callback.onSuccess(0, session.openId, session.nick);
    }

    public void logout(AlibcLoginCallback callback) {
        session = null;
        callback.onSuccess(0, "", "");
    }
}
