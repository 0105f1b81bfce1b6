/*
 * Lets the user pick a vote type from the numbers 1 up to the option count, then returns the
 * choice to the caller. createForResult passes the count and the current type, initView turns the
 * count into the list, and onClick sends the picked value back through setResult before finishing.
 */
package im.huoban.ui.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.ui.chat.adapter.VoteTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class VoteTypeActivity extends BaseCompatActivity implements VoteTypeAdapter.OnVoteTypeClickListener{

    public static final String VOTE_OPTION_COUNT = "VOTE_OPTION_COUNT";
    public static final String VOTE_TYPE = "VOTE_TYPE";
    /**
     * This value is used both as the request code in createForResult and as the result code in
     * onClick, so the caller must test for it rather than for Activity.RESULT_OK.
     */
    public static final int VOTE_TYPE_RESULT_CODE = 1;

    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    public static void createForResult(Activity activity, int voteOptionCount, int voteType){
        Intent intent = new Intent(activity, VoteTypeActivity.class);
        intent.putExtra(VOTE_OPTION_COUNT, voteOptionCount);
        intent.putExtra(VOTE_TYPE, voteType);
        activity.startActivityForResult(intent, VOTE_TYPE_RESULT_CODE);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        setTitle(R.string.vote_type);
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        // The count defaults to 2 when missing. For example, a count of 4 builds [1, 2, 3, 4],
        // while 0 or less builds an empty list.
        int voteOptionCount = getIntent().getIntExtra(VOTE_OPTION_COUNT, 2);
        List<Integer> data = new ArrayList<>();
        for(int i = 1; i <= voteOptionCount; i++){
            data.add(i);
        }
        // The current type defaults to 1 and is passed to the adapter together with the list.
        int voteType = getIntent().getIntExtra(VOTE_TYPE, 1);
        VoteTypeAdapter adapter = new VoteTypeAdapter(data, voteType);
        adapter.setOnVoteTypeClickListener(this);
        rvContent.setAdapter(adapter);

    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_vote_type;
    }

    @Override
    public void onClick(int voteType) {
        Intent intent = new Intent();
        intent.putExtra(VOTE_TYPE, voteType);
        setResult(VOTE_TYPE_RESULT_CODE, intent);
        finish();
    }

}
