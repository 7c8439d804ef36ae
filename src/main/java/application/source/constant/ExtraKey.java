/*
 * String keys for passing values between screens, grouped by the kind of value each carries. As
 * interface fields, each is implicitly public static final. Only the string value links a sender
 * to a receiver, so both sides must use the same constant or the exact same string.
 */
package application.source.constant;

/**
 * 通用的[Extra]实体Key
 */
public interface ExtraKey
{
    /**
     * Some Domain keys drop the Domain_ prefix in their value, as here, while others such as
     * Domain_DecorateContact keep it; only the value matters when the key is looked up.
     */
    public static final String Domain_DecorateProgress = "DecorateProgress";
    
    public static final String Decorate_webview = "Decorate_webview";

    /**
     * Its value differs from that of Decorate_webview by one letter, which keeps the two keys
     * distinct.
     */
    public static final String Promote_webview = "Pecorate_webview";

    public static final String Domain_DecorateProgressDetail = "DecorateProgressDetail";

    public static final String Domain_DecorateContact = "Domain_DecorateContact";

    public static final String Domain_House = "House";

    // ***************************************
    // Int
    // ***************************************

    /** 类型 */
    public static final String int_type = "int_type";

    public static final String int_max_number = "int_max_number";

    public static final String WebSite_webview = "WebSite_webview";

    /**
     * 跳转id
     */
    public static final String int_id = "int_id";
    /**
     * 跳转index
     */
    public static final String int_index = "int_index";
    /**
     * 跳转碎片角标
     */
    public static final String int_fragment_index = "int_fragment_index";
    public static final String Domain_MeasureHouse = "Domain_MeasureHouse";
    /**
     * 房子列表
     */
    public static final String List_MeasureHouse = "List_MeasureHouse";

    /** 测量房子的类型 */
    public static final String int_dateType = "int_dateType";
    /** 主页跳转 */
    public static final String home_break = "home_break";


    /**
     * The key string ends in 2, unlike the constant name, so any code using the raw string must
     * use that exact value.
     */
    public static final String unreadMessageCount = "unreadMessageCount2";

    public static final String rong_connect = "rong_connect";

    // ***************************************
    // String、URL
    // ***************************************
    /** Title */
    public static final String String_title = "String_title";
    /** 描述 */
    public static final String String_content = "String_content";
    /** 图片 */
    public static final String String_images = "String_images";
    public static final String String_picDes = "String_picDes";
    public static final String Domain_Picture = "Picture";

    public static final String List_domain = "List_domain";
    public static final String Domain_FriendCircle = "Domain_FriendCircle";
    public static final String Domain_article = "Domain_article";

    public static final String Domain_ZimeitiNews = "Domain_ZimeitiNews";

    public static final String decorate_no_key = "decorate_no_key";
    /** 日报类型  */
    public static final String int_shareType = "int_shareType";

    /**
     * Its value spells char where the name has chat; code matching the raw string must use the
     * value.
     */
    public static final String List_group_chat_users = "List_group_char_users";

    /**
     * String_id and int_id are separate keys, so a value put under one is not found under the
     * other.
     */
    public static final String String_id = "String_id";
    public static final String string_url = "string_url";
    public static final String String_name = "String_name";
    public static final String isURL = "isURL";
    public static final String String_ower_uid = "String_ower_uid";
    public static final String isFullURL = "isFullURL";
    public static final String NEW_DOMAIN_ARTICLE = "new_domain_article";

    public static final String Domain_ChatSystemMessage = "Domain_ChatSystemMessage";

    public  static final String Domain_ChatGroup = "Domain_ChatGroup";

    public static final String group_apply = "group_apply";
    /** 收到信息的域名  */
    public  static final String chat_message_broadcastReceiver_domain = "chat_message_broadcastReceiver_domain";

    public  static final String chat_message_broadcastReceiver_type = "chat_message_broadcastReceiver_type";
    /**
     * String_qr_code
     */
    public static final String String_qr_code = "String_qr_code";

    /** 案例集ViewPager类型【跳转1到大图 or WebView】 */
    public static final String int_viewPagerGalleryType = "int_viewPagerGalleryType";

    public static final String Domain_notepad = "Domain_notepad";
}
