/*
 * Response whose JSON "list" key holds one Template object, not an array.
 */
package application.source.http.response;

import application.source.bean.Template;

import com.google.gson.annotations.SerializedName;

public class TemplateNewResponse extends BaseResponse {

  @SerializedName("list")
  public Template template;
}
