/* Stand-in for the Weex engine (not served): image loading options. */
package com.taobao.weex.common;

public class WXImageStrategy {
}
