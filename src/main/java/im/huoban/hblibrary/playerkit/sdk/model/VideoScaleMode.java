package im.huoban.hblibrary.playerkit.sdk.model;

/**
 * How video fills its view: NONE at its own size, FIT whole inside the view, FILL covering the
 * view (cropped), FULL stretched to the view.
 */
public enum VideoScaleMode {
    NONE,
    FIT,
    FILL,
    FULL
}
