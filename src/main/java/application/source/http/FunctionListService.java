/*
 * Retrofit call that posts the uid to the companyFunction method and returns the raw response
 * body.
 */
package application.source.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 取权限列表
 */

public interface FunctionListService {

    @POST("index.php?method=companyFunction")
    Call<ResponseBody> getFunctionPower(@Query("uid") String uid);
}
