/*
 * Two Retrofit declarations for the same setPwd endpoint. The first sends mobile, pwd and
 * checkNum, and the second sends the same fields plus the numeric uid.
 */
package application.source.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 设置密码
 */

public interface SetPwdService {

    @POST("index.php?method=setPwd")
    Call<ResponseBody> setPwd(@Query("mobile")String mobile,@Query("pwd")String pwd,@Query("checkNum")String verificationCode);

    @POST("index.php?method=setPwd")
    Call<ResponseBody> setPwdWithUid(@Query("uid")int uid,@Query("mobile")String mobile,@Query("pwd")String pwd,@Query("checkNum")String verificationCode);
}
