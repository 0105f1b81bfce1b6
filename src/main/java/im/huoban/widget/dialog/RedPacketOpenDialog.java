/*
 * Centred dialog that shows either an openable red packet or an expired notice from one shared
 * layout. buildOpen and buildExpired fill in the texts and toggle which block of the layout is
 * visible, but neither shows the dialog, so callers still need to call show. Taps on the three
 * click areas are passed unchanged to a single open listener. Taps on the root outside the inner
 * card dismiss the dialog.
 */
package im.huoban.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import im.huoban.R;
import im.huoban.widget.RectangleLinearLayout;

/**
 * @Description：打开红包
 */
public class RedPacketOpenDialog implements View.OnClickListener {

    private AlertDialog mAlertDialog;
    private View mInflate;
    private Context mContext;

    private TextView mTvTitle, mTvsetExpiredTitle, mTvDescribe;
    private ImageView mIvClose;
    private View mViewCloseTop;

    /**
     * One listener serves all three click areas; it receives the tapped view and has to tell them
     * apart by id.
     */
    private View.OnClickListener mOpenListener;
    private RectangleLinearLayout mLlExpiredRedpacket;
    private RectangleLinearLayout mLlOpenRedpacket;

    private RedPacketOpenDialog(Context context) {
        this.mContext = context;
        mAlertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        mInflate = LayoutInflater.from(context).inflate(R.layout.dialog_redpacket_open, null);

        mTvTitle = (TextView) mInflate.findViewById(R.id.tv_title);
        mTvsetExpiredTitle = (TextView) mInflate.findViewById(R.id.tv_expired_title);
        mTvDescribe = (TextView) mInflate.findViewById(R.id.tv_describe);
        mIvClose = (ImageView) mInflate.findViewById(R.id.iv_close);
        mViewCloseTop = mInflate.findViewById(R.id.view_close_top);
        mLlExpiredRedpacket = (RectangleLinearLayout) mInflate.findViewById(R.id.ll_expired_redpacket);
        mLlOpenRedpacket = (RectangleLinearLayout) mInflate.findViewById(R.id.ll_open_redpacket);

        mInflate.findViewById(R.id.view_click1).setOnClickListener(this);
        mInflate.findViewById(R.id.view_click2).setOnClickListener(this);
        mInflate.findViewById(R.id.view_click3).setOnClickListener(this);
        // 点击弹窗外部区域关闭，点击弹窗内部不关闭
        mInflate.setOnClickListener(view -> dismiss());
        // The empty listener makes the inner view clickable, so taps inside it are consumed there
        // and never reach the root's dismiss listener.
        mInflate.findViewById(R.id.v_dialog).setOnClickListener(view -> {
        });
    }

    /**
     * Sets up open mode only; the returned dialog stays hidden until show is called.
     */
    public static RedPacketOpenDialog buildOpen(Context context, String title, String describe) {
        RedPacketOpenDialog redPacketOpenDialog = new RedPacketOpenDialog(context);
        redPacketOpenDialog.setOpenTitle(title);
        redPacketOpenDialog.setOpenDescribe(describe);
        redPacketOpenDialog.showOpen();
        return redPacketOpenDialog;
    }

    public static RedPacketOpenDialog buildExpired(Context context, String title) {
        RedPacketOpenDialog redPacketOpenDialog = new RedPacketOpenDialog(context);
        redPacketOpenDialog.setExpiredTitle(title);
        redPacketOpenDialog.showExpired();
        return redPacketOpenDialog;
    }

    private void showOpen() {
        // Only changes visibility inside the inflated view: open mode hides the expired block
        // along with the close icon and its top area.
        mLlExpiredRedpacket.setVisibility(View.GONE);
        mIvClose.setVisibility(View.GONE);
        mViewCloseTop.setVisibility(View.GONE);
        mLlOpenRedpacket.setVisibility(View.VISIBLE);
    }

    private void showExpired() {
        // Expired mode is the reverse: it shows the close icon, its top area and the expired
        // block, and hides the open block.
        mLlExpiredRedpacket.setVisibility(View.VISIBLE);
        mIvClose.setVisibility(View.VISIBLE);
        mViewCloseTop.setVisibility(View.VISIBLE);
        mLlOpenRedpacket.setVisibility(View.GONE);
    }

    private void setOpenTitle(String title) {
        // Each text view becomes visible only once it is given text, so a mode shows only the
        // texts its builder set.
        mTvTitle.setText(title);
        mTvTitle.setVisibility(View.VISIBLE);
    }

    private void setOpenDescribe(String describe) {
        mTvDescribe.setText(describe);
        mTvDescribe.setVisibility(View.VISIBLE);
    }

    private void setExpiredTitle(String title) {
        mTvsetExpiredTitle.setText(title);
        mTvsetExpiredTitle.setVisibility(View.VISIBLE);
    }

    public RedPacketOpenDialog show() {
        mAlertDialog.show();
        // The content is set after show so that it replaces the AlertDialog's own layout.
        mAlertDialog.setContentView(mInflate);
        Window dialogWindow = mAlertDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        }
        return this;
    }

    public RedPacketOpenDialog setOnOpenListener(View.OnClickListener listener) {
        this.mOpenListener = listener;
        return this;
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
    }

    public boolean isShowing() {
        return mAlertDialog != null ? mAlertDialog.isShowing() : false;
    }

    @Override
    public void onClick(View view) {
        // With no open listener set, taps on the click areas do nothing. This handler never
        // dismisses, so the dialog stays open either way.
        if (this.mOpenListener != null) {
            this.mOpenListener.onClick(view);
        }
    }
}
