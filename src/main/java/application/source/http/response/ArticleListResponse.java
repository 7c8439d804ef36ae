/*
 * Article list response; the JSON "data" array maps straight to data.
 */
package application.source.http.response;

import application.source.bean.Article;

import java.util.List;

public class ArticleListResponse extends BaseResponse {

  public List<Article> data;
}
