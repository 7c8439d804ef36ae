/*
 * Retrofit interface with two POSTs to the same advertisement method, one bare and one adding uid
 * as a query parameter; both return a raw ResponseBody that callers parse.
 */
package application.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 启动页广告
 */
public interface AdvertisementService {

    @POST("index.php?method=getAdvertisement")
    Call<ResponseBody> getAdvertisementNoParm();

    @POST("index.php?method=getAdvertisement")
    Call<ResponseBody> getAdvertisement(@Query("uid") int uid);
}
