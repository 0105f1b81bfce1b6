/*
 * Contract for a preview screen; it only exposes the hosting permission-requesting activity.
 */
package im.huoban.ui.camera.view;

import im.huoban.base.BaseRequestPermitActivity;

public interface IPhotoAlbumPreviewView {
    /**
     * 获取当前Activity对象
     */
    BaseRequestPermitActivity getActivity();

}
