/* Stand-in for Alibaba Baichuan's sign-in callback (not served). */
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int loginResult, String openId, String nick);

    void onFailure(int code, String msg);
}
