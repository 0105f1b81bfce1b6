/*
 * Empty package-private interface for a camera view; it declares no methods.
 */
package im.huoban.ui.camera.view;

interface ICameraView {
}
