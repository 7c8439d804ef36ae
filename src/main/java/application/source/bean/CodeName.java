package application.source.bean;

/**
 * Code、Name的json
 */
public class CodeName
{
    /** 代号 */
    public String code;
    
    /** 名字 */
    public String name;
}
