package application.source.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BudgetService {

    /**
     * 个人中心-我的预算-预算首页
     * @param uid
     * @return
     */
    @POST("index.php?method=employeeBudgetHome")
    Call<ResponseBody> getPersonBudgetHome(@Query("uid")String uid);

    /**
     * 个人中心-我的预算-预算报告
     * @param uid
     * @return
     */
    @POST("index.php?method=employeeBudgetReport")
    Call<ResponseBody> getPersonBudgetReport(@Query("uid")String uid, @Query("page")int page);

    /**个人中心-我的分享-分享报告
     * @param uid
     * @return
     */
    @POST("index.php?method=shareReport")
    Call<ResponseBody> getShareReport(@Query("uid")String uid, @Query("page")int page);

    /**
     * 企业管理员-商旅预算-预算首页
     * @param uid
     * @return
     */
    @POST("index.php?method=companyHome")
    Call<ResponseBody> getCompanyHome(@Query("uid")String uid);

    /**
     * 企业管理员-商旅预算-预算报告
     * @param uid
     * @return
     */
    @POST("index.php?method=budgetReport")
    Call<ResponseBody> getBudgetReport(@Query("uid")String uid, @Query("page")int page);

    /**
     * 分享
     * @param uid
     * @param shareType
     * @return
     */
    @POST("index.php?method=shareCount")
    Call<ResponseBody> toShareCount(@Query("uid")String uid, @Query("shareType")String shareType);
}
