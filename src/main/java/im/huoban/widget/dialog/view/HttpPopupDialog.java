/*
 * Builds and shows a popup described by server data: a custom layout inside an AlertDialog holds
 * scrollable content text and buttons made from HttpPopupButtonItem entries. Callers chain build,
 * the setters and then show. Each button keeps its item as a view tag, and onClick reads it back
 * to close the dialog, notify the optional listener, open a scheme URL and run the item's action
 * type. An action either posts a click callback request through CommonApi or opens the item's URL
 * in BrowserActivity.
 */
package im.huoban.widget.dialog.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.network.http.CommonApi;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.utils.UrlHelper;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;

import java.util.List;

/**
 * 用例：
 * mHttpPopupDialog = HttpPopupDialog.build(getBaseActivity())
 * .setContent(eventPopUpWindow.getContent())
 * .setButtons(eventPopUpWindow.getButtonsList())
 * .show();
 */
public class HttpPopupDialog implements View.OnClickListener {

    private DialogTextView mTvContent;
    private TextView mTvLeft, mTvRight;
    /**
     * mLLButtonTwo is the side-by-side row for exactly two buttons; mLlButtonGroup receives
     * generated buttons for any other count.
     */
    private LinearLayout mLLButtonTwo, mLlButtonGroup;
    private AlertDialog mAlertDialog;
    private View mInflate;
    private OnDialogSureClickListener mListener;
    private DefaultDialog.OnDialogCancelClickListener mCancelListener;

    /**
     * The constructor is private so instances come from build; the layout is inflated with no
     * parent and is attached only in show.
     */
    private HttpPopupDialog(Context context) {
        mAlertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        mInflate = LayoutInflater.from(context).inflate(R.layout.dialog_http_popup, null);
        mTvContent = mInflate.findViewById(R.id.tv_content);
        mTvLeft = mInflate.findViewById(R.id.tv_left);
        mTvRight = mInflate.findViewById(R.id.tv_right);
        mLLButtonTwo = mInflate.findViewById(R.id.layout_two);
        mLlButtonGroup = mInflate.findViewById(R.id.ll_button_group);
        // Scrolling is the default; setContent swaps it for LinkMovementMethod, which also
        // scrolls.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public static HttpPopupDialog build(Context context) {
        return new HttpPopupDialog(context);
    }

    /**
     * 设置副文本内容
     */
    public HttpPopupDialog setContent(final CharSequence content) {
        // Link movement makes clickable spans in the content respond to taps, and the transparent
        // highlight hides the tint shown while a link is pressed.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setHighlightColor(ResourceUtils.getColor(R.color.transparent));
        mTvContent.setText(content);
        return this;
    }

    /**
     * 设置按钮
     */
    public HttpPopupDialog setButtons(final List<HttpDataStructure.HttpPopupButtonItem> itemList) {
        // Exactly two items go into the fixed left and right views; any other count, including
        // one, three or none, is laid out vertically.
        if (itemList.size() == 2) {
            mLLButtonTwo.setVisibility(View.VISIBLE);
            mLlButtonGroup.setVisibility(View.GONE);
            mTvLeft.setText(itemList.get(0).getTitle());
            mTvLeft.setTag(itemList.get(0));
            mTvLeft.setOnClickListener(this);
            mTvRight.setText(itemList.get(1).getTitle());
            mTvRight.setTag(itemList.get(1));
            mTvRight.setOnClickListener(this);
        } else {
            mLLButtonTwo.setVisibility(View.GONE);
            mLlButtonGroup.setVisibility(View.VISIBLE);
            int padding = (int) ResourceUtils.getDimension(R.dimen.normal_8);
            // Buttons are appended in list order, and each one carries its item as a tag for
            // onClick.
            for (int i = 0; i < itemList.size(); i++) {
                TextView tvButton = new TextView(mInflate.getContext());
                tvButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tvButton.setPadding(0, padding, 0, padding);
                tvButton.setTextColor(ResourceUtils.getColor(R.color.blue));
                tvButton.setTextSize(17);
                tvButton.setGravity(Gravity.CENTER);
                tvButton.setText(itemList.get(i).getTitle());
                tvButton.setTag(itemList.get(i));
                tvButton.setOnClickListener(this);
                mLlButtonGroup.addView(tvButton);
            }
        }
        return this;
    }

    /**
     * 显示
     */
    public HttpPopupDialog show() {
        mAlertDialog.show();
        // The content view is set after show because AlertDialog installs its own layout when
        // first shown, and that would replace a view set earlier.
        mAlertDialog.setContentView(mInflate);
        return this;
    }

    /**
     * 点击事件
     */
    public HttpPopupDialog setOnSureClickListener(OnDialogSureClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 设置是否可 Cancel
     */
    public HttpPopupDialog setCancelable(boolean cancelable) {
        mAlertDialog.setCancelable(cancelable);
        return this;
    }

    /**
     * 设置 Touch 时候是否 Cancel
     */
    public HttpPopupDialog setCanceledOnTouchOutside(boolean cancel) {
        mAlertDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 强制隐藏
     */
    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            // cancel is used rather than dismiss, so any cancel listener on the AlertDialog also
            // runs; nothing happens if the dialog is not showing.
            mAlertDialog.cancel();
        }
    }

    /**
     * 是否在显示中
     */
    public boolean isShowing() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }


    @Override
    public void onClick(View v) {
        // Views without an item tag are ignored, so only buttons built by setButtons act on a tap.
        HttpDataStructure.HttpPopupButtonItem buttonItem = (HttpDataStructure.HttpPopupButtonItem) v.getTag();
        if (buttonItem == null) {
            return;
        }
        // The dialog closes first and the sure-click listener hears of the tap. A single tap can
        // open the scheme URL and also run the action type.
        dismiss();
        if (mListener != null) {
            mListener.onClick(v);
        }
        if (!StringUtils.isEmpty(buttonItem.getSchemeUrl())) {
            UrlHelper.handleKnownUrl(v.getContext(), buttonItem.getSchemeUrl());
        }
        // A click action sends the item's URL to the server callback, and an open-URL action loads
        // that URL in BrowserActivity; other types do nothing beyond the steps above.
        switch (buttonItem.getActionType()) {
            case CommonExtButtonActionTypeClick:
                //| 点击回调
                clickButtonCallback(buttonItem.getUrl());
                break;
            case CommonExtButtonActionTypeOpenUrl:
                BrowserActivity.create(mInflate.getContext(), buttonItem.getUrl(), false);
                break;
            default:
                break;
        }
    }

    /**
     * Both the success and the error result are ignored, so the dialog sends the request and does
     * not react to its outcome.
     */
    private void clickButtonCallback(String url) {
        CommonApi.clickButtonCallback(url, new HttpCallBack<HttpProtocol.HttpResponseBodyClickButtonCallback>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyClickButtonCallback response) {

            }

            @Override
            public void error(HttpError httpError) {

            }
        });
    }
}
