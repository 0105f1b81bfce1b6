/*
 * Shows a chat preview whose three message bubbles use the saved text size. onActivityCreated
 * applies the stored size and caps the bubble width. A font-size broadcast calls translate(), and
 * onDetach writes the right bubble's current size back to the shared preferences for the next
 * visit.
 */
package im.huoban.ui.me.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.image.CircleImageView;

/**
 * 字体预览
 */
public class FontSizeLeftFragment extends FontSizeFragment implements Translate {
    public static final String KEY_TEXT_SIZE = "key_text_size";

    private static final String TAG = "FontSizeLeftFragment";

    View mView;

    @BindView(R.id.civ_head) CircleImageView mCivHead;

    @BindView(R.id.tv_msg_right) TextView mTvMessageRight;
    @BindView(R.id.tv_msg_left_first) TextView mTvMessageFirst;
    @BindView(R.id.tv_msg_left_second) TextView mTvMessageSecond;

    float mFontSize;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, so binding happens only once even if onCreateView
        // runs again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_fontsize_left, null);
            ButterKnife.bind(this, mView);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageLoadApi.setSingleAvatarImage(Account.getInstance().getThumbAvatarUrl(), mCivHead);

        // 初始化textSize
        mFontSize = mTvMessageRight.getTextSize();
        // With nothing saved, the fallback equals mFontSize, so the comparison below leaves the
        // sizes untouched.
        float textSize = mPreferences.getFloat(KEY_TEXT_SIZE, mFontSize);
        if (mFontSize != textSize) {
            mTvMessageRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mTvMessageFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mTvMessageSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // Bubble width is the screen width minus a margin and two avatar widths; for a 1080 px
        // screen, a 68 px margin and a 120 px avatar it is 1080 - 68 - 240 = 772 px.
        int maxWidth = (int) (ScreenUtils.getScreenWidth() - getResources().getDimension(R.dimen.normal_34)) - mCivHead.getLayoutParams().width * 2;
        mTvMessageRight.setMaxWidth(maxWidth);
        mTvMessageFirst.setMaxWidth(maxWidth);
        mTvMessageSecond.setMaxWidth(maxWidth);
    }

    @Override
    public void translate() {
        Theme.translateTextView(mTvMessageRight, mFontSize);
        Theme.translateTextView(mTvMessageFirst, mFontSize);
        Theme.translateTextView(mTvMessageSecond, mFontSize);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SharedPreferences.Editor editor = mPreferences.edit();
        // Stores pixels, matching the COMPLEX_UNIT_PX reads above; commit writes synchronously.
        editor.putFloat(KEY_TEXT_SIZE, mTvMessageRight.getTextSize());
        editor.commit();
    }

    @Override
    protected void receive() {
        translate();
    }
}
