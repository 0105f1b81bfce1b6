/*
 * Maps integer error codes from HTTP responses to enum constants that carry a default user-facing
 * message, and can turn server-supplied parameters into a more specific localized message.
 * valueOf(int) resolves a code, setParams or setBatchItemErrorPath attach details, and
 * getErrorInfo or getBatchItemErrorPath read them back. Each constant is a single shared instance,
 * so params, errorInfo, errorCode and batchItemErrorPath set by one caller stay in place for every
 * later caller until they are set again. The message getErrorInfo returns therefore depends on
 * which setParams call ran last.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.R;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.Map;

public enum HttpError {
    // 客户端错误码
    Unknown(-1, "未知错误，请升级版本"),
    /**
     * Client-side codes are negative so they cannot collide with the zero-or-positive codes the
     * server returns.
     */
    NetError(-2, "网络连接失败，请稍后重试"),
    /**
     * Reuses NetError's text by calling getErrorInfo while the enum is still being built. NetError
     * is declared above, so it is already constructed and its params are still null, which means
     * the call yields its plain default text. NetError must therefore stay declared before every
     * constant that borrows from it.
     */
    ParseError(-3, NetError.getErrorInfo()),
    BatchItemError(-4, NetError.getErrorInfo()),
    ClientDataError(-5, NetError.getErrorInfo()),
    SearchNoData(-6, "搜索无结果"),

    // 账号类
    Success(0, "成功"),
    /**
     * Codes are not grouped in numeric order in the declaration list, and the 20_xxx and 21_xxx
     * ranges sit between smaller codes. valueOf walks the whole list, so placement only matters
     * when two constants share a code.
     */
    ParamError(100, "参数错误"),
    SendSMSError(101, "短信发送失败"),
    SendEmailError(102, "邮箱发送失败"),
    ResgiterCodeError(103, "你输入的验证码错误，请重新输入"),
    ResgiterAccoutExisted(104, "用户已经存在"),
    AccountNotExisted(105, "账号不存在"),
    PasswordError(106, "密码错误"),
    TokenError(107, "token失效"),
    NewPasswordIsEqualOld(108, "新旧密码相同"),
    ForgetCodeError(109, "你输入的验证码错误，请重新输入"),
    PasswordTooShort(110, "密码太短"),
    PasswordTooLong(111, "密码太长"),
    PasswordTooSimple(112, "密码太简单"),
    SEND_FRIEND_REQUEST_FIRST(113, "先发送好友请求"),
    USER_IS_NOT_YOUR_FRIEND(114, "对方不是你好友"),
    QRCodeExpiredOrNotExists(115, "链接已失效"),
    FavoriteOverloadLimit(116, "收藏失败，收藏空间不足"),
    AccountIllegal(117, "账号非法"),
    WebLoginQRCodeExpiredOrNotExists(118, "二维码已过期，请重新扫描"),

    // 账号
    HbOfficeAccountApiError(119, "伙伴云账号API返回出错"),
    ServerAccountTypeError(120, "服务器账号类型操作错误"),
    FavoriteMessageNotExists(121, "收藏消息不存在"),
    AccountLoginInfoNotExisted(122, "账号登录信息不存在"),
    AppKeyNotExist(123, "AppKey不存在"),
    ServerAccountNameExisted(124, "名字重复"),
    UserNotSupportAddFriend(125, "由于对方隐私设置，无法通过此方式添加好友"),

    // 绑定用户
    BindUserIdNotExists(146, "用户绑定关系不存在"),

    // 消息
    EmotionLimitOverload(130, "表情超过上限"),
    HuobanOfficeError(131, "伙伴云错误"),
    CompanyNotExists(132, "组织不存在"),
    CnrLoginError(134, "登录失败"),
    TranslateInvalidText(135, "提醒消息中可能包含无效字符，请重新输入"),
    FavoriteCountOverloadLimit(136, "收藏总个数超过上限"),

    GroupMemberGetHistoryTypeStateClose(137, "群成员拉取历史之前的消息关闭"),
    ParamTooLong(133, "超出长度限制"),
    AccountAtLeastHasOneAccount(138, "至少需要保留一个账户"),



    // 群消息管理
    CreateGroupInternalError(150, "创建群聊失败"), // 服务器创建或者添加人员导致的内部错误
    CreateGroupMemberNumberInvalid(151, "创建群聊时群成员数量不在合法范围"), // 创建群时群人数不在合法范围
    NotGroupOwnerOpError(152, "你已不是群主，无法操作"), // 非群主不能解散群，也不能转让群主
    GroupDissolveHasMemberError(153, "解散群还有群成员"), // 解散群时还有群成员
    GroupNotExistMember(154, "你已不在群聊中"), // 不是群成员操作，包括退群，解散群等
    GroupNotExist(155, "群不存在"), // 操作不存在的群
    GroupInviteNotExist(156, "群邀请不存在"), // 点击确认邀请
    GroupInviteHasConfirm(157, "群邀请已确认"), // 点击确认邀请
    GroupInviteExpired(158, "群邀请已过期"),

    // 群聊申请已发送
    GroupCannotJoinByQRCodeWithReasonInvitationVerificationOpen(159, "申请已发送"),

    // 创建群聊时已经有群成员
    GroupMemberHasInGroup(160, "群成员已经在群里面"),
    //		创建群聊时，包含的机器人已达10个
    CreateGroupRobotNumberInvalid(161, "每个群聊最多添加10个机器人"),
    //		创建群聊时，机器人不存在
    CreateGroupRobotNotExist(162, "群机器人不存在"),
    // 用户在黑名单
    UserInBlackList(163, "您的账号已被封禁，无法登陆"),
    // 群服务器同步限制
    GroupSyncMessageLimitError(164, "群同步消息到达上限"),
    // 群管理员限制
    GroupAdminLimitError(165, "群管理员到达上限"),
    // 设置白名单提交错误
    GroupSetWhiteListError(166, "操作失败，本群已开启所有人可发言"),
    // 群成员不支持互加好友
    GroupNotSupportUserAddFriend(126, "群主已启用群成员之间禁止互加好友，你无法将其加为好友"),
    // 白名单 和 黑名单不能重叠
    GroupAddWhiteListExistBlackListMemberError(167, "成员已被禁言，请先解禁"),
    // 群所有成员不能说话
    GroupAllMembersNotAllowSendMessageError(168, "群主已开启全员禁言"),
    // 用户在群黑名单
    GroupMemberInBlackListError(169, "你已被禁言"),
    // 成员已退群
    GroupMembersNotInGroupError(170, "操作失败，成员已退群"),
    // 成员已成为管理员
    GroupMembersHasAdminOrOwnerError(171, "操作失败，成员已成为群管理员或群主"),


    // 群成员管理员相关
    // 创建群组时群成员数量小于最小值
    CreateGroupMemberNumberLessThanMinLimitError(20_001, "创建群组时群成员数量小于最小值"),
    // 部门群不支持解散
    GroupNotSupportDissolveError(20_002, "部门群不可解散"),
    // 群成员不能退群
    GroupMemberNotLeaveGroupError(20_003, "群成员不能退群，存在部门加入"),
    // 群组已升级为组织
    GroupUpgradeError(20_004, "本群已升级为组织群"),
    // 群主不在组织中
    GroupOwnerNotInCompanyError(20_005, "你不在此组织中，无法升级"),
    // 非组织成员加入组织群
    UserJoinCompanyGroupNotInCompanyError(20_013, "本群为部门群或组织群，非此组织成员无法加入"),
    // 群成员不在组织中
    GroupAddMemberNotInCompanyError(20_006, "添加的群成员不在当前组织内"),
    // 部门不支持删除自己的部门
    GroupDeleteDepartmentHasItSelfError(20_007, "部门群不能删除本的部门"),
    // 删除群成员中有群主
    GroupDeleteDepartmentHasOwnerError(20_008, "删除群成员部门中不能包含群主"),
    // 删除群成员中有自己
    GroupDeleteDepartmentHasMySelfError(20_009, "删除群成员部门中不能包含自己"),
    // 要删除的群成员存在部门下
    GroupDeleteMemberHasInDepartmentError(20_010, "删除群成员失败，群成员存在部门下"),
    // 群链接过期时间小于当前时间
    GroupSetQRCodeExpiredTimestampLessCurrentTimestampError(20_011, "请选择今天之后的日期"),
    // 群该群无用此进群方式
    GroupQRCodeStopUsingError(20_012, "此进群方式已停用，无法进群"),
    //  群被封禁
    GroupInBlackListError(20_014, "本群已被封禁"),

    // 消息包含敏感词
    MessageHasSensitiveWordsError(20_015, "内容中包含敏感词，请修改后再试"),

    //	本群已有人提交群申诉
    GroupAppealHasMemberSubmitError(20_016, "已有其他人提交申诉"),

    //	本群未被封禁	不能提交申诉
    GroupNotInBlackListError(20_017, "本群未被封禁"),

    // 服务号错误码
    ServiceAccountAuthError(200, "服务号验证失败"),
    ServiceAccountMessageError(201, "服务号消息错误"),
    ServiceAccountNotOpen(202, "此服务号已被停用"),
    ServiceAccountUnfollow(203, "此服务号不可取消"),
    ServiceAccountCanNotEdit(204, "此服务号不可编辑"),
    ServiceAccountMenuNotExists(205, "按钮不存在"),


    // 服务器相关错误码
    ServerCrash(500, "服务器crash"), // 服务器crash错误码
    DatabaseError(501, "数据库异常"), // 数据库操作错误码
    ApiNotFound(502, "找不到此方法"), // 找不到此请求方法
    InternalSetOfflineFail(503, "离线出错"),

    // 机器人相关错误码
    IMServerLicenseExpired(300, "license过期"),
    IMServerInfoError(301, "IMServerInfo错误"),
    ExchangeServerApiError(302, "ExchangeServer api出错"),
    RobotNotExist(303, "机器人不存在"),

    // 机器人消息
    RobotTypeNotSupport(304, "机器人类型不支持"),
    RobotTemplateMessageNotSupport(305, "机器人模板消息不支持"),
    RobotMessageParseError(306, "机器人消息解析失败"),
    IMServerAliasIsUsed(307, "IMServer alias已被使用"),

    // 托管账号
    CorporationServerNotFound(705, "组织ID错误"),
    CorporationServerNotFoundByServerId(709, "组织ID错误"),
    CorporationServerPasswordIsWrong(706, "组织ID或密码错误"),

    // 通话
    CallGetTokenError(250, "获取token失败"),
    CallCallNotExists(251, "通话不存在"),

    // 投票管理
    VoteNotExistOrDelete(180, "投票不存在或者已删除"),
    VoteHasVoted(181, "你已投票，不要重复投票"),
    VoteOptionNotExist(182, "投票选项不存在"),
    VoteUpdateFailed(183, "已有人参与投票，修改失败"),
    VoteFinished(184, "投票已结束"),
    VoteOptionIsNull(185, "投票不能为空"),
    VoteOptionLimitError(186, "投票数超过上限"),
    VoteUserNotSender(187, "不是投票发起人"),
    VoteEndTimeHasNotArrived(188, "结束时间还没到"),
    VoteEndTimeLessThanMinMinute(189, "小于结束最少时间"),
    VoteContentUpdate(191, "投票内容有变化"),


    AppAuthorizationError(651, "权限错误"),
    AppAuthorizationDomainNotMatch(652, "域名不匹配"),
    ResgiterCodeExpired(175, "验证码过期"),
    AppAuthTokenError(653, "过期或者不存在"),

    // office account
    HbOfficeAccountNotBind(139, "伙伴云账号未绑定"),
    HbOfficeAccountHasBindOtherAccount(140, "伙伴云账号已被绑定"),
    TextLengthOverload(141, "文本长度超限"),
    SendSMSFrequentlyError(142, "短信发送过于频繁"),
    SendSMSOverload(143, "短信发送超过每日上限"),
    FileNameTooLong(144, "发送失败，文件名不能超过60个字符"),
    MessageNotExists(145, "消息不存在"),

    // 任务
    TaskUnFinishCountOverloadLimit(210, "未完成的任务数量已达上限，请删除部分任务后再添加"),
    TaskNotExistOrDelete(211, "此任务已被完成或删除"),
    TaskConvertGroup(212, "该任务已被转换成分组"),
    TaskContentUpdate(213, "任务内容有变化"),
    TaskLockTokenError(215, "任务锁token错误"),
    TaskLocking(214, "任务锁定中"),

    //接龙
    FormNotExistOrDelete(220, "接龙不存在或者已删除"),
    FormDataNotExistOrDelete(221, "保存失败，此行已被删除"),
    FormUserNotSender(222, "不是接龙发起人"),
    FormUpdateFailed(223, "接龙修改失败，已有人填写内容"),
    FormFinished(224, "接龙已结束"),
    FormEndTimeLessThanMinMinute(225, "截止时间不能早于今天"),
    FormEndTimeHasNotArrived(226, "结束时间还没到---定时结束时，修改了结束时间"),
    FormLimitError(227, "添加失败，已达行数上限"),
    FormColumnDataTypeError(228, "接龙已被修改，请重新填写"),
    FormDataTextLengthOverloadError(229, "接龙列内容文本长度超过上限"),
    FormNotSupportMoveDataToUngrouped(230, "不可移动到未分组，请选择其他分组"),
    FormNotFormatDataError(231, "没有可匹配的内容，无法导入"),

    // SDK
    SDKTicketUserNotEqual(10_005, "当前用户与伙伴云登录用户不同，无法发起聊天"),

    //	绑定管理端账号操作错误

    //	二维码已过期或者不存在
    AdminAuthQRCodeExpiredOrNotExists(21_001, "此二维码已过期或不存在"),
    //	此管理控制台账号已被绑定，请解绑后再绑定
    AdminAccountHasBindError(21_003, "此管理控制台账号已被绑定，请解绑后再绑定"),
    //	此二维码无效
    AdminAuthQRCodeInvalidError(21_004, "此二维码无效"),
    //	登录失败，此帐号无权限登录或尚未绑定管理控制台账号
    AdminAuthQRCodeAuthError(21_005, "登录失败，此帐号无权限登录或尚未绑定管理控制台账号"),
    //	此帐号已经绑定过其他管理控制台账号，不能再进行绑定
    UserHasBindOtherAdminAccountError(21_006, "此帐号已经绑定过其他管理控制台账号，不能再进行绑定"),
    //  个人介绍为空，无法加群
    GroupMemberPersonalIntroductionIsNull(20_018, "主人，你的个人介绍还没写呢，赶紧去花点时间写一下，待会进群咱会有一个新朋友进群仪式，"
            + "我会向大家隆重介绍你！好了，主人，你先去完善好了再来加群，等你喔！"),

    // 新设备登录需要认证身份
    LoginCheckSMSError(22_001, "全新设备登录，请先认证身份"),

    // 鱼币错误码
    SendCoinRedpacketToSelf(840, "不能发送鱼币红包给本人"),
    SendCoinRedpacketLessMinPerUser(841, "鱼币少于最小个数"),
    SendCoinRedpacketGroupMemberCountIsNull(842, "红包人数为0"),
    SendCoinRedpacketGroupMemberGreaterThanMaxGroupMember(843, "红包人数超过总人数"),
    SendCoinRedpacketGrabFinish(844, "红包已抢完"),
    SendCoinRedpacketGrabExpired(845, "红包已过期"),
    SendCoinRedpacketDidGrab(846, "已抢到"),
    SendCoinRedpacketTimeout(847, "抢红包超时"),
    SendCoinRedpacketNotIncludeUser(848, "没有权限抢此红包"),
    SendCoinRedpacketGreatThanMaxPerUser(849, "红包单个超过最大值"),
    SendCoinRedpacketGreatThanMax(850, "红包总数超过最大值"),

    // 礼物错误码
    SendGiftRedpacketLessMinPerUser(871, "少于最小个数"),
    SendGiftRedpacketGroupMemberCountIsNull(872, "红包人数为0"),
    SendGiftRedpacketGroupMemberGreaterThanMaxGroupMember(873, "红包人数超过总人数"),
    SendGiftRedpacketGrabFinish(874, "红包已抢完"),
    SendGiftRedpacketGrabExpired(875, "红包已过期"),
    SendGiftRedpacketDidGrab(876, "已抢到"),
    SendGiftRedpacketTimeout(877, "抢红包超时"),
    SendGiftRedpacketNotIncludeUser(878, "没有权限抢此红包"),
    SendGiftRedpacketGreatThanMaxPerUser(879, "红包单个超过最大值"),
    SendGiftRedpacketGreatThanMax(880, "红包总数超过最大值");

    /**
     * Default message, returned whenever params is null or no special case in getErrorInfo
     * produces text. It is mutable through setErrorInfo, which changes the message for every user
     * of this constant.
     */
    String errorInfo;
    /**
     * Code matched by valueOf(int). setErrorCode changes what valueOf finds, because the lookup
     * compares against this field and not against a fixed value.
     */
    int errorCode;
    /**
     * Raw path reported for a failed item in a batch request. getBatchItemErrorPath reduces it to
     * its last segment.
     */
    String batchItemErrorPath;

    /**
     * Server-supplied values keyed by small integers, such as 5 for a text limit or 14 for
     * department text. A null map makes getErrorInfo skip every special case.
     */
    Map<Integer, String> params;

    HttpError(int errorCode, String errorInfo) {
        this.errorInfo = errorInfo;
        this.errorCode = errorCode;
    }

    /**
     * Builds the message in two stages. A null params map returns errorInfo at once. Otherwise the
     * constant picks its own branch and reads only its own keys. A branch either returns formatted
     * text or falls through to errorInfo at the end. Parse failures are swallowed, so bad server
     * data never throws from here.
     */
    public String getErrorInfo() {
        if (params == null) {
            return errorInfo;
        } else {
            // Key 5 holds the maximum text length as a decimal string. For example, "500" gives
            // max = 500 in the text_length_overload resource. A non-numeric value reaches the
            // catch and falls through to the default.
            if (this == TextLengthOverload && params.containsKey(5)) {
                String maxText = params.get(5);
                try {
                    int max = Integer.parseInt(maxText);
                    return StringUtils.format(R.string.text_length_overload, max);
                } catch (Exception ignore) {
                }
            } else if (this == FavoriteOverloadLimit || this == FavoriteCountOverloadLimit) {
                // Starts from Unknown's message, so when no key yields a formatted string the
                // caller gets Unknown's text rather than this constant's own default.
                String error = Unknown.getErrorInfo();
                // Keys are tried in a fixed priority: 1 is the single-item byte limit, 0 is the
                // total byte limit, 3 is the total count limit. Only the first non-empty key is
                // used. A present but unparsable key stops the search without trying the lower
                // ones.
                String singleSize = params.get(1);
                if (!StringUtils.isEmpty(singleSize)) {
                    try {
                        // Byte counts are turned into a readable size before formatting. Only the
                        // total-count branch below formats the raw number.
                        String singleSizeStr = FileUtils.byte2FitMemorySizeNotSpot(Long.parseLong(singleSize));
                        error = StringUtils.format(R.string.collect_single_byte_limit, singleSizeStr);
                    } catch (Exception ignore) {
                    }
                } else {
                    String totalSizeLimit = params.get(0);
                    if (!StringUtils.isEmpty(totalSizeLimit)) {
                        try {
                            String totalSizeLimitString = FileUtils.byte2FitMemorySizeNotSpot(Long.parseLong(totalSizeLimit));
                            error = StringUtils.format(R.string.collect_total_byte_limit, totalSizeLimitString);
                        } catch (Exception ignore) {
                        }
                    } else {
                        String totalCountLimit = params.get(3);
                        if (!StringUtils.isEmpty(totalCountLimit)) {
                            try {
                                long totalCountLimitLong = Long.parseLong(totalCountLimit);
                                error = StringUtils.format(R.string.collect_total_count_limit, totalCountLimitLong);
                            } catch (Exception ignore) {
                            }
                        }
                    }
                }
                // An empty result falls through to errorInfo at the end of the method. A non-empty
                // one, including Unknown's text, is returned here.
                if (!StringUtils.isEmpty(error)) {
                    return error;
                }
            } else if (this == VoteEndTimeLessThanMinMinute && params.containsKey(4)) {
                //小于结束最少时间
                String time = params.get(4);
                try {
                    // 此处除以60
                    long timeLong = Long.parseLong(time) / 60;
                    // Unlike the other branches, this one fetches the resource string and formats
                    // it with String.format, passing the minutes as a string.
                    return String.format(ResourceUtils.getString(R.string.vote_cut_down_time_hint), String.valueOf(timeLong));
                } catch (Exception ignore) {
                }
            } else if (this == CreateGroupMemberNumberInvalid) {
                //	创建群聊失败
                String info = ResourceUtils.getString(R.string.create_group_member_number_invalid_error);
                if (params != null && params.containsKey(9)) {
                    String maxText = params.get(9);
                    try {
                        // Key 9 is the member-count limit. For example, "200" gives 200 in the
                        // create_group_member_number_invalid resource. A bad value leaves the
                        // generic resource text from above.
                        int max = Integer.parseInt(maxText);
                        info = StringUtils.format(R.string.create_group_member_number_invalid, max);
                    } catch (Exception ignore) {
                    }
                }
                // Returned directly instead of falling through, so the ending return errorInfo is
                // never reached for this constant once params is set.
                return info;
            } else if (this == NotGroupOwnerOpError && params.containsKey(12)) {
                //	不是群主
                return ResourceUtils.getString(R.string.not_group_owner_op_error);
            } else if (this == GroupSyncMessageLimitError && params.containsKey(10)) {
                //	群同步消息限制
                String maxText = params.get(10);
                try {
                    int max = Integer.parseInt(maxText);
                    return StringUtils.format(R.string.create_group_sync_single_history_limit, max);
                } catch (Exception ignore) {
                }
            } else if ((this == GroupMemberNotLeaveGroupError || this == GroupDeleteMemberHasInDepartmentError) && params.containsKey(14)) {
                //	群成员不能退群，存在部门加入
                //	删除群成员失败，群成员存在部门下
                return StringUtils.format(R.string.group_member_leave_has_department, params.get(14));
            }
        }

        // Reached when params is non-null but the constant has no branch, the needed key is
        // missing, or parsing failed.
        return errorInfo;
    }

    /**
     * Stores the map by reference on the shared constant. It stays attached until replaced, and
     * setting null restores the plain default.
     */
    public void setParams(Map<Integer, String> params) {
        this.params = params;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Map<Integer, String> getParams() {
        return params;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the text after the last '/' when a slash is present and is not the final character.
     * For example, "items/3/name" gives "name", while "items/3/" and "name" are returned whole. A
     * null path gives an empty string, so callers never receive null.
     */
    public String getBatchItemErrorPath() {
        if (batchItemErrorPath == null) {
            return "";
        }
        int lastIndexOf = batchItemErrorPath.lastIndexOf("/");
        if (lastIndexOf >= 0 && lastIndexOf < batchItemErrorPath.length() - 1) {
            return batchItemErrorPath.substring(lastIndexOf + 1);
        }
        return batchItemErrorPath;
    }

    /**
     * Returns this constant so a caller can set the path and pass the error on in one expression.
     */
    public HttpError setBatchItemErrorPath(String batchItemErrorPath) {
        this.batchItemErrorPath = batchItemErrorPath;
        return this;
    }

    /**
     * Linear scan in declaration order that returns the first constant whose current errorCode
     * equals the argument. Any code without a match, including one from a newer server, maps to
     * Unknown, and null is never returned.
     */
    public static HttpError valueOf(int _errorCode) {
        for (HttpError errorCode : HttpError.values()) {
            if (_errorCode == errorCode.errorCode) {
                return errorCode;
            }
        }

        return HttpError.Unknown;
    }

}
