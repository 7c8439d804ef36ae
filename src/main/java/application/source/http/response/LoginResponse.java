/*
 * Login response; the JSON "user" object is read into appUser.
 */
package application.source.http.response;

import application.source.db.bean.AppUser;

import com.google.gson.annotations.SerializedName;

public class LoginResponse extends BaseResponse {

  @SerializedName("user")
  public AppUser appUser;

}
