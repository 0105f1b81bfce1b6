/*
 * Shows up to three avatar images from a layout inflated into this frame. Every constructor calls
 * init, which inflates the layout and binds the three CircleImageView fields, so the fields are
 * set before setAvatarUrls can be used. setAvatarUrls hides all three views, then shows and loads
 * one view per URL in list order, filling ivOne, ivTwo and ivThree in turn.
 */
package im.huoban.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.widget.image.CircleImageView;

import java.util.List;

/**
 * 成员头像布局
 */
public class AvatarFrameLayout extends FrameLayout{

    @BindView(R.id.iv_three)
    CircleImageView ivThree;
    @BindView(R.id.iv_two)
    CircleImageView ivTwo;
    @BindView(R.id.iv_one)
    CircleImageView ivOne;

    public AvatarFrameLayout(Context context) {
        super(context);
        init();
    }

    public AvatarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_avatar_frame_layout, this);
        ButterKnife.bind(this);
    }

    /**
     * A null list fails at size(), and an empty list leaves all three views hidden. With five URLs
     * only the first three are used, going to ivOne, ivTwo and ivThree.
     */
    public void setAvatarUrls(List<String>avatarUrls){
        List<String>urls=avatarUrls;
        if(urls.size()>3)
            urls=urls.subList(0,3);
        // Hiding all three first makes a shorter list clear avatars left from an earlier call; for
        // example, two URLs after three leave ivThree hidden.
        ivOne.setVisibility(GONE);
        ivTwo.setVisibility(GONE);
        ivThree.setVisibility(GONE);
        for(int i=0;i<urls.size();i++){
            if(i==0){
                ivOne.setVisibility(VISIBLE);
                ImageLoadApi.setSingleAvatarImage(urls.get(i),ivOne);
            }else if(i==1){
                ivTwo.setVisibility(VISIBLE);
                ImageLoadApi.setSingleAvatarImage(urls.get(i),ivTwo);
            }else{
                ivThree.setVisibility(VISIBLE);
                ImageLoadApi.setSingleAvatarImage(urls.get(i),ivThree);
            }
        }
    }
}
