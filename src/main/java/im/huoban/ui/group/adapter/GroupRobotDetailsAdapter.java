/*
 * Shows a robot's messages as a list of chat bubbles that all come from one sender, with one
 * avatar and one nickname. setData supplies the robot type, avatar URL, nickname and message
 * strings. onCreateViewHolder builds a shared chat frame and puts a markdown body, or for robot
 * type 3 an office table body, into its stub. Each bind shows the header views, loads the avatar,
 * renders the text as markdown, gives type 3 rows a rotating table icon and caps the bubble width
 * from the screen width. The private-theme flag is fixed at construction and recolors each holder
 * as it is created.
 */
package im.huoban.ui.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.model.normal.TableIconInfo;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.UIUtil;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.markdown.MarkdownRenderer;

import java.util.ArrayList;

public class GroupRobotDetailsAdapter extends RecyclerView.Adapter<GroupRobotDetailsAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    /**
     * Message texts in display order; null until setData, which getItemCount reports as zero rows.
     */
    private ArrayList<String> data;

    private String headUrl;

    private String nickName;

    /**
     * Chooses the body layout and whether rows get table decoration: 3 means the office table
     * body, and any other value means markdown.
     */
    private int robotType;

    /**
     * Icons cycled by row position for type 3 rows.
     */
    private ArrayList<TableIconInfo> tableIconInfos = new ArrayList<>();
    {
        tableIconInfos.add(new TableIconInfo("629", "日报", "#9CCC65"));
        tableIconInfos.add(new TableIconInfo("60f", "BugList", "#FFA726"));
    }
    private boolean isPrivate;

    public GroupRobotDetailsAdapter(Context context, boolean isPrivateTheme) {
        this.isPrivate = isPrivateTheme;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Stores the values only and keeps the caller's list reference, so later changes to that list
     * show up at the next bind.
     */
    public void setData(int robotType, String headUrl, String nickName, ArrayList<String> data) {
        this.data = data;
        this.headUrl = headUrl;
        this.nickName = nickName;
        this.robotType = robotType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // viewType is ignored, so the body follows robotType at creation time; holders made before
        // a later setData with another type keep their earlier body.
        if (robotType == 3) {
            view = getViewHolder(parent, R.layout.adapter_chat_hb_office_from_item);
        } else {
            view = getViewHolder(parent, R.layout.adapter_chat_markdown_from_item);
        }
        // The third argument tells the holder whether it carries the markdown body, which decides
        // its private-theme styling.
        return new ViewHolder(view, isPrivate, robotType != 3);
    }

    private View getViewHolder(ViewGroup parent, int resId) {
        // Each call inflates a fresh frame, so its stub, which can be inflated only once, is still
        // unused here.
        View viewHolder = mInflater.inflate(R.layout.adapter_chat_base_from_item, parent, false);
        ViewStub viewStub = viewHolder.findViewById(R.id.view_stub_message_body);
        viewStub.setLayoutResource(resId);
        viewStub.inflate();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reset on every bind so a recycled holder always shows the avatar, the name and the robot
        // tag.
        holder.mHeadView.setVisibility(View.VISIBLE);
        holder.mUserName.setVisibility(View.VISIBLE);
        holder.mGroupRobot.setVisibility(View.VISIBLE);
        setHeader(holder);
        setNickname(holder);
        setContent(holder, position);
        setItemViewWidth(holder);
    }

    private void setHeader(ViewHolder holder) {
        ImageLoadApi.setRobotAvatarImage(headUrl, holder.mHeadView);
    }

    private void setNickname(ViewHolder holder) {
        holder.mUserName.setText(nickName);
    }

    private void setContent(@NonNull ViewHolder holder, int position) {
        // Every row renders its text, including type 3 rows, which get table decoration below.
        MarkdownRenderer.getInstance().setMarkdown(holder.mChatTextViewContent, data.get(position), null);
        if (robotType == 3) {
            // Cycles by position: with two entries, rows 0, 2 and 4 get the first icon and rows 1
            // and 3 the second.
            TableIconInfo iconInfo = tableIconInfos.get(position % tableIconInfos.size());
            UIUtil.setHuobanOfficeTableIcon(holder.mTvTableIcon, iconInfo);
            holder.mTvTableName.setText(iconInfo.getColor());
        }
    }

    /**
     * 设置视图的最大宽度
     */
    private void setItemViewWidth(ViewHolder holder) {
        // Example: on a 1080 px screen with normal_34 resolving to 102 px and a 120 px avatar,
        // 1080 - (102 + 240) leaves 738 px for the bubble and 369 px for the name.
        int maxWidth = (int) (ScreenUtils.getScreenWidth() - getDimension(holder));
        if (holder.mChatTextViewContent != null) {
            holder.mChatTextViewContent.setMaxWidth(maxWidth);
        }

        if (holder.mContentView != null) {
            ViewGroup.LayoutParams params = holder.mContentView.getLayoutParams();
            // Writes into the view's own params object instead of assigning a new one.
            params.width = maxWidth;
        }

        if (holder.mUserName != null) {
            holder.mUserName.setMaxWidth(maxWidth / 2);
        }
    }

    private float getDimension(ViewHolder holder) {
        // The reserved space is the fixed margin plus twice the avatar width read from its layout
        // params. That width must therefore be a set pixel size, because the negative WRAP_CONTENT
        // or MATCH_PARENT constants would shrink the reserve.
        return ResourceUtils.getDimension(R.dimen.normal_34) + holder.mHeadView.getLayoutParams().width * 2;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_chat_header)
        CircleImageView mHeadView;

        @BindView(R.id.tv_group_robot)
        TextView mGroupRobot;

        @BindView(R.id.tv_chat_user_name)
        TextView mUserName;

        TextView mChatTextViewContent;

        @BindView(R.id.layout_content)
        View mContentView;

        @Nullable
        @BindView(R.id.tv_table_icon)
        TextView mTvTableIcon;

        @Nullable
        @BindView(R.id.tv_chat_hb_office_name)
        TextView mTvTableName;

        @Nullable
        @BindView(R.id.tv_chat_hb_office_details)
        TextView mTvTableDetails;

        @Nullable
        @BindView(R.id.iv_chat_office_right_icon)
        ImageView ivChatOfficeRightIcon;

        @Nullable
        @BindView(R.id.view_line)
        View viewLine;

        public ViewHolder(@NonNull View itemView, boolean isPrivate, boolean isMarkdown) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // This field has no annotation, so it is looked up here after bind, and it stays null
            // if the body lacks the id.
            mChatTextViewContent = itemView.findViewById(R.id.tv_chat_text_content);
            // Theme translation runs before the private colors below, so those colors are the last
            // ones applied.
            translate();
            if (isPrivate) {
                mUserName.setTextColor(ResourceUtils.getColor(R.color.private_gray_888888));
                mChatTextViewContent.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
                if (isMarkdown) {
                    mChatTextViewContent.setBackgroundResource(R.drawable.selector_private_chat_pop_text_white_from);
                    int leftPadding = (int) ResourceUtils.getDimension(R.dimen.normal_18);
                    int topAndBottomPadding = (int) ResourceUtils.getDimension(R.dimen.normal_12);
                    mChatTextViewContent.setPadding(leftPadding, topAndBottomPadding, topAndBottomPadding, topAndBottomPadding);
                } else {
                    // Only type 3 holders reach this branch, and it uses the nullable table views
                    // without checks, so the office body must supply all of them.
                    mContentView.setBackgroundResource(R.drawable.selector_private_chat_pop_text_white_from);
                    mTvTableIcon.setTextColor(ResourceUtils.getColor(R.color.private_gray_222222));
                    mTvTableName.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                    mTvTableDetails.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                    ivChatOfficeRightIcon.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);
                    viewLine.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_333333));
                }
            }
        }

        public void translate() {
            Theme.translateView(mHeadView);
            Theme.translateTextView(mUserName);
            Theme.translateTextView(mGroupRobot);
            Theme.translateTextView(mChatTextViewContent);
            // The check uses mTvTableIcon alone; the name and details views are expected whenever
            // the icon exists.
            if (mTvTableIcon != null) {
                Theme.translateTextView(mTvTableIcon);
                Theme.translateTextView(mTvTableName);
                Theme.translateTextView(mTvTableDetails);
            }
        }
    }
}
