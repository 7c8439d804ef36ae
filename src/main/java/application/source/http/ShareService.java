package application.source.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 获取分享url接口
 */

public interface ShareService {
    //uid long 用户id 必填
    //kind int 1 公司2 酒店3 机票4 汽车5 新闻 必填
    //targetId long 当前分享对象的id
    //channel int 分享渠道:1 微信,2 微信朋友圈,3 QQ,4 QQ空间,5 微博, 必填
    //title String 分享标题 必填，关于分享标题需要注意的是不同应用对分享标题有长度限制 所以请前端根据自己前端应用自行规定。

    @POST("index.php?method=getShareUrl")
    Call<ResponseBody> getShareUrl(@Query("uid")  long uid,@Query("kind")int kind, @Query("targetId")long targetId,
                                   @Query("channel") int channel , @Query("title") String title);
}
