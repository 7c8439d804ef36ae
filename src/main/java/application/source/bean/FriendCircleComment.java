/*
 * Serializable holder for one comment, with sender and target user ids and nicknames, filled and
 * read through plain getters and setters. toString prints only the content, so ids, time and
 * nicknames never appear in its output.
 */
package application.source.bean;

import java.io.Serializable;

/**
 * 朋友圈评论bean
 * 
 */
public class FriendCircleComment implements Serializable {
	/**
	 * Ids and the time are primitive longs, so an unset value reads as 0 rather than null.
	 */
	private long commentId;//评论id
	private String content;//评论内容
	private long createTime;//评论时间
	private long uidSend;//发送uid
	private long uidTarget;//目标uid
	private String nicknameSend;//发送昵称
	private String nicknameTarget;//目标昵称

	public long getCommentId() {
		return commentId;
	}
	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getUidSend() {
		return uidSend;
	}
	public void setUidSend(long uidSend) {
		this.uidSend = uidSend;
	}
	public long getUidTarget() {
		return uidTarget;
	}
	public void setUidTarget(long uidTarget) {
		this.uidTarget = uidTarget;
	}
	public String getNicknameSend() {
		return nicknameSend;
	}
	public void setNicknameSend(String nicknameSend) {
		this.nicknameSend = nicknameSend;
	}
	public String getNicknameTarget() {
		return nicknameTarget;
	}
	public void setNicknameTarget(String nicknameTarget) {
		this.nicknameTarget = nicknameTarget;
	}
	/**
	 * Concatenates content alone; a null content prints as the text null.
	 */
	@Override
	public String toString() {
		return "Comment [content=" + content + "]";
	}
}
