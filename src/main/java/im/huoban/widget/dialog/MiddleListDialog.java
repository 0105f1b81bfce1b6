/*
 * Shows a centred AlertDialog with an optional title and a RecyclerView list. Each of the three
 * setContent variants creates a new ListDialogAdapter, for plain strings, a LinkedHashMap of int
 * keys to strings, or ColorContent pairs, and replaces any earlier adapter. The item click
 * listener is applied to whichever adapter is current, whether it is set before or after the
 * content. Dismissal reaches an optional DismissListener, and a tag slot lets callers attach an
 * object after show.
 */
package im.huoban.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.widget.dialog.adapter.ListDialogAdapter;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @desc 中间弹窗
 */
public class MiddleListDialog implements DialogInterface.OnDismissListener {
    private Context mContext;
    private AlertDialog mAlertDialog;
    private List<String> mContent;
    private ListDialogAdapter mAdapter;
    private OnDialogItemClickListener mOnDialogItemClickListener;
    private final View mInflate;
    private RecyclerView mRvContent;
    private TextView mTvTitle;
    private View mDividerLine;
    /**
     * Handed to the adapter in insertion order, which LinkedHashMap keeps.
     */
    private LinkedHashMap<Integer,String> mImgContent;

    private MiddleListDialog(Context context) {
        this.mContext = context;
        mAlertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        mAlertDialog.setOnDismissListener(this);
        mInflate = LayoutInflater.from(context).inflate(R.layout.dialog_middle, null);
        mRvContent = mInflate.findViewById(R.id.rv_content);
        mTvTitle = mInflate.findViewById(R.id.tv_title);
        // Lets a long title scroll inside its TextView.
        mTvTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
        mDividerLine = mInflate.findViewById(R.id.divider_line);
        mRvContent.setLayoutManager(new LinearLayoutManager(context));
        mRvContent.setWillNotDraw(false);
    }

    public static MiddleListDialog build(Context context) {
        return new MiddleListDialog(context);
    }

    /**
     * Copies the given list, so later changes by the caller don't reach the adapter. Each call
     * builds a fresh adapter carrying the current click listener.
     */
    public MiddleListDialog setContent(List<String> newData) {
        this.mContent = new ArrayList<String>(newData);
        mAdapter = new ListDialogAdapter(this.mContext, mContent);
        mAdapter.setOnItemCLickListener(mOnDialogItemClickListener);
        mRvContent.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        return this;
    }

    /**
     * Same as the list form, but with a copied LinkedHashMap whose insertion order fixes the item
     * order.
     */
    public MiddleListDialog setContent(LinkedHashMap<Integer,String> newData) {
        this.mImgContent = new LinkedHashMap<>(newData);
        mAdapter = new ListDialogAdapter(this.mContext, mImgContent);
        mAdapter.setOnItemCLickListener(mOnDialogItemClickListener);
        mRvContent.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        return this;
    }

    /**
     * Unlike the other variants, the list is passed to the adapter factory as given rather than
     * copied here.
     */
    public MiddleListDialog setColorContent(List<ColorContent> newData) {
        mAdapter = ListDialogAdapter.getColorContentAdapter(this.mContext, newData);
        mAdapter.setOnItemCLickListener(mOnDialogItemClickListener);
        mRvContent.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        return this;
    }

    /**
     * Title and divider are shown and hidden together.
     */
    public MiddleListDialog setTitle(String title) {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(View.VISIBLE);
        mDividerLine.setVisibility(View.VISIBLE);
        return this;
    }

    public MiddleListDialog hideTitle() {
        mTvTitle.setVisibility(View.GONE);
        mDividerLine.setVisibility(View.GONE);
        return this;
    }

    /**
     * Caller-held object; show resets it to null, so it must be set after show to survive.
     */
    private Object tag;

    public MiddleListDialog show() {
        tag = null;
        mAlertDialog.show();
        // Content is set after show because AlertDialog installs its own layout when first shown,
        // which would replace a view set earlier.
        mAlertDialog.setContentView(mInflate);
        Window window = mAlertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER_VERTICAL);
        }
        return this;
    }

    /**
     * Stored for adapters created later, and applied to the current adapter if one exists.
     */
    public MiddleListDialog setOnItemCLickListener(OnDialogItemClickListener listener) {
        this.mOnDialogItemClickListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnItemCLickListener(mOnDialogItemClickListener);
        }
        return this;
    }

    public MiddleListDialog setCancelable(boolean cancelable) {
        this.mAlertDialog.setCancelable(cancelable);
        return this;
    }

    public MiddleListDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.mAlertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    /**
     * Uses cancel, which also dismisses, so onDismiss and the DismissListener still run; does
     * nothing when the dialog is not showing.
     */
    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
    }

    public boolean isShowing() {
        if (mAlertDialog != null) {
            return mAlertDialog.isShowing();
        }
        return false;
    }
    /**
     * Optional; called from onDismiss on every dismissal, including outside touches and the back
     * key when the dialog is cancelable.
     */
    private DismissListener mListener;
    public void setOnDismissListener(DismissListener listener) {
        mListener = listener;
    }



    /**
     * One list row: a colour value and its text, for setColorContent.
     */
    public static class ColorContent {
        public int color;
        public String content;

        public ColorContent(int color, String content) {
            this.color = color;
            this.content = content;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(mListener != null){
            mListener.dismiss();
        }
    }

    public interface DismissListener{
        void dismiss();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
