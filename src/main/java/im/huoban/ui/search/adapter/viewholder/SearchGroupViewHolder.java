/*
 * Binds a Group search result: it loads the group avatar, shows the group name with the matched
 * part highlighted, and hides the secondary message line. Selection goes through the local
 * Group-based checkbox setup when groupClickLookMember is set, and through the inherited id-based
 * initSelect otherwise.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.text.SpannableStringBuilder;
import android.view.View;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.utils.SpannableUtils;
import im.huoban.utils.UIUtil;

public class SearchGroupViewHolder extends SearchItemBaseViewHolder {


    public SearchGroupViewHolder(View itemView, boolean isPrivateType) {

        super(itemView, isPrivateType);
    }

    @Override
    public void initData(Object data) {
        super.initData(data);

        if (!(data instanceof Group)) {
            return;
        }
        Group group = (Group) data;
        initAvatar(group);
        initSearch(group);

        // groupClickLookMember chooses the local initSelect(Group) over the inherited overload
        // that takes the group id.
        if (groupClickLookMember) {
            initSelect(group);
        } else {
            initSelect(group.getGroupId());
        }
    }

    private void initAvatar(Group group) {
        ImageLoadApi.setGroupAvatarImage(group.getAvatarUrl(), ivContactHead);
    }



    /**
     * Returns early when the checkbox is hidden or selectCompanyIds is null. Otherwise
     * default-selected groups are locked, and the rest are shown checked by whether selectIds
     * holds their group id.
     */
    private void initSelect(Group group) {
        if (cbContactCheck.getVisibility() == View.GONE) {
            return;
        }
        if (selectCompanyIds == null) {
            return;
        }
        rlClick.setEnabled(true);

        int id = group.getGroupId();
        if (defaultSelectIds != null && defaultSelectIds.contains(id)) {
            cbContactCheck.setBackgroundResource(R.drawable.message_btn_circle_disabled);
            cbContactCheck.setEnabled(false);
            cbContactCheck.setOnClickListener(null);
        } else {
            cbContactCheck.setOnClickListener(checkedChangeListener);
            // The Group itself is the checkbox tag for checkedChangeListener.
            cbContactCheck.setTag(group);
            cbContactCheck.setEnabled(true);
            cbContactCheck.setBackgroundResource(R.drawable.selector_contact_checkbox);
            cbContactCheck.setChecked(selectIds.contains(id));
        }
    }

    private void initSearch(Group group) {
        String key = searchKey.toUpperCase();

        //群名(名字，拼音首字母，拼音）
        SpannableStringBuilder spanNickNameSearchValue = null;
        // Matching order is the name, then pinyin initials, then full pinyin; the plain name is
        // used when nothing matched.
        String val = group.getGroupName();
        if (val.contains(searchKey)) {
            spanNickNameSearchValue = SpannableUtils.setStringColorWidthFirst(val, searchKey, R.color.blue);
        }

        if (spanNickNameSearchValue == null) {
            spanNickNameSearchValue = initSearchSpanString(group.getPinyinInitial(), key, val);
        }

        if (spanNickNameSearchValue == null) {
            spanNickNameSearchValue = initSearchSpanString(group.getPinyinFull(), key, val);
        }

        if (spanNickNameSearchValue == null) {
            spanNickNameSearchValue = new SpannableStringBuilder(val);
        }
        tvContactName.setText(spanNickNameSearchValue);
        UIUtil.setGroupTypeIcon(group, tvContactName);
        // Group rows always hide the message line.
        tvContactMsg.setVisibility(View.GONE);
    }
}
