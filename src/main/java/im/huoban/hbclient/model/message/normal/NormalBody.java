/*
 * Abstract base for normal message bodies: it fixes the basic type as Normal, requires push and
 * search texts, uses conversationListDescription for forwarding and search-display text, and
 * defaults the push name to an empty string.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

/**
 * 普通消息
 * 
 */
public abstract class NormalBody extends MessageBody {


	@Override
    public CommonProtocol.CommonMessageBasicType getBasicType() {
		return CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal;
	}
	
	/**
	 * 转发
	 * 
	 * @return
	 */
	public String combinedMessageDescription() {
		return conversationListDescription();
	}

	/**
	 * Push 概要
	 * 
	 * @return
	 */
	public abstract String pushDescription();
	
	public String pushName() {
		return "";
	}
	
	/**
	 * 搜索数据
	 * 
	 * @return
	 */
	public abstract String searchContent();

	
	public String searchShowContent() {
		return conversationListDescription();
	}
}
