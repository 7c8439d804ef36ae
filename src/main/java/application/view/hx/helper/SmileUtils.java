/*
 * Static, mutable table; Pattern keys use identity equality, so a lookup needs the same instance.
 */
package application.view.hx.helper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 表情文字与表情图片的对应表; 项目中没有表情图片资源, 表为空, 文字原样显示
 */
public class SmileUtils {

    public static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();
}
