/*
 * Response carrying one AppUser read from JSON key user.
 */
package application.source.http.response;

import application.source.db.bean.AppUser;

public class UserInfoResponse extends BaseResponse {

  public AppUser user;
}
