/*
 * Shared status fields: Gson fills ReturnCode/ReturnMsg by name, and JSON errorCode/msg into the
 * WH-suffixed fields.
 */
package application.source.http.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

  public int ReturnCode;
  public String ReturnMsg;
  @SerializedName("errorCode") public int errorCodeWH;
  @SerializedName("msg") public String errorMessageWH;
}
