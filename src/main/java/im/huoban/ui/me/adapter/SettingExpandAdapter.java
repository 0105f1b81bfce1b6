/*
 * Shows service accounts grouped under section titles, all taken from one mixed list. Each String
 * item becomes a title row and each ServiceAccount a clickable name row. setData must supply the
 * list, and clicks hand the row's ServiceAccount to the listener given to setOnItemClickListener.
 * Both holder types pass their text view to Theme.translateTextView when they are created.
 */
package im.huoban.ui.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.listener.OnItemClickListener;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;

import java.util.List;

public class SettingExpandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int ITEM_TITLE = 1;
	private static final int ITEM_SERVICE_ACCOUNT = 2;
	private List<Object> data;
	private OnItemClickListener mOnItemClickListener;

	/**
	 * The row type is chosen from the runtime class of the item at that position.
	 */
	@Override
	public int getItemViewType(int position) {
		Object item = data.get(position);
		if (item instanceof String) {
			return ITEM_TITLE;
		} else if (item instanceof ServiceAccount) {
			return ITEM_SERVICE_ACCOUNT;
		}
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		View view;
		if (viewType == ITEM_TITLE) {
			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_setting_expand_title, parent, false);
			viewHolder = new TitleViewHolder(view);
		} else if (viewType == ITEM_SERVICE_ACCOUNT) {
			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_setting_expand_service_account, parent, false);
			viewHolder = new ServiceAccountViewHolder(view);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof SettingExpandAdapter.TitleViewHolder) {
			((TitleViewHolder) holder).tvTitle.setText((String) data.get(position));
		} else if (holder instanceof ServiceAccountViewHolder) {
			ServiceAccount serviceAccount = (ServiceAccount) data.get(position);
			((ServiceAccountViewHolder) holder).tvName.setText(serviceAccount.getName());
			((ServiceAccountViewHolder) holder).tvName.setTag(serviceAccount);
			// The divider shows only when the next item is another account. For [title, A, B,
			// title, C], only A shows it, because B is followed by a title and C is last. The
			// last-position test runs first, so position + 1 is never read past the end.
			if (position != (data.size() - 1) && !(data.get(position + 1) instanceof String)) {
				((ServiceAccountViewHolder) holder).viewLine.setVisibility(View.VISIBLE);
			} else {
				((ServiceAccountViewHolder) holder).viewLine.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemCount() {
		// While no list has been set, the adapter reports no rows.
		return data == null ? 0 : data.size();
	}

	/**
	 * Stores the list reference without notifying the adapter, so changes appear only after the
	 * caller notifies it.
	 */
	public void setData(List<Object> data) {
		this.data = data;
	}

	class TitleViewHolder extends RecyclerView.ViewHolder implements Translate {

		@BindView(R.id.tv_title)
		TextView tvTitle;

		public TitleViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			translate();
		}

		@Override
		public void translate() {
			Theme.translateTextView(tvTitle);
		}
	}

	public class ServiceAccountViewHolder extends RecyclerView.ViewHolder implements Translate {

		@BindView(R.id.tv_name)
		TextView tvName;

		@BindView(R.id.view_line)
		ImageView viewLine;

		private ServiceAccountViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			translate();
		}

		@OnClick(R.id.layout_content)
		public void onClick(View v) {
			// Clicks are ignored until a listener has been set.
			if (v.getId() == R.id.layout_content && mOnItemClickListener != null) {
				// The listener receives the ServiceAccount that onBindViewHolder stored as
				// tvName's tag.
				mOnItemClickListener.onItemClick(v, tvName.getTag());
			}
		}

		@Override
		public void translate() {
			Theme.translateTextView(tvName);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}
