/*
 * Subclass with its own instance; this getInstance hides the parent's static method rather than
 * overriding it.
 */
package application.view.sortlist;

/**
 * 汉字转拼音, 与 application.source.utils.pinyin.CharacterParser 相同
 */
public class CharacterParser extends application.source.utils.pinyin.CharacterParser {

    private static final CharacterParser sInstance = new CharacterParser();

    public static CharacterParser getInstance() {
        return sInstance;
    }
}
