/*
 * Response whose JSON dataList array becomes a list of DecorateContact.
 */
package application.source.http.response;

import application.source.bean.DecorateContact;

import java.util.List;

public class DecorateContactListResponse extends BaseResponse {

  public List<DecorateContact> dataList;

}
