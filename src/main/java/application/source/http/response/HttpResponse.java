/*
 * Generic response; JSON dataList fills a payload of caller-chosen type T.
 */
package application.source.http.response;

import com.google.gson.annotations.SerializedName;

public class HttpResponse<T> extends BaseResponse {

  @SerializedName("dataList")
  public T dataList;

}
