/*
 * Shows a list of strings as rows, each with an image that is visible only while that string is in
 * selectContent. Binding stores the row's string as the image's tag. A click on the row reads the
 * tag back and adds the string to selectContent or removes it, so the list given to the
 * constructor changes in place and ends up holding whatever the user has toggled on.
 */
package im.huoban.ui.develop;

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

import java.util.List;

/**
 * 开发者选项中可多选的条目列表
 */
public class LoganAdapter extends RecyclerView.Adapter<LoganAdapter.LoganViewHolder> {
    private List<String> content;
    private List<String> selectContent;

    public LoganAdapter(List<String> content, List<String> selectContent){
        this.content = content;
        this.selectContent = selectContent;
    }

    @Override
    public LoganViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LoganViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_logan_item, parent,false));
    }

    @Override
    public void onBindViewHolder(LoganViewHolder holder, int position) {
        String day = content.get(position);
        // The tag is the holder's only link back to its string, because onViewClicked receives no
        // position.
        holder.ivVoteType.setTag(day);
        // Rows are recycled, so visibility is set explicitly in both branches; otherwise a reused
        // holder would keep the previous row's state.
        if (selectContent.contains(day))
            holder.ivVoteType.setVisibility(View.VISIBLE);
        else
            holder.ivVoteType.setVisibility(View.INVISIBLE);
        holder.tvVoteType.setText(day);
    }

    @Override
    public int getItemCount() {
        return content.size();
    }

    public class LoganViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_vote_type)
        ImageView ivVoteType;
        @BindView(R.id.tv_vote_type)
        TextView tvVoteType;

        public LoganViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        @OnClick(R.id.ll_vote_type)
        public void onViewClicked() {
            // Visibility stands for the selected state; it was set from selectContent on bind, so
            // one toggle here flips both the list entry and the image.
            if(ivVoteType.getVisibility() == View.VISIBLE){
                selectContent.remove(ivVoteType.getTag());
                ivVoteType.setVisibility(View.INVISIBLE);
            } else {
                selectContent.add((String) ivVoteType.getTag());
                ivVoteType.setVisibility(View.VISIBLE);
            }
        }
    }
}
