/*
 * Retrofit interface for the home screen; both POSTs return a raw ResponseBody, and getVrList
 * sends its page number as lowercase page.
 */
package application.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 首页的接口
 */
public interface HomeService {

    @POST("index.php?method=homeData")
    Call<ResponseBody> getHomeData();

    @POST("index.php?method=vrList")
    Call<ResponseBody> getVrList(@Query("page") int page);
}
