package application.source.bean;

import java.io.Serializable;

/**
 * 装修进度【联系电话】
 */
public class DecorateContact implements Serializable{
    /**
     * Serializable, so every field type must stay serializable; all are String.
     */
    public String id;//id
    public String name;// 姓名
    public String tel;//电话
    public String type;//身份类型
    public String comment;//备注
    public String progress_id;//项目id
    public String create_time;//创建时间
}
