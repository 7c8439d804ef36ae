/*
 * Category list response whose JSON "data" array fills categoryList, using the errorCode/msg base.
 */
package application.source.http.response;

import application.source.bean.ArticleCategory;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleCategoryResponse extends BaseResponseWH {

  @SerializedName("data")
  public List<ArticleCategory> categoryList;


}
