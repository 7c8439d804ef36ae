/*
 * Response whose JSON list key holds a plain string array.
 */
package application.source.http.response;

public class TemplateResponse extends BaseResponse {

  public String[] list;
}
