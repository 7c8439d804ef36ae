/*
 * Response whose JSON list array becomes CodeName entries.
 */
package application.source.http.response;

import application.source.bean.CodeName;

import java.util.List;

public class DecorateContactTypeResponse extends BaseResponse {

  public List<CodeName> list;
}
