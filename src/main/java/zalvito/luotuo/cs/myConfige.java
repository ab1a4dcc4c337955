/*
 * Holds app-wide settings in mutable static fields. The API host is read from a system property
 * once, when the class loads, and AppTest.withApiHost swaps it temporarily.
 */
package zalvito.luotuo.cs;

public class myConfige {
    //API服务器地址：设置项 luotuo.api.host，默认指向本机
    public static String APP_APIServerHost = System.getProperty("luotuo.api.host", "http://127.0.0.1:8081/");
    public static String APP_APPID = "luotuo";
    public static String APP_packagename = "zalvito.luotuo";
    //友盟统计的appkey，为空时不统计
    public static String UM_appkey = "";
}
