/* Stand-in for the Weex engine (not served): image quality. */
package com.taobao.weex.dom;

public enum WXImageQuality {
    AUTO
}
