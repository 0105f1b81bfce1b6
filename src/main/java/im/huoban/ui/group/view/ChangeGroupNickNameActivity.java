package im.huoban.ui.group.view;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.PinyinUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;

/**
 * Edits a member's nickname (alias) in a group: the user's own, or, for a group manager, another
 * member's. An empty nickname clears the alias, so the member's own name shows again.
 */
public class ChangeGroupNickNameActivity extends GroupTextEditActivity implements Translate {

    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";

    @BindView(R.id.et_group_nick_name)
    EditText mEtGroupNickName;

    private int mGroupId;
    private int mUserId;
    private String mAlias;

    /**
     * isPrivate is stored as "check_safe_password"; the group id goes under "conversation_destroy"
     * only when it is true.
     */
    public static void create(Context context, int groupId, int userId, boolean isPrivate) {
        Intent intent = new Intent(context, ChangeGroupNickNameActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(GroupScreenIntent.putPrivate(intent, groupId, isPrivate));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mGroupId = getIntent().getIntExtra(EXTRA_GROUP_ID, -1);
        mUserId = getIntent().getIntExtra(EXTRA_USER_ID, -1);
        GroupMember member = GroupManager.getInstance().getGroupMember(mGroupId, mUserId);
        // The member must still be in the cached group.
        if (GroupManager.getInstance().getGroup(mGroupId) == null || member == null) {
            finish();
            return;
        }
        mAlias = member.getAlias() == null ? "" : member.getAlias();
        translate();
        // Save is enabled only when the trimmed text differs from the current alias.
        initEditor(mEtGroupNickName, R.string.change_group_nick_name, alias -> !alias.equals(mAlias), this::modifyNickName);
        showText(mEtGroupNickName, mAlias);
    }

    private void modifyNickName() {
        final String alias = mEtGroupNickName.getText().toString().trim();
        showLoading(R.string.modify_loading_content);
        if (mUserId == Account.getInstance().getUserId()) {
            // The group logic also stores the new alias on the user's own cached membership.
            AppLogic.getGroupLogic().modifyMyAlias(mGroupId, alias, mUserId, new HttpCallBack<Boolean>() {
                @Override
                public void success(Boolean data) {
                    onSaved(mEtGroupNickName);
                }

                @Override
                public void error(HttpError error) {
                    onSaveFailed(error);
                }
            });
        } else {
            GroupApi.setGroupMyAlias(mGroupId, alias, mUserId, new HttpCallBack<HttpProtocol.HttpResponseBodySetGroupMyAlias>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodySetGroupMyAlias data) {
                    // Same cache update as for the user's own alias, on the edited member.
                    GroupMember member = GroupManager.getInstance().getGroupMember(mGroupId, mUserId);
                    if (member != null) {
                        member.setAlias(alias);
                        member.setAliasPinyinFull(PinyinUtils.getFullLetter(alias));
                        member.setAliasPinyinInitial(PinyinUtils.getFirstLetterString(alias));
                        GroupManager.getInstance().addGroupMember(member);
                    }
                    onSaved(mEtGroupNickName);
                }

                @Override
                public void error(HttpError error) {
                    onSaveFailed(error);
                }
            });
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_change_group_nick_name;
    }

    @Override
    public void translate() {
        Theme.translateTextView(mEtGroupNickName);
    }
}
