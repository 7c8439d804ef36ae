/*
 * Response carrying two separate DecorationClass lists from the JSON keys action1 and action2.
 */
package application.source.http.response;

import application.source.bean.DecorationClass;

import java.util.List;

public class DecorationClassResponse extends BaseResponse {

  public List<DecorationClass> action1;

  public List<DecorationClass> action2;

}
