/*
 * Holds fixed Alipay credential constants as compile-time strings: the partner ID, the merchant
 * app ID, the merchant RSA2 private key and the Alipay public key in Base64 text.
 */
package zalvito.luotuo.alipay;

public final class Keys {

    //合作身份者ID
    public static final String DEFAULT_PARTNER = "YOUR_PARTNER_ID";
    //商户应用的APPID
    public static final String DEFAULT_APPID = "YOUR_APP_ID";
    //商户RSA私钥
    public static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";

    //支付宝公钥
    public static final String PUBLIC = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAumWM0rVjhM2E/EhY8hHjr/aPYgxe5asWUUGr0BeRiZDqRz/+zNJnR2G39A1m+Sq4UT7fWYS/F39ggZXg51frsWdYfdBDksvIxjBPCyMjmV2ku1LKlZe0aSFe2f0CYEzkBdd6REe5It+YAWz+yy13F65pFDXjJ/Mfb1EvalckMGBjYxPsHLmOelsW2yvulbEgd7q6A3LFh3yA3uZBtXa2Cd/7VYzd3amfimP+8qU67ur9WH4YCP5jkg6ZFT97/M+h8QkiRvp7xFijsxO+/DAvpZiw4SrdbdwnKvayJm4pact5VUDnLta2z6QNqLgF6I4vUmNIw31fEuHOY2Q/c/F4dQIDAQAB";
}
