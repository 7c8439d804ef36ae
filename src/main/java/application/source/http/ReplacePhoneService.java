package application.source.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 更换手机号
 */

public interface ReplacePhoneService {

    /**更换手机号
     *
     * @param uid
     * @param mobile
     * @param checkNum
     * @return
     */
    @POST("index.php?method=updateUserInfo")
    Call<ResponseBody> replacePhone(@Query("uid")int uid, @Query("mobile")String mobile, @Query("checkNum")String checkNum);
}
