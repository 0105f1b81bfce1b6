package im.huoban.ui.group.view;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.toast.AppToast;

/**
 * Renames a group. Only a group manager reaches this screen; the new name is saved to the server
 * and the cached group takes it on success.
 */
public class ChangeGroupNameActivity extends GroupTextEditActivity implements Translate {

    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";

    @BindView(R.id.et_group_name)
    EditText mEtGroupName;

    private int mGroupId;
    private String mGroupName;

    /**
     * isPrivate is stored as "check_safe_password"; the group id goes under "conversation_destroy"
     * only when it is true.
     */
    public static void create(Context context, int groupId, boolean isPrivate) {
        Intent intent = new Intent(context, ChangeGroupNameActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        context.startActivity(GroupScreenIntent.putPrivate(intent, groupId, isPrivate));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mGroupId = getIntent().getIntExtra(EXTRA_GROUP_ID, -1);
        Group group = GroupManager.getInstance().getGroup(mGroupId);
        if (group == null) {
            finish();
            return;
        }
        // A group without a set name shows a name made from its members; the field starts empty
        // for it.
        mGroupName = group.isSetGroupName() ? StringUtils.null2Empty(group.getGroupName()) : "";
        translate();
        // Save is enabled only when the trimmed text is non-empty and differs from the current
        // name.
        initEditor(mEtGroupName, R.string.change_group_name_title,
                newName -> !StringUtils.isEmpty(newName) && !newName.equals(mGroupName), this::modifyGroupName);
        showText(mEtGroupName, mGroupName);
    }

    private void modifyGroupName() {
        final String name = mEtGroupName.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            AppToast.toastMsg(R.string.change_group_name_null_hint);
            return;
        }
        showLoading(R.string.change_group_name_loading);
        // The group logic stores the new name and its pinyin on the cached group.
        AppLogic.getGroupLogic().modifyGroupName(mGroupId, name, httpError -> {
            if (httpError == null) {
                onSaved(mEtGroupName);
            } else {
                onSaveFailed(httpError);
            }
        });
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_change_group_name;
    }

    @Override
    public void translate() {
        Theme.translateTextView(mEtGroupName);
    }
}
