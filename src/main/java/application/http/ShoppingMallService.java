/*
 * Declares Retrofit calls for the shopping mall backend. Each method POSTs to index.php with a
 * fixed method value already in the path. Retrofit appends the @Query arguments to that same query
 * string, so the data travels in the URL rather than the body. The exception is
 * getGoodsListForBody, which sends a caller-built RequestBody to the goods list method. Every
 * method except getGoodsListForBody carries platform, version and app_type; the goods and order
 * lists add page, and payOrders, getOrderDetail and cancelOrder pick the order by orders_id and
 * user_id. Each call yields the raw ResponseBody for the caller to parse. A null String argument
 * is left out of the URL, while int arguments are always sent. Nothing goes over the network until
 * the caller executes or enqueues the Call.
 */
package application.http;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 商城的接口
 */

public interface ShoppingMallService {

    /**
     * 商品列表 post
     * version 版本号
     * user_id 用户id
     * page
     * tag_id
     * name
     */
    @POST("index.php?method=goodsList")
    Call<ResponseBody> getGoodsList(@Query("platform") int platform,
                                    @Query("version") String version,
                                    @Query("user_id") String userId,
                                    @Query("page") int page,
                                    @Query("app_type") int appType,
                                    @Query("tag_id") String tag_id,
                                    @Query("name") String name);

    /**
     * 商品列表 post
     */
    @POST("index.php?method=goodsList")
    Call<ResponseBody> getGoodsListForBody(@Body RequestBody requestBody);

    /**
     * 商城的所有标签
     */
    @POST("index.php?method=tagsList")
    Call<ResponseBody> getTagsList(@Query("platform") int platform,
                                    @Query("version") String version,
                                    @Query("app_type") int appType);

    /**
     * 获取商品详情 post
     */
    @POST("index.php?method=goodsDetail")
    Call<ResponseBody> getGoodsDetail(@Query("platform") int platform,
                                @Query("version") String version,
                                @Query("app_type") int appType,
                                @Query("good_id") String goodId,
                                @Query("user_id") String userId);

    /**
     * 获取订单列表
     */
    @POST("index.php?method=ordersList")
    Call<ResponseBody> getOrderList(@Query("platform") int platform,
                                      @Query("version") String version,
                                      @Query("app_type") int appType,
                                      @Query("status") int status,
                                      @Query("page") int page,
                                      @Query("user_id") String userId);


    /**
     * 添加订单
     * @param memberName 用户名字
     * @param memberPhone 电话
     * @param memberProvince 省份
     * @param memberCity 城市
     * @param memberArea 地区
     * @param memberAddress 地址
     */
    @POST("index.php?method=addOrders")
    Call<ResponseBody> addOrders(@Query("platform") int platform,
                                       @Query("version") String version,
                                       @Query("app_type") int appType,
                                       @Query("user_id") String userId,
                                       @Query("good_id") String goodId,
                                       @Query("count") int count,
                                       @Query("member_name") String memberName,
                                       @Query("member_phone") String memberPhone,
                                       @Query("member_province") String memberProvince,
                                       @Query("member_city") String memberCity,
                                       @Query("member_area") String memberArea,
                                       @Query("member_address") String memberAddress,
                                       @Query("note") String note);

    /**
     * 支付订单
     */
    @POST("index.php?method=payOrders")
    Call<ResponseBody> payOrders(@Query("platform") int platform,
                                 @Query("version") String version,
                                 @Query("app_type") int appType,
                                 @Query("orders_id") String ordersId,
                                 @Query("pay_type") String payType,
                                 @Query("user_id") String userId);

    /**
     * Order detail: the method value ordersDetial is sent exactly as spelled here, and orders_id
     * together with user_id select the order; the response is raw JSON left to the caller.
     */
    @POST("index.php?method=ordersDetial")
    Call<ResponseBody> getOrderDetail(@Query("platform") int platform,
                                   @Query("version") String version,
                                   @Query("app_type") int appType,
                                   @Query("orders_id") String ordersId,
                                   @Query("user_id") String userId);

    /**
     * Cancels an order using the same parameter set as getOrderDetail; a Retrofit Call object runs
     * only once, so a retry needs clone() or a fresh call to this method.
     */
    @POST("index.php?method=cancelOrders")
    Call<ResponseBody> cancelOrder(@Query("platform") int platform,
                                      @Query("version") String version,
                                      @Query("app_type") int appType,
                                      @Query("orders_id") String ordersId,
                                      @Query("user_id") String userId);
}
