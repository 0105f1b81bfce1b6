/*
 * Renders sample conversation rows for a font-size setting screen and persists the sizes shown.
 * Each bind reads the row's current text sizes and applies any sizes stored in SharedPreferences,
 * falling back to the current ones. It then records the holder in mViewHolderList. changeTextSize
 * reapplies sizes to every recorded holder through Theme, and saveTextSize writes the first
 * recorded holder's sizes to preferences and empties the list. setSharedPreferences must be called
 * before any row is bound.
 */
package im.huoban.ui.me.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.model.other.FontSize;
import im.huoban.theme.Theme;

import java.util.ArrayList;
import java.util.List;

public class FontSizeAdapter extends RecyclerView.Adapter<FontSizeAdapter.FontSizeViewHolder> {
    private SharedPreferences mPreferences;
    private List<FontSize> mFontSizes;
    /**
     * Holds holders in bind order; a holder rebound after recycling is added again, so it can
     * appear more than once.
     */
    private List<FontSizeViewHolder> mViewHolderList = new ArrayList<>();
    private static final String SIZE_NAME = "size_name";
    private static final String SIZE_MESSAGE = "size_message";
    private static final String SIZE_DATE = "size_date";
    private static final String SIZE_IMAGE = "size_image";
    /**
     * Pixel text sizes read from the most recently bound row before the stored sizes were applied;
     * on a recycled holder this is the size last applied to it.
     */
    private float nameSize, messageSize, dateSize;
    private int imageSize;
    private int defaultSize;

    public FontSizeAdapter(Context context, List<FontSize> list) {
        Resources resources = context.getResources();
        // getDimension returns pixels, truncated here to an int; changeTextSize passes this value
        // as both avatar dimensions.
        defaultSize = (int) resources.getDimension(R.dimen.normal_50);
        mFontSizes = list;
    }

    public void changeTextSize() {
        for (FontSizeViewHolder holder : mViewHolderList) {
            Theme.translateTextView(holder.tvUsername, nameSize);
            Theme.translateTextView(holder.tvMessage, messageSize);
            Theme.translateTextView(holder.tvDate, dateSize);
            Theme.translateView(holder.imgUserAvatar, defaultSize, defaultSize);
        }
    }

    public void setSharedPreferences(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    /**
     * Needs at least one bound row, because get(0) throws on an empty list, which is the state
     * right after an earlier save. Text sizes are stored in pixels and the avatar height as an
     * int, the same units onBindViewHolder reads back.
     */
    public void saveTextSize() {
        SharedPreferences.Editor editor = mPreferences.edit();
        FontSizeViewHolder holder = mViewHolderList.get(0);
        editor.putFloat(SIZE_NAME, holder.tvUsername.getTextSize());
        editor.putFloat(SIZE_MESSAGE, holder.tvMessage.getTextSize());
        editor.putFloat(SIZE_DATE, holder.tvDate.getTextSize());
        editor.putInt(SIZE_IMAGE, holder.imgUserAvatar.getLayoutParams().height);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
        mViewHolderList.clear();
    }

    @NonNull
    @Override
    public FontSizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontSizeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_conversation_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FontSizeViewHolder holder, int position) {
        FontSize fontSize = mFontSizes.get(position);
        holder.tvUsername.setText(fontSize.getUsername());
        holder.tvMessage.setText(fontSize.getMessage());
        holder.tvDate.setText(fontSize.getDate());
        holder.imgUserAvatar.setImageResource(fontSize.getDrawableId());

        nameSize = holder.tvUsername.getTextSize();
        messageSize = holder.tvMessage.getTextSize();
        dateSize = holder.tvDate.getTextSize();

        // Stored values are pixel sizes, so they are set with COMPLEX_UNIT_PX; a missing key keeps
        // the size just read.
        holder.tvUsername.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPreferences.getFloat(SIZE_NAME, nameSize));
        holder.tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPreferences.getFloat(SIZE_MESSAGE, messageSize));
        holder.tvDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPreferences.getFloat(SIZE_DATE, dateSize));
        imageSize = holder.imgUserAvatar.getLayoutParams().height;
        int height = mPreferences.getInt(SIZE_IMAGE, imageSize);
        // The stored height is used for both width and height, so the avatar stays square; when it
        // equals the current height, the layout params are left alone.
        if (imageSize != height) {
            ViewGroup.LayoutParams layoutParams = holder.imgUserAvatar.getLayoutParams();
            layoutParams.width = height;
            layoutParams.height = height;
            holder.imgUserAvatar.setLayoutParams(layoutParams);
        }
        mViewHolderList.add(holder);
    }

    @Override
    public int getItemCount() {
        return mFontSizes.size();
    }

    static class FontSizeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_conversation_name)
        TextView tvUsername;
        @BindView(R.id.tv_conversation_sender)
        TextView tvMessage;
        @BindView(R.id.tv_conversation_date)
        TextView tvDate;
        @BindView(R.id.img_conversation_user_avatar)
        ImageView imgUserAvatar;

        public FontSizeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
