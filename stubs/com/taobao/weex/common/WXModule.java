/* Stand-in for the Weex engine (not served): a module a page calls; the instance sets itself here. */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
