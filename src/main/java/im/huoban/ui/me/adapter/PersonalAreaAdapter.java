/*
 * Lists area choices from a list that mixes CityModel entries with plain strings. Each bound row
 * shows the name and shows the image only for a CityModel. It also pads the first and last rows
 * and hides the divider under the last. Clicks go to a single listener, with the clicked entry set
 * as the view's tag.
 */
package im.huoban.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.model.other.CityModel;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;

import java.util.List;

public class PersonalAreaAdapter extends RecyclerView.Adapter<PersonalAreaAdapter.AreaViewHolder> {
    private List<Object> mCities;
    private final LayoutInflater mInflater;
    /**
     * Read at click time, so a listener set after binding still receives clicks.
     */
    private View.OnClickListener mListener;

    public PersonalAreaAdapter(Context context, List<Object> cities) {
        mCities = cities;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public AreaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AreaViewHolder(mInflater.inflate(R.layout.adapter_persnal_area_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AreaViewHolder holder, final int position) {
        final Object object = mCities.get(position);
        // Anything that is not a CityModel is cast to String, so the list may hold only those two
        // kinds; any other type throws ClassCastException here.
        if (object instanceof CityModel) {
            holder.textView.setText(((CityModel) object).getCityName());
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setText((String) object);
            holder.imageView.setVisibility(View.GONE);
        }
        holder.rlClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The entry is put in the tag so one shared listener can tell which row was
                    // clicked.
                    v.setTag(object);
                    mListener.onClick(v);
                }
            }
        });
        // Padding is set on every bind because holders are recycled between positions. With five
        // items, position 0 gets 16dp on top, and position 4 gets 16dp at the bottom and no
        // divider. A list with a single item gets both paddings on that row.
        int top = position == 0 ? ConvertUtils.dp2px(16) : 0;
        int bottom = position == (getItemCount() - 1) ? ConvertUtils.dp2px(16) : 0;
        holder.llRoot.setPadding(0, top, 0, bottom);
        holder.dividerLine.setVisibility(position == (getItemCount() - 1) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mCities.size();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public static class AreaViewHolder extends RecyclerView.ViewHolder implements Translate{
        @BindView(R.id.tv_personal_area_name)
        TextView textView;
        @BindView(R.id.img_area)
        ImageView imageView;
        @BindView(R.id.divider_line)
        View dividerLine;
        @BindView(R.id.rl_click)
        RelativeLayout rlClick;
        @BindView(R.id.ll_root)
        LinearLayout llRoot;

        public AreaViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Runs after ButterKnife.bind, so textView is already set when Theme uses it.
            translate();
        }

        @Override
        public void translate() {
            Theme.translateTextView(textView);
        }
    }
}
