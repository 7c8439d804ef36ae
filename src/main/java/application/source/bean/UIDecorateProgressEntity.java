/*
 * Plain holder for one progress entry whose five constructors each fill a different subset of the
 * public fields. Any field a constructor skips stays null, or false for isWeb, so the constructor
 * chosen decides which texts and arrays a reader finds set. Arrays are stored as given, so later
 * changes to the caller's array show through here.
 */
package application.source.bean;

/**
 * 装修进度原始Data
 */
public class UIDecorateProgressEntity
{
    public String title;
    
    public String bracketContent;
    
    public String ovalText1;
    
    public String ovalText2;
    
    public String ovalText3;
    
    public String content1;
    
    public String content2;
    
    public String rightText;
    
    public String[] arrs1;
    
    public String[] arrs2;
    
    public String[] arrs3;
    
    /** 是否WEB跳转 */
    public boolean isWeb;
    
    
    /**
     * Sets bracketContent, two oval texts, both contents, arrs1 and isWeb; ovalText3, rightText,
     * arrs2 and arrs3 stay null.
     */
    public UIDecorateProgressEntity(String title, String bracketContent, String ovalText1, String ovalText2, String content1, String content2, String[] arrs1, boolean isWeb)
    {
        this.title = title;
        this.bracketContent = bracketContent;
        this.ovalText1 = ovalText1;
        this.ovalText2 = ovalText2;
        this.content1 = content1;
        this.content2 = content2;
        this.arrs1 = arrs1;
        this.isWeb = isWeb;
    }
    
    /**
     * Like the eight-argument form but without ovalText2, which stays null along with ovalText3,
     * rightText, arrs2 and arrs3.
     */
    public UIDecorateProgressEntity(String title, String bracketContent, String ovalText1, String content1, String content2, String[] arrs1, boolean isWeb)
    {
        this.title = title;
        this.bracketContent = bracketContent;
        this.ovalText1 = ovalText1;
        this.content1 = content1;
        this.content2 = content2;
        this.arrs1 = arrs1;
        this.isWeb = isWeb;
    }
    
    /**
     * Four Strings then two arrays; the next constructor also takes six arguments, but as five
     * Strings then one array, and Java picks between them by those types. Here bracketContent,
     * ovalText3, both contents and arrs3 stay null and isWeb false.
     */
    public UIDecorateProgressEntity(String title, String ovalText1, String ovalText2, String rightText, String[] arrs1, String[] arrs2)
    {
        super();
        this.title = title;
        this.ovalText1 = ovalText1;
        this.ovalText2 = ovalText2;
        this.rightText = rightText;
        this.arrs1 = arrs1;
        this.arrs2 = arrs2;
    }
    
    /**
     * Takes a third oval text instead of a second array, leaving bracketContent, both contents,
     * arrs2 and arrs3 null.
     */
    public UIDecorateProgressEntity(String title, String ovalText1, String ovalText2, String ovalText3, String rightText, String[] arrs1)
    {
        super();
        this.title = title;
        this.ovalText1 = ovalText1;
        this.ovalText2 = ovalText2;
        this.ovalText3 = ovalText3;
        this.rightText = rightText;
        this.arrs1 = arrs1;
    }
    
    /**
     * Widest form: sets all three arrays, all three oval texts and content2, but leaves
     * bracketContent and content1 null and isWeb false.
     */
    public UIDecorateProgressEntity(String title, String ovalText1, String ovalText2, String ovalText3, String content2, String rightText, String[] arrs1, String[] arrs2, String[] arrs3)
    {
        super();
        this.title = title;
        this.ovalText1 = ovalText1;
        this.ovalText2 = ovalText2;
        this.ovalText3 = ovalText3;
        this.content2 = content2;
        this.rightText = rightText;
        this.arrs1 = arrs1;
        this.arrs2 = arrs2;
        this.arrs3 = arrs3;
    }
    
    
    
}
