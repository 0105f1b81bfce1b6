package im.huoban.hbclient.protobuf.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.protobuf.ByteString;

import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.MessageSource;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonConversationType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonMessageBasicType;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageConvertTest {

    private static final int ME = 42;

    @Before
    public void setUp() {
        Account.getInstance().setUserId(ME);
    }

    @Test
    public void textFrameBecomesTheAppsMessage() {
        SocketProtocol.SocketBodyText body = SocketProtocol.SocketBodyText.newBuilder()
                .setText("hi @me")
                .addAtUserInfos(CommonProtocol.CommonAtUserInfo.newBuilder().setUserId(ME).setStartPosition(3).setEndPosition(6))
                .build();
        CommonProtocol.CommonMessage frame = frame(baseInfo(CommonConversationType.CommonConversationTypeSingleChat, 1001, ME)
                .setUnread(1).setAddUnread(true), "SocketBodyText", body.toByteString());
        MessageSource source = new MessageSource();
        source.setOffline(true);

        Message message = SocketParse.getInstance().parserChatMessage(frame, source);

        assertEquals("msg-1", message.getMessageId());
        assertEquals(1001, message.getConversationId());
        assertEquals(1001, message.getSenderId());
        assertEquals(ConversationType.SINGLE, message.getConversationType());
        assertEquals(77, message.getSequence());
        assertEquals(1, message.getUnread());
        TextBody text = (TextBody) message.getMessageBody();
        assertEquals("hi @me", text.getText());
        assertEquals(1, text.getAtUserInfos().size());
        assertEquals(ME, text.getAtUserInfos().get(0).getUserId());
        assertEquals(3, text.getAtUserInfos().get(0).getStart());
    }

    @Test
    public void conversationIdAndUnreadFollowWhoSentIt() {
        ByteString text = SocketProtocol.SocketBodyText.newBuilder().setText("x").build().toByteString();
        // Group: the group (to); sent by me: the other side (to); a server id wins over both.
        assertEquals(500, convert(frame(baseInfo(CommonConversationType.CommonConversationTypeGroupChat, 1001, 500), "SocketBodyText", text)).getConversationId());
        Message mine = convert(frame(baseInfo(CommonConversationType.CommonConversationTypeSingleChat, ME, 1001).setUnread(3), "SocketBodyText", text));
        assertEquals(1001, mine.getConversationId());
        assertEquals(3, mine.getUnread());
        assertEquals(900, convert(frame(baseInfo(CommonConversationType.CommonConversationTypeSingleChat, 1001, ME).setConversationId(900), "SocketBodyText", text)).getConversationId());
        // From someone else, unread is 1 only while the frame says unread and not yet read.
        assertEquals(0, convert(frame(baseInfo(CommonConversationType.CommonConversationTypeSingleChat, 1001, ME).setUnread(5).setReadState(1), "SocketBodyText", text)).getUnread());
        assertEquals(1, convert(frame(baseInfo(CommonConversationType.CommonConversationTypeSingleChat, 1001, ME).setUnread(5), "SocketBodyText", text)).getUnread());
    }

    @Test
    public void framesTheAppCannotShowAreDroppedOrKeptRaw() {
        ByteString text = SocketProtocol.SocketBodyText.newBuilder().setText("x").build().toByteString();
        // Private chats and an undefined basic type are not turned into messages.
        assertNull(convert(frame(baseInfo(CommonConversationType.CommonConversationTypePrivateSingleChat, 1001, ME), "SocketBodyText", text)));
        assertNull(convert(frame(baseInfo(CommonConversationType.CommonConversationTypeSingleChat, 1001, ME)
                .setBasicType(CommonMessageBasicType.CommonMessageBasicTypeUndefined), "SocketBodyText", text)));
        assertNull(MessageConvert.socketMessageToLocalMessage(CommonProtocol.CommonMessage.newBuilder()
                .setBaseInfo(baseInfo(CommonConversationType.CommonConversationTypeSingleChat, 1001, ME)).build()));

        // An unknown normal body is kept with its raw type and bytes behind a placeholder text.
        byte[] raw = {1, 2, 3};
        Message unknown = convert(frame(baseInfo(CommonConversationType.CommonConversationTypeSingleChat, 1001, ME),
                "SocketBodyFromTheFuture", ByteString.copyFrom(raw)));
        assertEquals("SocketBodyFromTheFuture", unknown.getNotParseBodyType());
        assertArrayEquals(raw, unknown.getNotParseBodyData());
        assertFalse(((TextBody) unknown.getMessageBody()).getText().isEmpty());
        // ...but an unknown system body is dropped.
        assertNull(convert(frame(baseInfo(CommonConversationType.CommonConversationTypeSingleChat, 1001, ME)
                .setBasicType(CommonMessageBasicType.CommonMessageBasicTypeSystem), "SocketBodyFromTheFuture", ByteString.copyFrom(raw))));

        // A screenshot notice is shown only when someone else took the screenshot.
        ByteString shot = SocketProtocol.SocketBodyContactUseScreenshot.getDefaultInstance().toByteString();
        CommonProtocol.CommonMessageBaseInfo.Builder system = baseInfo(CommonConversationType.CommonConversationTypeSingleChat, 1001, ME)
                .setBasicType(CommonMessageBasicType.CommonMessageBasicTypeSystem);
        assertNotNull(SocketParse.getInstance().parserChatMessage(frame(system, "SocketBodyContactUseScreenshot", shot), new MessageSource()));
        system.setFrom(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(ME)).setTo(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(1001));
        assertNull(SocketParse.getInstance().parserChatMessage(frame(system, "SocketBodyContactUseScreenshot", shot), new MessageSource()));
    }

    @Test
    public void localMessageBecomesTheFrameItWasBuiltFrom() throws Exception {
        Message message = new Message("out-1");
        message.setConversationId(1001);
        message.setConversationType(ConversationType.SINGLE);
        message.setSenderId(ME);
        message.setTimestamp(1_700_000_000_500L);
        message.setSequence(9);
        message.setAction("reply");
        TextBody body = new TextBody();
        body.setText("hello");
        message.setMessageBody(body);

        CommonProtocol.CommonMessage sent = MessageConvert.localMessageToSocketMessage(message);
        CommonProtocol.CommonMessageBaseInfo info = sent.getBaseInfo();
        assertEquals("out-1", info.getMessageId());
        assertEquals(CommonConversationType.CommonConversationTypeSingleChat, info.getConversationType());
        assertEquals(CommonMessageBasicType.CommonMessageBasicTypeNormal, info.getBasicType());
        assertEquals(ME, info.getFrom().getChatId());
        assertEquals(1001, info.getTo().getChatId());
        assertEquals("reply", info.getAction().getAction());
        assertEquals(0, info.getSequence());
        assertEquals("SocketBodyText", sent.getBody().getBodyType());
        assertEquals("hello", SocketProtocol.SocketBodyText.parseFrom(sent.getBody().getData()).getText());
        // Only the manual form carries the sequence.
        assertEquals(9, MessageConvert.localMessageToSocketMessage(message, true).getBaseInfo().getSequence());

        Message back = MessageConvert.socketMessageToLocalMessage(MessageConvert.localMessageToSocketMessage(message, true));
        assertEquals(1001, back.getConversationId());
        assertEquals(9, back.getSequence());
        assertEquals("reply", back.getAction());
        assertEquals("hello", ((TextBody) back.getMessageBody()).getText());
    }

    @Test
    public void groupCallMemberUpdateKeepsEachMemberOnTheWayBack() throws Exception {
        SocketProtocol.SocketBodyGroupCallMemberStatusUpdate body = SocketProtocol.SocketBodyGroupCallMemberStatusUpdate.newBuilder()
                .setChannelName("room-1")
                .addMemberInfoList(CommonProtocol.CommonGroupCallMemberInfo.newBuilder().setUserId(1001).setInitiator(true)
                        .setInviteTimestamp(5).setJoinedTimestamp(6).setCallType(CommonProtocol.CommonCallType.CommonCallTypeVoice)
                        .setStatus(CommonProtocol.CommonCallMemberStatus.CommonCallMemberStatusCalling))
                .build();
        Message message = convert(frame(baseInfo(CommonConversationType.CommonConversationTypeGroupChat, 1001, 500)
                .setBasicType(CommonMessageBasicType.CommonMessageBasicTypeSystem), "SocketBodyGroupCallMemberStatusUpdate", body.toByteString()));

        CommonProtocol.CommonMessage sent = MessageConvert.localMessageToSocketMessage(message);
        assertEquals(body, SocketProtocol.SocketBodyGroupCallMemberStatusUpdate.parseFrom(sent.getBody().getData()));
    }

    private static Message convert(CommonProtocol.CommonMessage frame) {
        return MessageConvert.socketMessageToLocalMessage(frame);
    }

    private static CommonProtocol.CommonMessageBaseInfo.Builder baseInfo(CommonConversationType type, int from, int to) {
        return CommonProtocol.CommonMessageBaseInfo.newBuilder()
                .setMessageId("msg-1")
                .setSequence(77)
                .setTimestamp(1_700_000_000_000L)
                .setConversationType(type)
                .setBasicType(CommonMessageBasicType.CommonMessageBasicTypeNormal)
                .setFrom(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(from))
                .setTo(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(to));
    }

    private static CommonProtocol.CommonMessage frame(CommonProtocol.CommonMessageBaseInfo.Builder baseInfo, String bodyType, ByteString data) {
        return CommonProtocol.CommonMessage.newBuilder()
                .setBaseInfo(baseInfo)
                .setBody(CommonProtocol.CommonMessageBody.newBuilder().setBodyType(bodyType).setData(data))
                .build();
    }
}
