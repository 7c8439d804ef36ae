package application.source.http;

import application.source.http.response.ArticleListResponse;
import application.source.http.response.PictureHomeResponse;
import application.source.http.response.PictureListResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ApiServiceWH {

    /**
     * 获取APP首页焦点图信息
     */
    @GET("pictures")
    Call<PictureHomeResponse>  getPicturesHomeFromWH();

    /**
     * 根据类型获取相关图文信息
     * @param query  属性    typeName 可选 精准搜索
     *                    pageIndex 可选 页码  默认第一页
     *                    pageSize 可选 页数  默认一页15条
     *                    sorts 可选 字段排序 格式如“id+”推荐+自升序、“id-”推荐+自降序
     * @return
     */
    @GET("pictures/list")
    Call<PictureListResponse>  getPictureListFromWH(@QueryMap Map<String, String> query);


    /**
     * 根据类型ID 获取类型文章列表
     * @param  id   学院类型id
     * @param query  属性    typeName 可选 精准搜索
     *                     可选    pageIndex 页码     默认第一页
     *                      可选   pageSize 页数|        默认一页15条
     *                      可选   sorts 字段排序 |          格式如“id+”推荐+自升序、“id-”推荐+自降序
     * @return
     */
    @GET("academy/list/{id}")
    Call<ArticleListResponse>  getArticleListFromWH(@Path("id") int id, @QueryMap Map<String, String> query);
}
