package zalvito.luotuo.ui.elsewin;

//应用内浏览器：与 Activity_JiaYou_XJ 相同，取 title 与 url
public class Activity_Webview extends Activity_JiaYou_XJ {
}
