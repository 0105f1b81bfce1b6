/*
 * Tracks the state of a peer-to-peer file transfer and translates it to and from the protobuf
 * CommonP2pFileStatus. convert maps each named protobuf status to the constant of the same name
 * and anything else to None. reverse maps each constant back, with None going to
 * CommonP2pFileStatusNone.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

// 文件状态
public enum FileP2pStatus {
  /**
   * The state used when no transfer status applies. It converts to CommonP2pFileStatusNone and
   * back.
   */
  None,
  // 等待对方接收
  Waiting,
  // 对方暂停状态
  Pause,
  // 对方拒绝接收状态
  Reject,

  Cancel,
  // 对方接收状态
  Accept,
  // 成功接收文件状态
  Success,
  // 失败接收文件状态
  Failure
  ;

  public static FileP2pStatus convert(CommonProtocol.CommonP2pFileStatus status){
    // A null status throws here. Protobuf values with no case, such as CommonP2pFileStatusNone,
    // yield None.
    switch (status){
      case CommonP2pFileStatusWaiting:
        return Waiting;

      case CommonP2pFileStatusPause:
        return Pause;

      case CommonP2pFileStatusAccept:
        return Accept;

      case CommonP2pFileStatusCancel:
        return Cancel;

      case CommonP2pFileStatusReject:
        return Reject;

      case CommonP2pFileStatusSuccess:
        return Success;

      case CommonP2pFileStatusFailure:
        return Failure;
    }
    return None;
  }

  public static CommonProtocol.CommonP2pFileStatus reverse(FileP2pStatus status){
    // A null status throws here as well. Every current constant has a case, so the trailing return
    // is reached only by a constant that has none.
    switch (status){

      case None:
        return CommonProtocol.CommonP2pFileStatus.CommonP2pFileStatusNone;
      case Waiting:
        return CommonProtocol.CommonP2pFileStatus.CommonP2pFileStatusWaiting;

      case Pause:
        return CommonProtocol.CommonP2pFileStatus.CommonP2pFileStatusPause;

      case Accept:
        return CommonProtocol.CommonP2pFileStatus.CommonP2pFileStatusAccept;

      case Cancel:
        return CommonProtocol.CommonP2pFileStatus.CommonP2pFileStatusCancel;

      case Reject:
        return CommonProtocol.CommonP2pFileStatus.CommonP2pFileStatusReject;

      case Success:
        return CommonProtocol.CommonP2pFileStatus.CommonP2pFileStatusSuccess;

      case Failure:
        return CommonProtocol.CommonP2pFileStatus.CommonP2pFileStatusFailure;
    }
    return CommonProtocol.CommonP2pFileStatus.CommonP2pFileStatusNone;
  }

}
