package application.source.utils.pinyin;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母。GB2312一级汉字按拼音排序, 由每个字母的第一个字的区位码即可查出首字母;
 * 二级汉字、GB2312以外的字和其它字符原样保留
 */
public class CharacterParser {

    /** 一级汉字中每个声母的第一个字, 与LETTERS一一对应 */
    private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    /** 一级汉字之后的第一个编码 */
    private static final int LEVEL1_END = 0xD7FA;
    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final int[] CODES = new int[FIRST_CHARS.length()];

    static {
        for (int i = 0; i < CODES.length; i++) {
            CODES[i] = gbCode(FIRST_CHARS.charAt(i));
        }
    }

    private static final CharacterParser sInstance = new CharacterParser();

    public static CharacterParser getInstance() {
        return sInstance;
    }

    private static int gbCode(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        return bytes.length == 2 ? (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff) : -1;
    }

    /**
     * 每个汉字换成小写拼音首字母, 如"张三"得"zs", 其它字符不变
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            int code = gbCode(c);
            char letter = c;
            if (code >= CODES[0] && code < LEVEL1_END) {
                int i = CODES.length - 1;
                while (code < CODES[i]) {
                    i--;
                }
                letter = LETTERS.charAt(i);
            }
            sb.append(letter);
        }
        return sb.toString();
    }
}
