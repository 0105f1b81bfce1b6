package im.huoban.hbclient.model.enums;

public enum CallAction {
  // 错误消息
  ERROR,

  // 收到消息，SDK封装后推出去的通用消息，作为单聊和群聊的业务的一个补充
  MSG_INFO,

  // 回到视频会议通话
  FLOAT_UPDATE,

  // 呼叫者未接听,主动挂断
  SINGLE_CALLER_CANCEL,

  // 有人单聊呼叫您，但您正在通话中
  SINGLE_RECEIVER_BUSY,

  // 有人单聊呼叫您，您拒接了 只有自己
  SINGLE_RECEIVER_REJECT,

  // 单聊中对方挂断
  SINGLE_RECEIVER_HANGUP,

  // 单聊通话中对方接听
  SINGLE_RECEIVER_ACCEPT,

  // 单聊中,通话类型改变
  SINGLE_CHANGE_CALL_TYPE,

  // 单聊通话中对方无应答
  SINGLE_RECEIVER_NO_ANSWER,

  // 单聊通话结束
  SINGLE_CALL_FINISH,

  // 有新的NRTC人员进入
  NRTC_USER_JOIN,

  // 渲染NRTC视频图像
  NRTC_USER_RENDER,

  // 多对多通话中选择不接听（挂断）
  DO_REJECT,
  // 多对多通话中选择接听
  DO_ACCEPT,

  // 多对多响铃到最大时长未有人应答
  GROUP_DO_NO_ANSWER,

  // 多对多通话中，其中一个人挂断
  GROUP_DO_FINISH,

  // 多对多通话中，通话参与成员发生变化，包含加入或退出
  GROUP_DO_UPDATE,

  // 多对多通话中，通话类型发生变化
  GROUP_CALL_TYPE_CHANGE,

  GROUP_ACCEPT
  ;

  /**
   * Each constant is one shared instance, so errorInfo stays on that constant for every later
   * reader until it is overwritten.
   */
  private String errorInfo;

  /**
   * Returns the constant itself so it can be chained.
   */
  public CallAction setErrorInfo(String errorInfo) {
    this.errorInfo = errorInfo;
    return this;
  }

  public String getErrorInfo() {
    return errorInfo;
  }
}
