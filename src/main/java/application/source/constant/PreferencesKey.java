package application.source.constant;

/**
 * SP Key
 */
public interface PreferencesKey
{
    /** 读取欢迎页 版本码 */
    public static final String READ_WELCOME_VERSION_CODE = "versionCodeReadWelcome";
}
