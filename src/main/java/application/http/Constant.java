/*
 * Static settings: the camera cache and avatar file names with their .jpg suffix, plus the SMS
 * verification key and endpoint.
 */
package application.http;

public class Constant {
    /** 拍照缓存图片名 */
    public static String cacheFileName = "cache.jpg";
    /** 头像图片名 */
    public static String portraitFileName = "portrait.jpg";
    public static String portraitFileFormat = ".jpg";

    /** 短信验证 */
    public static String SMSAppkey = "sms-appkey";
    public static String SMSVerifyPath = "http://sms.example/sms/verify";
}
