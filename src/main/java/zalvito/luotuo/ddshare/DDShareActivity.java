package zalvito.luotuo.ddshare;

import cn.sharesdk.dingding.utils.DingdingHandlerActivity;

/**
 * 钉钉分享回调activity
 */
public class DDShareActivity extends DingdingHandlerActivity {

}
