/*
 * Lists the given MessageDestroyTimeSpaceType options in array order, one row per entry, and marks
 * the entry equal to the current value with a right-hand icon. Each bound row stores its option as
 * the tag of its text view. A click on that text goes through the holder's onViewClicked to the
 * OnItemClickListener, passing the view and that option. The marked value is fixed when the
 * adapter is built, and the listener is optional.
 */
package im.huoban.ui.chat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.model.enums.MessageDestroyTimeSpaceType;
import im.huoban.listener.OnItemClickListener;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;

public class MessageDestroyTimeSpaceAdapter extends RecyclerView.Adapter<MessageDestroyTimeSpaceAdapter.MessageDestroyTimeSpaceViewHolder> {
    
    /**
     * Both the row order and getItemCount come from this array, so it must not be null.
     */
    private MessageDestroyTimeSpaceType[] mContent;
    /**
     * Compared with == against each entry, so only that same instance gets the icon; null leaves
     * every row unmarked.
     */
    private MessageDestroyTimeSpaceType mTimeSpace;
    private Context mContext;
    private OnItemClickListener mListener;

    public MessageDestroyTimeSpaceAdapter(Context context, MessageDestroyTimeSpaceType[] content,MessageDestroyTimeSpaceType messageDestroyTimeSpaceType) {
        mContext = context;
        mContent = content;
        mTimeSpace = messageDestroyTimeSpaceType;
    }

    @Override
    public MessageDestroyTimeSpaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_password_time_space_item, parent, false);
        return new MessageDestroyTimeSpaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageDestroyTimeSpaceViewHolder holder, int position) {
        MessageDestroyTimeSpaceType timeSpace = mContent[position];
        // For three entries, row 0 shows the top spacer, and rows 0 and 1 show the divider line
        // while row 2 hides it, so lines appear only between rows.
        holder.viewTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.viewLine.setVisibility((position == mContent.length - 1) ? View.GONE : View.VISIBLE);
        Drawable drawable = null;
        if (mTimeSpace == timeSpace) {
            drawable = mContext.getResources().getDrawable(R.drawable.location_icon_right_normal);
        }
        if (drawable != null){
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size; without them the icon would not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // A null drawable here clears any icon a recycled row still carries from an earlier
        // binding.
        holder.tvTimeSpace.setCompoundDrawables(null, null, drawable, null);
        holder.tvTimeSpace.setTag(timeSpace);
        holder.tvTimeSpace.setText(timeSpace.createText());
    }

    @Override
    public int getItemCount() {
        return mContent.length;
    }

    public class MessageDestroyTimeSpaceViewHolder extends RecyclerView.ViewHolder implements Translate {

        @BindView(R.id.tv_time_space)
        TextView tvTimeSpace;
        @BindView(R.id.view_line)
        View viewLine;
        @BindView(R.id.view_top)
        View viewTop;

        public MessageDestroyTimeSpaceViewHolder(View itemView) {
            super(itemView);
            // The fields are filled by bind, so translate must run after it.
            ButterKnife.bind(this,itemView);
            translate();
        }

        @Override
        public void translate() {
            Theme.translateTextView(tvTimeSpace);
        }

        @OnClick(R.id.tv_time_space)
        public void onViewClicked(View view) {
            if (mListener != null){
                mListener.onItemClick(view,view.getTag());
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
