package application.source.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 换绑手机号
 */

public interface BindPhoneService {

    /**
     * 获取验证码接口
     * @param timestamp
     * @param apisign
     * @param username
     * @return
     */
    @POST("index.php?method=sendBindCheckNum")
    Call<ResponseBody> getVerificationCode(@Query("timestamp")String timestamp,@Query("apisign")String apisign, @Query("username")String username,@Query("type")String type);

}
