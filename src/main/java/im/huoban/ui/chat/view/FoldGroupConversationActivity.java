package im.huoban.ui.chat.view;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.manager.ConversationClassifyManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.model.event.ConversationEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.ui.main.adapter.ConversationAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The group conversations folded into the fold-group classify, which the conversation list shows
 * as one row. Opening the screen marks the classify read; a tap opens the group chat.
 */
public class FoldGroupConversationActivity extends BaseCompatActivity {

    private final List<Object> mConversationList = new ArrayList<>();
    private ConversationAdapter mConversationAdapter;

    public static void create(Context context) {
        context.startActivity(new Intent(context, FoldGroupConversationActivity.class));
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_fold_group_conversation;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        HttpDataStructure.HttpConversationClassify classify = ConversationClassifyManager.getInstance().getFoldGroupClassify();
        if (classify != null) {
            setTitle(classify.getClassifyName());
        }
        getActionBarView().setOnBackViewClickListener(v -> finish());

        RecyclerView rvContent = findViewById(R.id.rv_fold_group_conversation);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setItemAnimator(null);
        mConversationAdapter = new ConversationAdapter(mConversationList, false);
        mConversationAdapter.setClickListener(view -> {
            if (view.getTag() instanceof Conversation) {
                Conversation conversation = (Conversation) view.getTag();
                BaseChatActivity.create(this, conversation.getConversationId(), 0, conversation.getConversationType().getValue());
            }
        });
        rvContent.setAdapter(mConversationAdapter);
        register();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String classifyId = ConversationClassifyManager.getInstance().getFoldGroupClassifyId();
        if (classifyId != null) {
            ConversationClassifyManager.getInstance().sendConversationClassifyRead(classifyId);
        }
        refreshConversation();
    }

    /**
     * The conversations of the fold-group row of the conversation list.
     */
    private void refreshConversation() {
        mConversationList.clear();
        for (Object row : ConversationMessageManager.getInstance().getClassifyConversation(0, null)) {
            if (row instanceof ConversationClassifyManager.ConversationClassify
                    && ((ConversationClassifyManager.ConversationClassify) row).isFoldGroup()) {
                mConversationList.addAll(((ConversationClassifyManager.ConversationClassify) row).getConversations());
            }
        }
        mConversationAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatus(MessageEvent event) {
        refreshConversation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationStatus(ConversationEvent event) {
        refreshConversation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupStatus(GroupEvent event) {
        refreshConversation();
    }
}
