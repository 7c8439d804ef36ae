/*
 * Response carrying a parsed Version for an app update check.
 */
package application.source.http.response;

import application.source.bean.Version;

public class AppUpdateResponse extends BaseResponse {

  public Version version;

  public Version getVersion() {
    return version;
  }
}
