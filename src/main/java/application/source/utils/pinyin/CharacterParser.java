/*
 * Converts Chinese text to toneless lowercase pinyin through pinyin4j, one character at a time. It
 * uses one shared output format, configured once in the static block, and callers reach it through
 * a shared instance.
 */
package application.source.utils.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(pinyin4j): 每个汉字取第一个读音, 小写不带声调; 其它字符原样保留
 */
public class CharacterParser {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as "v", so lü is spelled "lv".
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private static final CharacterParser sInstance = new CharacterParser();

    public static CharacterParser getInstance() {
        return sInstance;
    }

    /**
     * 每个汉字换成拼音, 如"张三"得"zhangsan", 其它字符不变
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        // A null argument throws NullPointerException here.
        for (char c : chs.toCharArray()) {
            String[] readings = null;
            try {
                // pinyin4j returns null for characters that have no pinyin, such as Latin letters
                // or digits.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // After this exception readings stays null, so the character is kept as it is.
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                // Polyphonic characters take only the first reading, so the result can differ from
                // the spoken one.
                sb.append(readings[0]);
            } else {
                // E.g. "张3" gives "zhang3".
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
