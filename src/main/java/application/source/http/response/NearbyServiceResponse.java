/*
 * Response whose JSON dataList array becomes a list of NearbyService entries.
 */
package application.source.http.response;

import application.source.bean.NearbyService;

import java.util.List;

public class NearbyServiceResponse extends BaseResponse {

  public List<NearbyService> dataList ;

}
