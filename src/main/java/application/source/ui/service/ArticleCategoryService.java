/*
 * Started service that fetches the article category list once through Api and caches it as a JSON
 * string with SpManager. The request runs asynchronously. The service stops itself with its own
 * start id after success or failure. START_NOT_STICKY keeps it from being restarted if it is
 * killed.
 */
package application.source.ui.service;

import android.content.Intent;
import android.os.IBinder;

import application.source.base.BaseService;
import application.source.manager.SpManager;
import application.source.model.Api;

import com.alibaba.fastjson.JSON;

import application.source.http.response.ArticleCategoryResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 获取文章分类并缓存，供学装修页按分类跳转
 */
public class ArticleCategoryService extends BaseService {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Api.getArticleCategory(new Callback<ArticleCategoryResponse>() {
            @Override
            public void onResponse(Call<ArticleCategoryResponse> call, Response<ArticleCategoryResponse> response) {
                ArticleCategoryResponse body = response.body();
                // The cache is written only for a non-null body with error code 0 and a category
                // list; otherwise the earlier cache stays as it was.
                if (body != null && body.errorCode == 0 && body.categoryList != null) {
                    SpManager.saveArticleCategory(mSetting, JSON.toJSONString(body.categoryList));
                }
                // stopSelf with this start id stops the service only if no newer start has
                // arrived, so overlapping starts do not cut each other's requests short.
                stopSelf(startId);
            }

            @Override
            public void onFailure(Call<ArticleCategoryResponse> call, Throwable t) {
                t.printStackTrace();
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
