/*
 * Retrofit POST to getUserInfo that carries a timestamp, an apisign string and the numeric user id
 * as query parameters.
 */
package application.source.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 查用户信息
 */

public interface UserInfoService {

    @POST("index.php?method=getUserInfo")
    Call<ResponseBody> getUserInfo(@Query("timestamp")String timestamp,@Query("apisign")String apisign, @Query("uid")int uid);
}
