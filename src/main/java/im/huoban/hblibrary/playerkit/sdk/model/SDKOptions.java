package im.huoban.hblibrary.playerkit.sdk.model;

/**
 * Options of the player kit as a whole, given once to PlayerManager.init; the defaults suit
 * the app.
 */
public class SDKOptions {
}
