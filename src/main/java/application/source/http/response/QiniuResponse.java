/*
 * Response carrying one token string beside the shared status fields.
 */
package application.source.http.response;

public class QiniuResponse extends BaseResponse {

  public String token;
}
