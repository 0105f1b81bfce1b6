/*
 * Marks the app moving to the background (pause) or back to the foreground (resume).
 */
package im.huoban.hbclient.model.enums;

public enum ApplicationState {
  // 应用切到后台
  Application_Pause,

  // 应用回到前台
  Application_Resume
}
