package application.source.bean;

/**
 * 本地服务bean
 */
public class NearbyService {
    /**
     * Every field, the counts included, is a String, so parse praise_num and read_num before doing
     * arithmetic.
     */
    public String news_id;// 服务id
    public String create_time;// 创建时间
    public String title;// 服务标题
    public String url;// 详情连接地址
    public String image;// 图片
    public String praise_num;// 点赞数
    public String read_num;// 阅读数
    public String nickname;// 服务名称
    public String avatar;// 服务头像
    public String uid;// 服务uid
    public String type;// 服务类型
}
