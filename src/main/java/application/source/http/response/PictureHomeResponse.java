/*
 * Response whose JSON data array becomes a list of Picture entries.
 */
package application.source.http.response;

import application.source.bean.Picture;

import java.util.List;

public class PictureHomeResponse extends BaseResponse {

  public List<Picture> data;
}
