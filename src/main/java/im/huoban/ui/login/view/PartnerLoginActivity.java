/*
 * Reuses the LoginActivity screen for partner login by overriding its protected setup hooks, not
 * onCreate, so the parent's setup order still applies. It adds a cancel button and a fixed logo.
 * It hides server switching, password reset, registration and cloud form, and it skips the
 * last-account prefill and autocomplete.
 */
package im.huoban.ui.login.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.widget.click.CircleClickView;
import im.huoban.widget.image.CircleImageView;

/**
 * 合作伙伴登录界面
 */
public class PartnerLoginActivity extends LoginActivity {
    /**
     * This field hides LoginActivity's mCivHead; code in LoginActivity, such as
     * refreshLoginButton, keeps using the parent's field.
     */
    @BindView(R.id.civ_head)
    CircleImageView mCivHead;
    @BindView(R.id.layout_frame_cloud_form)
    FrameLayout mLayoutFrameCloudForm;
    @BindView(R.id.ccv_cloud_form)
    CircleClickView mCcvCloudForm;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;

    /**
     * Starts this screen directly, with none of the login-type checks in LoginActivity.create.
     */
    public static void create(Context context) {
        context.startActivity(new Intent(context, PartnerLoginActivity.class));
    }

    @Override
    protected void initListener() {
        super.initListener();
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        // Runs after super.initView has set the head image and hints, so the settings here
        // override the parent's.
        super.initView();
        mCivHead.setImageResource(R.drawable.login_logo_yunbiaoge);
        mLayoutFrameCloudForm.setVisibility(View.GONE);
        mCcvCloudForm.setVisibility(View.GONE);// 去掉云表格
        mTvCancel.setVisibility(View.VISIBLE);
        mTvLostPwd.setVisibility(View.GONE);
        mTvNewReg.setVisibility(View.GONE);
    }

    /**
     * Replaces the parent's logic entirely: both links stay hidden no matter what the pack or the
     * saved company id says.
     */
    @Override
    protected void initServerConfig() {
        // 不显示服务器切换
        mTvOtherServer.setVisibility(View.GONE);
        mTvDefaultServer.setVisibility(View.GONE);
    }

    /**
     * Registers only a watcher on the account field, with no autocomplete filter; the password
     * watcher still comes from super.initListener.
     */
    @Override
    protected void addAutoComplete() {
        mCsvAccounts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and consumes the key event.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty, so no last account, avatar or password focus is applied.
     */
    @Override
    protected void setAccountAndHead() {

    }
}
