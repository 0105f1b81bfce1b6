package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.ui.me.presenter.FavoriteFragment;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.edittext.HasDelBtnEditText;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;

/**
 * 收藏页面. Hosts FavoriteFragment under a search field. Opened from "me" it browses the favorites.
 * Opened from a chat (with a conversation) it is in select mode: a tapped favorite is sent to that
 * conversation after a confirmation.
 */
public class FavoriteActivity extends BaseCompatActivity implements TextWatcher, TextView.OnEditorActionListener {

    private static final String EXTRA_CONVERSATION_ID = "EXTRA_CONVERSATION_ID";
    private static final String EXTRA_CONVERSATION_TYPE = "EXTRA_CONVERSATION_TYPE";

    @BindView(R.id.csv_search)
    HasDelBtnEditText mCsvSearch;

    private FavoriteFragment mFavoriteFragment;
    private DefaultDialog mSendDialog;
    private int mConversationId;
    private ConversationType mConversationType;
    private boolean isSelect;
    private boolean isLoaded;

    public static void create(Context context) {
        context.startActivity(new Intent(context, FavoriteActivity.class));
    }

    /**
     * Select mode: the chosen favorite is sent to this conversation.
     */
    public static void create(Context context, int conversationId, ConversationType conversationType) {
        Intent intent = new Intent(context, FavoriteActivity.class);
        intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
        intent.putExtra(EXTRA_CONVERSATION_TYPE, conversationType.getValue());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        isSelect = getIntent().hasExtra(EXTRA_CONVERSATION_ID);
        mConversationId = getIntent().getIntExtra(EXTRA_CONVERSATION_ID, 0);
        mConversationType = ConversationType.create(getIntent().getIntExtra(EXTRA_CONVERSATION_TYPE, 0));
        // A multi-choice state left over from an earlier visit would show every row with a box.
        FavoriteFragment.sIsMultiChoice = false;

        // An empty type list asks the server for favorites of every type.
        mFavoriteFragment = FavoriteFragment.newInstance(isSelect, new ArrayList<>());
        if (isSelect) {
            mFavoriteFragment.setOnMessageSelectListener(this::confirmSend);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_container, mFavoriteFragment);
        transaction.commitNow();

        mCsvSearch.addTextChangedListener(this);
        mCsvSearch.setOnEditorActionListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's views exist only from here on, so the first page is asked for now.
        if (!isLoaded) {
            isLoaded = true;
            mFavoriteFragment.onSelected("", true, false);
        }
    }

    @Override
    protected void setTitleBar() {
        setTitle(R.string.chat_collect);
        getActionBarView().setOnBackViewClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-choice; the fragment drops it on any new query, and the current
        // key is not searched again.
        if (FavoriteFragment.sIsMultiChoice) {
            mFavoriteFragment.onSelected(mCsvSearch.getText().toString().trim(), true, false);
            return;
        }
        super.onBackPressed();
    }

    private void confirmSend(Message message) {
        if (message == null || message.getMessageBody() == null) {
            return;
        }
        if (mSendDialog == null) {
            mSendDialog = DefaultDialog.build(this).setCancelable(true).setCanceledOnTouchOutside(true);
        }
        mSendDialog.setSureText(getString(R.string.chat_footer_send))
                .setContent(message.getMessageBody().conversationListDescription())
                .setOnSureClickListener(v -> {
                    mSendDialog.dismiss();
                    sendMessage(message);
                }).show();
    }

    /**
     * The message is already a forward copy with a fresh id; it is addressed to the conversation
     * and sent as the current account, as a forward is.
     */
    private void sendMessage(Message message) {
        message.setConversationType(mConversationType);
        message.setConversationId(mConversationId);
        message.setSenderId(Account.getInstance().getUserId());
        message.setTimestamp(TimeManager.getInstance().getCurrentTimestamp());
        ConversationMessageManager.getInstance().forwardMessage(message);
        AppToast.toastMsg(R.string.favorite_send_ok);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While typing the fragment waits before searching, so only the last key is fetched.
        mFavoriteFragment.onSelected(s.toString().trim(), false, false);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils.hideSoftInput(mCsvSearch);
            // Forced, because the typed key was already taken and its delayed search cancelled.
            mFavoriteFragment.onSelected(mCsvSearch.getText().toString().trim(), true, true);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        if (mSendDialog != null) {
            mSendDialog.dismiss();
            mSendDialog = null;
        }
        FavoriteFragment.sIsMultiChoice = false;
        super.onDestroy();
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_favorite;
    }
}
