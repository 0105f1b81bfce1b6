package im.huoban.ui.group.view;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.DefaultTextWatcher;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.toast.AppToast;

/**
 * Renames a group. Only a group manager reaches this screen; the new name is saved to the server
 * and the cached group takes it on success.
 */
public class ChangeGroupNameActivity extends BaseCompatActivity implements Translate {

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
        intent.putExtra("check_safe_password", isPrivate);
        if (isPrivate) {
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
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
        initView();
        if (isBlackStyle()) {
            mEtGroupName.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
            mEtGroupName.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            mEtGroupName.setHintTextColor(getResources().getColor(R.color.private_gray_404040));
        }
        // The watcher is attached already, so Save starts disabled: the text equals the name.
        mEtGroupName.setText(mGroupName);
        mEtGroupName.setSelection(mEtGroupName.getText().length());
        KeyboardUtils.showSoftInput(mEtGroupName);
    }

    private void initView() {
        getActionBarView().setTitleText(R.string.change_group_name_title);
        getActionBarView().setRightText(getString(R.string.save));
        getActionBarView().setOnBackViewClickListener(v -> finish());
        getActionBarView().getTvRight().setOnClickListener(v -> modifyGroupName());
        // Save is enabled only when the trimmed text is non-empty and differs from the current
        // name.
        mEtGroupName.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newName = s.toString().trim();
                boolean changed = !StringUtils.isEmpty(newName) && !newName.equals(mGroupName);
                getActionBarView().getTvRight().setEnabled(changed);
                int colorId;
                if (changed) {
                    colorId = isBlackStyle() ? R.color.private_gray_eeeeee : R.color.gray_333333;
                } else {
                    colorId = isBlackStyle() ? R.color.private_gray_404040 : R.color.gray_cccccc;
                }
                getActionBarView().setRightTextColor(getResources().getColor(colorId));
            }
        });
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
            dismissLoading();
            if (httpError == null) {
                KeyboardUtils.hideSoftInput(mEtGroupName);
                finish();
            } else {
                AppToast.toastMsg(httpError.getErrorInfo());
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
