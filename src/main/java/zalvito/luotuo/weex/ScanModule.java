/*
 * Weex module type that adds nothing to WXModule.
 */
package zalvito.luotuo.weex;

import com.taobao.weex.common.WXModule;

public class ScanModule extends WXModule {
}
