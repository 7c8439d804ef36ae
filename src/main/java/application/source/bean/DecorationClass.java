package application.source.bean;

/**
 * 全部功能的分类
 */
public class DecorationClass
{   
    /** 主图片地址 */
    public String icon;
    
    /** 标签 */
    public String text;
    
    /** 标记编码 */
    public String code;
    
    /** 跳转地址 */
    public String url;
}
