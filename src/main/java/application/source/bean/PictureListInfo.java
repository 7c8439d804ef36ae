package application.source.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 案例集列表【分页】
 */
public class PictureListInfo
{
    /** 当前页 */
    public int current_page;
    
    /** 页数 */
    public int last_page;
    
    /** 一页多少条 */
    public int per_page;
    
    /** 总数 */
    public int total;
    
    /** 数据列表 */
    @SerializedName("rows")
    public List<PictureItem> dataList;
}
