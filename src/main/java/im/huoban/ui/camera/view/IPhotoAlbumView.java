/*
 * Implemented by PhotoAlbumActivity, which passes itself to its presenter: exposes the activity,
 * receives loaded folders and refreshes the grid.
 */
package im.huoban.ui.camera.view;

import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.widget.camera.MediaFolder;

import java.util.List;

public interface IPhotoAlbumView {

    BaseRequestPermitActivity getActivity();

    void onImagesLoaded(List<MediaFolder> imageFolders);

    void notifyItemInserted(int position);

    void notifyDataSetChanged();

}
