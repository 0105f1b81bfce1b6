/*
 * Serializable holder of a sequence number, a timestamp and a server-search flag, all fixed at
 * construction. The top-message and reply-message flags start false and can be changed later only
 * through their setters.
 */
package im.huoban.hbclient.model.other;

import java.io.Serializable;

public class LocationInfo implements Serializable {

	private long seq;
	private long timestamp;
	private boolean isServerSearch;
	private boolean isTopMessage;
	private boolean isReplyMessage;

	public LocationInfo(long seq, long timestamp, boolean isServerSearch) {
		this.seq = seq;
		this.timestamp = timestamp;
		this.isServerSearch = isServerSearch;
	}

	public long getSeq() {
		return seq;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public boolean isServerSearch() {
		return isServerSearch;
	}

	public boolean isTopMessage() {
		return isTopMessage;
	}

	public void setTopMessage(boolean isTopMessage) {
		this.isTopMessage = isTopMessage;
	}

	public boolean isReplyMessage() {
		return isReplyMessage;
	}

	public void setReplyMessage(boolean replyMessage) {
		isReplyMessage = replyMessage;
	}
}
