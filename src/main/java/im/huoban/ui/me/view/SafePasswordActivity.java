/*
 * Runs a four-digit keypad screen for the private-chat safe password in one of three modes
 * (SETTING, MODIFY, INPUT) taken from the intent. Key taps go to a SafePasswordPresenter built
 * with this view, and it answers through the view callbacks: refreshCbPwd fills the four dots,
 * passwordError shakes the row and clears it, inputPasswordOverLimit logs the user out, and
 * inputPasswordYes ends the flow. The launch extras decide the screen animation and where back and
 * success lead. Without an animation, back goes to the main screen, and a correct INPUT entry
 * opens private-chat settings, a private conversation or a chat.
 */
package im.huoban.ui.me.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.push.PushMessageManager;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PrivateConversationActivity;
import im.huoban.ui.me.contract.IBaseSafePasswordPresenter;
import im.huoban.ui.me.contract.IBaseSafePasswordView;
import im.huoban.ui.me.presenter.SafePasswordPresenter;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.toast.AppToast;

public class SafePasswordActivity extends BaseCompatActivity implements IBaseSafePasswordView{
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.cb_pwd_one)
    CheckBox cbPwdOne;
    @BindView(R.id.cb_pwd_two)
    CheckBox cbPwdTwo;
    @BindView(R.id.cb_pwd_three)
    CheckBox cbPwdThree;
    @BindView(R.id.cb_pwd_four)
    CheckBox cbPwdFour;
    @BindView(R.id.tv_one)
    TextView tvOne;
    @BindView(R.id.tv_two)
    TextView tvTwo;
    @BindView(R.id.tv_three)
    TextView tvThree;
    @BindView(R.id.tv_four)
    TextView tvFour;
    @BindView(R.id.tv_five)
    TextView tvFive;
    @BindView(R.id.tv_six)
    TextView tvSix;
    @BindView(R.id.tv_seven)
    TextView tvSeven;
    @BindView(R.id.tv_eight)
    TextView tvEight;
    @BindView(R.id.tv_nine)
    TextView tvNine;
    @BindView(R.id.tv_zero)
    TextView tvZero;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.ll_pwd)
    LinearLayout llPwd;
    private IBaseSafePasswordPresenter mPresenter;
    /**
     * Set while the error shake runs; onViewClicked drops every key tap until the 600 ms timer in
     * passwordError clears it, so digits typed during the shake are not counted.
     */
    private boolean isAnimation;

    public static final String SAFE_PASSWORD_TYPE="SAFE_PASSWORD_TYPE";
    /**
     * Read from the intent in onCreate; a missing value finishes the screen before the presenter
     * is made, so later code can rely on it being non-null.
     */
    private SafePasswordType mSafePasswordType;
    private DefaultDialog mDefaultDialog;

    //创建activity时使用的动画
    public static final String SAFE_PASSWORD_ANIM="SAFE_PASSWORD_ANIM";
    /**
     * Defaults to true when the extra is absent; only createNoAnim stores false, which makes
     * finish skip the exit transition and makes the back key jump to the main screen.
     */
    private boolean mHasAnim;

    public static final String IS_OPEN_CONVERSATION="IS_OPEN_CONVERSATION";
    private boolean mIsOpenConversation;

    public static final String IS_OPEN_SETTING="IS_OPEN_SETTING";
    /**
     * In INPUT mode inputPasswordYes checks this flag before mIsOpenConversation, so when both are
     * true the settings screen wins.
     */
    private boolean mIsOpenSetting;

    /**
     * 创建页面，不带动画效果
     * @param activity 上下文对象
     */
    public static void createNoAnim(Activity activity,SafePasswordType safePasswordType){
        Intent intent=new Intent(activity,SafePasswordActivity.class);
        intent.putExtra(SAFE_PASSWORD_TYPE,safePasswordType);
        intent.putExtra(SAFE_PASSWORD_ANIM,false);
        // Zero animation ids ask the calling activity to show no transition for this launch.
        activity.overridePendingTransition(0,0);
        activity.startActivity(intent);
    }

    public static void create(Context context, SafePasswordType safePasswordType, boolean isOpenConversation, Bundle bundle){
        Intent intent=new Intent(context,SafePasswordActivity.class);
        intent.putExtra(SAFE_PASSWORD_TYPE,safePasswordType);
        //只有当打开密聊设置或修改安全密码的时候才需要增加标记，其他的时候都不需要
        if(safePasswordType!=SafePasswordType.INPUT) {
            intent.putExtra("check_safe_password", true);
        }
        intent.putExtra(IS_OPEN_CONVERSATION,isOpenConversation);
        if(bundle!=null){
            // The bundle is copied after the fixed extras, so a bundle key with the same name,
            // such as IS_OPEN_CONVERSATION, replaces the value set above; these extras later reach
            // PrivateConversationActivity in inputPasswordYes.
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * 创建页面，判断要不要进入设置页面
     * @param context
     */
    public static void createOpenSetting(Context context){
        Intent intent=new Intent(context,SafePasswordActivity.class);
        // No animation extra is set here, so mHasAnim keeps its default of true.
        intent.putExtra(SAFE_PASSWORD_TYPE,SafePasswordType.INPUT);
        intent.putExtra(IS_OPEN_SETTING,true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Without private-chat support the screen closes at once and no presenter is created,
        // which is why onDestroy checks it for null.
        if(!CustomPackDataManager.getInstance().isPrivateChatSupport()){
            finish();
            return;
        }

        mHasAnim=getIntent().getBooleanExtra(SAFE_PASSWORD_ANIM,true);
        mIsOpenConversation=getIntent().getBooleanExtra(IS_OPEN_CONVERSATION,false);
        mIsOpenSetting=getIntent().getBooleanExtra(IS_OPEN_SETTING,false);
        mSafePasswordType= (SafePasswordType) getIntent().getSerializableExtra(SAFE_PASSWORD_TYPE);
        if(mSafePasswordType==null){
            finish();
            return;
        }
        mPresenter=new SafePasswordPresenter(this,mSafePasswordType);

        // INPUT mode keeps the layout's default title; the other modes take the title from the
        // presenter.
        if(mSafePasswordType!=SafePasswordType.INPUT) {
            setTitle(R.string.setting_safe_password_title);
            tvTitle.setText(mPresenter.getTitle());
        }
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back goes to the main screen only for a plain INPUT screen; otherwise it just
                // finishes. Example: createNoAnim(activity, INPUT) gives mHasAnim false, so the
                // last test is true and goToMain runs; create(ctx, INPUT, true, null) gives
                // mHasAnim and mIsOpenConversation both true, so finish runs.
                if(!mIsOpenSetting &&mSafePasswordType==SafePasswordType.INPUT&&(!(mHasAnim&&mIsOpenConversation))){
                    ActivityManager.getInstance().goToMain();
                }else {
                    SafePasswordActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so a screen opened without animation also closes without one.
        if(!mHasAnim){
            overridePendingTransition(0,0);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows mHasAnim alone, unlike the title bar back button, which also
        // checks the mode and target flags.
        if(mHasAnim) {
            super.onBackPressed();
        }else {
            ActivityManager.getInstance().goToMain();
        }
    }

    @Override
    protected void onDestroy() {
        if(mPresenter!=null){
            mPresenter=null;
        }
        // Closes the logout dialog so it is not left showing over a destroyed activity.
        if(mDefaultDialog!=null){
            mDefaultDialog.dismiss();
            mDefaultDialog.dismiss();
        }
        super.onDestroy();
    }

    @OnClick({R.id.iv_delete, R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five,
            R.id.tv_six, R.id.tv_seven, R.id.tv_eight, R.id.tv_nine, R.id.tv_zero})
    public void onViewClicked(View view) {
        if(isAnimation){
            return;
        }
        switch (view.getId()) {
            case R.id.tv_one:
                //输入1
                mPresenter.inputPassword(1);
                break;
            case R.id.tv_two:
                //输入2
                mPresenter.inputPassword(2);
                break;
            case R.id.tv_three:
                //输入3
                mPresenter.inputPassword(3);
                break;
            case R.id.tv_four:
                //输入4
                mPresenter.inputPassword(4);
                break;
            case R.id.tv_five:
                //输入5
                mPresenter.inputPassword(5);
                break;
            case R.id.tv_six:
                //输入6
                mPresenter.inputPassword(6);
                break;
            case R.id.tv_seven:
                //输入7
                mPresenter.inputPassword(7);
                break;
            case R.id.tv_eight:
                //输入8
                mPresenter.inputPassword(8);
                break;
            case R.id.tv_nine:
                //输入9
                mPresenter.inputPassword(9);
                break;
            case R.id.tv_zero:
                //输入0
                mPresenter.inputPassword(0);
                break;
            case R.id.iv_delete:
                //删除键
               mPresenter.deletePassword();
                break;
        }
    }

    /**
     * 输入提示
     *
     * @param tips 　输入提示
     */
    @Override
    public void passwordError(String tips) {
        // An empty tip only clears the tip text; no shake runs and the dots keep their state.
        if (StringUtils.isEmpty(tips)) {
            tvTip.setText("");
            return;
        }
        // Input is blocked before the shake starts; the delayed task below lifts the block.
        isAnimation = true;
        //平移动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_password);
        llPwd.startAnimation(animation);
        tvTip.setText(tips);
        // 600 ms after the shake starts, the dots are cleared and input is accepted again; the
        // delay is fixed and not tied to the end of the animation.
        llPwd.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearCbPwd();
                isAnimation = false;
            }
        }, 600);
    }


    /**
     * 输入密码超过限制
     */
    @Override
    public void inputPasswordOverLimit() {
        // Push is unregistered and the account logged out locally before the dialog shows, so the
        // session is already gone even if the user never taps the button.
        PushMessageManager.unregister(this);
        Account.getInstance().localLogout(true);
        // Built once and reused if this callback fires again.
        if(mDefaultDialog==null){
            mDefaultDialog= DefaultDialog.build(this);
        }
        // With cancel disabled, outside touches ignored and the cancel button hidden, the sure
        // button that leads to login is the only way out.
        mDefaultDialog.setCancelable(false)
                     .setCanceledOnTouchOutside(false)
                     .hintCancelBtn()
                     .setContent(getString(R.string.setting_safe_password_input_limit))
                     .setOnSureClickListener(new OnDialogSureClickListener() {
                         @Override
                         public void onClick(View view) {
                            gotoLogin();
                         }
                     })
                     .show();
    }

    //回到登录页面
    private void gotoLogin(){
        ActivityManager.getInstance().gotoLogin();
    }

    //刷新标题
    @Override
    public void refreshTitle(String title) {
        tvTitle.setText(title);
    }

    //清空密码
    @Override
    public void clearCbPwd() {
        refreshCbPwd(0);
    }

    //密码输入完成
    @Override
    public void inputPasswordYes() {
        // SETTING also stores that the private-chat password is on, MODIFY only shows a toast, and
        // INPUT opens the next screen; all three finish afterwards.
        if(mSafePasswordType==SafePasswordType.SETTING){
            //设置密聊安全密码
            UserSharedPreferences.getInstance().setOpenSecretSafePassword(true);
            AppToast.toastMsg(R.string.secret_chat_have_set);
            finish();
        }else if(mSafePasswordType==SafePasswordType.MODIFY){
            //修改密聊安全密码
            AppToast.toastMsg(R.string.secret_chat_have_modify);
            finish();
        }else if(mSafePasswordType==SafePasswordType.INPUT){

            // A correct entry resets the stored leave-private timestamp to 0.
            UserSharedPreferences.getInstance().setLeavePrivateTimestamp(0L);

            //打开密聊设置页面
            if(mIsOpenSetting){
                PrivateChatSettingActivity.create(this,false);
            }else if(mIsOpenConversation) {
                //打开密聊页面
                PrivateConversationActivity.create(this,getIntent().getExtras());
            }else  if(getIntent().getExtras()!=null){
              // getInt returns 0 for a missing key, and the chat opens only when both id and type
              // are non-zero; with extras but no ids the screen just finishes.
              int conversationId=getIntent().getExtras().getInt("CONVERSATION_ID");
              int conversationType=getIntent().getExtras().getInt("CONVERSATION_TYPE");
              if(conversationId!=0&&conversationType!=0) {
                  BaseChatActivity.create(this, conversationId, 0, conversationType);
              }
            }
            finish();
        }
    }

    //刷新密码框显示
    @Override
    public void refreshCbPwd(int refrshCount) {
        // Checks the first refrshCount dots from the left; any value outside 0 to 3, including 4
        // or more, checks all four. Example: 2 checks dots one and two and clears three and four.
        if(refrshCount==0){
            cbPwdOne.setChecked(false);
            cbPwdTwo.setChecked(false);
            cbPwdThree.setChecked(false);
            cbPwdFour.setChecked(false);
        }else if(refrshCount==1){
            cbPwdOne.setChecked(true);
            cbPwdTwo.setChecked(false);
            cbPwdThree.setChecked(false);
            cbPwdFour.setChecked(false);
        }else if(refrshCount==2){
            cbPwdOne.setChecked(true);
            cbPwdTwo.setChecked(true);
            cbPwdThree.setChecked(false);
            cbPwdFour.setChecked(false);
        }else if(refrshCount==3){
            cbPwdOne.setChecked(true);
            cbPwdTwo.setChecked(true);
            cbPwdThree.setChecked(true);
            cbPwdFour.setChecked(false);
        }else {
            cbPwdOne.setChecked(true);
            cbPwdTwo.setChecked(true);
            cbPwdThree.setChecked(true);
            cbPwdFour.setChecked(true);
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_setting_safe_password;
    }

    @Override
    protected boolean isBlackStyle() {
        return true;
    }
}
