package application.source.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 查询接口
 */

public interface FindService {

    /**
     * 查询未读商旅动态数量
     * @param uid
     * @return
     */
    @POST("index.php?method=hasNewDynamic")
    Call<ResponseBody> hasNewDynamic(@Query("uid") long uid);
}
