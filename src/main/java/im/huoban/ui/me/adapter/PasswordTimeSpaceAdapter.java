package im.huoban.ui.me.adapter;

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
import im.huoban.hbclient.model.enums.PasswordTimeSpaceType;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;

/**
 * Shows each safe-password time space in mContent as one row and puts a right-side check drawable
 * on the row stored in UserSharedPreferences. A click reports the row's value through mListener.
 * The screen showing it is always in the private (black) style, so the rows use its text colour.
 */
public class PasswordTimeSpaceAdapter extends RecyclerView.Adapter<PasswordTimeSpaceAdapter.PasswordTimeSpaceViewHolder> {

    private PasswordTimeSpaceType[] mContent;
    private PasswordTimeSpaceType mTimeSpace;
    private Context mContext;
    private OnItemClickListener mListener;

    public PasswordTimeSpaceAdapter(Context context, PasswordTimeSpaceType[] content) {
        mContext = context;
        mContent = content;
        // Read once: the screen closes as soon as a row is picked, so the mark never needs to move.
        mTimeSpace = UserSharedPreferences.getInstance().getPasswordTimeSpace();
    }

    @Override
    public PasswordTimeSpaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_password_time_space_item, parent, false);
        return new PasswordTimeSpaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PasswordTimeSpaceViewHolder holder, int position) {
        PasswordTimeSpaceType timeSpace = mContent[position];
        // Only the first row shows the top spacer and only the last row hides its separator.
        holder.viewTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.viewLine.setVisibility((position == mContent.length - 1) ? View.GONE : View.VISIBLE);
        Drawable drawable = null;
        if (mTimeSpace == timeSpace) {
            drawable = mContext.getResources().getDrawable(R.drawable.location_icon_right_normal);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // A null drawable clears the check left on a recycled holder.
        holder.tvTimeSpace.setCompoundDrawables(null, null, drawable, null);
        holder.tvTimeSpace.setTag(timeSpace);
        holder.tvTimeSpace.setText(getText(timeSpace));
    }

    private String getText(PasswordTimeSpaceType type) {
        switch (type) {
            case ONE_MINUTE:
                return mContext.getString(R.string.time_space_one_minute);
            case FIVE_MINUTE:
                return mContext.getString(R.string.time_space_five_minute);
            case ONE_HOUR:
                return mContext.getString(R.string.time_space_one_hour);
            case FOUR_HOUR:
                return mContext.getString(R.string.time_space_four_hour);
            case NOW:
            default:
                return mContext.getString(R.string.time_space_now);
        }
    }

    @Override
    public int getItemCount() {
        return mContent.length;
    }

    public class PasswordTimeSpaceViewHolder extends RecyclerView.ViewHolder implements Translate {

        @BindView(R.id.tv_time_space)
        TextView tvTimeSpace;
        @BindView(R.id.view_line)
        View viewLine;
        @BindView(R.id.view_top)
        View viewTop;

        public PasswordTimeSpaceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            translate();
            tvTimeSpace.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
        }

        @Override
        public void translate() {
            Theme.translateTextView(tvTimeSpace);
        }

        @OnClick(R.id.tv_time_space)
        public void onViewClicked(View view) {
            if (mListener != null) {
                mListener.onItemClick(view, view.getTag());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
