/*
 * Binds a list of media entries to RecyclerView rows built from one item layout, giving each
 * MediaViewHolder the shared selection list and MediaConfig on every bind. Row clicks go to one
 * shared inner listener, which forwards them to the listener registered from outside. A checkbox
 * click also posts a CHECK_CLICK ViewEvent.
 */
package im.huoban.ui.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.ui.me.adapter.deleagte.MediaViewHolder;
import im.huoban.widget.camera.MediaConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表Adapter
 */
public class MultiItemPhotoAlbumAdapter extends RecyclerView.Adapter<MediaViewHolder> {

    //数据源
    private List datas;
    //上下文
    private Context context;
    //检查是否在图片池里
    private ArrayList<MediaItem> checkList;
    private MediaConfig mediaConfig;

    public static final String CHECK_CLICK = "CHECK_CLICK";

    /**
     * The lists are kept by reference, and getItemCount reads the current size of datas, so
     * changes the caller makes show up after the next notify.
     */
    public MultiItemPhotoAlbumAdapter(Context context, List datas, ArrayList<MediaItem> checkList, MediaConfig mediaConfig) {
        this.context = context;
        this.datas = datas;
        this.checkList = checkList;
        this.mediaConfig = mediaConfig;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_image_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        // These are set on every bind rather than at creation, because holders are recycled and
        // checkList can be replaced through setCheckList.
        holder.setCheckList(checkList);
        holder.setMediaConfig(mediaConfig);
        //设置数据
        holder.setData(datas.get(position));

        //设置监听
        initListener(holder);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private onMediaClickListener listener;

    private void initListener(MediaViewHolder holder) {
        //给每项设置的监听
        holder.setOnMediaClickListener(mOnMediaClickListener);
    }

    /**
     * One instance serves every row. It reads listener at click time, so a listener set after
     * binding still gets the clicks.
     */
    private onMediaClickListener mOnMediaClickListener = new onMediaClickListener() {
        @Override
        public void onCheckBoxClicked() {
            if (listener != null) {
                listener.onCheckBoxClicked();
                // The event is posted only when an outer listener is registered, and only after
                // that listener has run.
                new ViewEvent(CHECK_CLICK).post();
            }
        }

        @Override
        public void onRootClicked(Object obj, int index) {

            if (listener != null) {
                listener.onRootClicked(obj, index);
            }

        }
    };

    public void setOnMediaClickListener(onMediaClickListener listener) {
        this.listener = listener;
    }


    /**
     * RecyclerView每项的监听
     */
    public interface onMediaClickListener {
        void onCheckBoxClicked();

        void onRootClicked(Object data, int index);

    }

    /**
     * This only swaps the reference. Rows already bound keep the old list until they are bound
     * again, since nothing here notifies the RecyclerView.
     */
    public void setCheckList(ArrayList<MediaItem> checkList) {
        this.checkList = checkList;
    }

}
