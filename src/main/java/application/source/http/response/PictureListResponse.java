/*
 * Response whose JSON "data" value is a single object, read into one PictureListInfo.
 */
package application.source.http.response;

import application.source.bean.PictureListInfo;

import com.google.gson.annotations.SerializedName;

public class PictureListResponse extends BaseResponse {

  @SerializedName("data")
  public PictureListInfo pictureListInfo;

}
