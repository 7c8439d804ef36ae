/*
 * Declares shared String constants whose values are the key text itself, e.g. VERSION_NAME holds
 * version_name.
 */
package application.source.app;

/**
 * 所有缓存的常量列表
 */
public class MyAppCacheMapping {

    public static final String progressID = "progressID";/*项目id*/

    public static final String ConversationType = "ConversationType";/*通讯*/
    /**
     * 相册,相机选择过程中,最后选择的列表的缓存
     */
    public static final String photo_intent_list = "photo_intent_list";

    public static final String VERSION_NAME = "version_name";
}
