/*
 * Group chat details: one ChatGroup plus an AppUser list read from dataList.
 */
package application.source.http.response;

import application.source.db.bean.AppUser;
import application.source.db.bean.ChatGroup;

import java.util.List;

public class GroupChatInfoResponse  extends BaseResponse {

  public List<AppUser> dataList;

  public ChatGroup group;

}
