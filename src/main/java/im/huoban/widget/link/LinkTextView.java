/*
 * Shows chat text whose links, phone numbers, emails, user mentions and rule items become
 * clickable spans, which LinkUtils.filterLink rebuilds on each setText. The nested default
 * listener turns a span click into a dialog, an activity launch or a clipboard copy. Touches are
 * mapped to spans by hand, and a span fires only after a short delay so a double tap opens
 * nothing. With a finite max line count, setText registers this view as a one-shot layout listener
 * that shortens the text with an ellipsis and reports the result to an optional
 * OnEllipsizeListener.
 */
package im.huoban.widget.link;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import im.huoban.R;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hblibrary.utils.ClipboardUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.ActionCall;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.utils.LinkUtils;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.dialog.view.BrowserLinkDialog;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinkTextView extends AppCompatTextView implements ViewTreeObserver.OnGlobalLayoutListener {

    protected boolean mIsLeft;
    /**
     * Once setTextNoLink clears this flag, nothing here sets it back, so every later setText also
     * shows plain text.
     */
    private boolean mHasLink = true;
    /**
     * When false, touches go straight to TextView handling and spans are never dispatched from
     * here.
     */
    private boolean hasClick = true;
    private OnEllipsizeListener listener;
    /**
     * Holds the string form of the last text given to setText, which lets a repeat of the same
     * text be skipped. setAtUserInfos clears it so the next setText rebuilds the spans.
     */
    private String content;
    /**
     * Both dialogs are built lazily and then reused. The phone and email menus share mDialog and
     * overwrite its title, items and item listener each time.
     */
    private BrowserLinkDialog linkDialog;
    private MiddleListDialog mDialog;
    /**
     * Holds the mention data handed to LinkUtils.filterLink. setAtUserInfos sets all of it
     * together and stores the same list in both mention fields.
     */
    private List<AtId> atUserInfos;
    private List<AtId> atUserOriginInfos;
    private List<Integer> atReadUserIds;
    private boolean isShowReadState;
    private AddFriendSource source;
    private boolean mIsPrivate;

    public LinkTextView(Context context) {
        super(context);
        initView();
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        if (isTextSelectable()) {
        	setHighlightColor(getResources().getColor(R.color.blue_b6e0ff));
        } else {
        	setHighlightColor(getResources().getColor(R.color.transparent));
        }
    }

    private int sClickCount;
    private final long CLICK_DELAY = 500;// 判断能连续的时间长度 500毫秒
    private final long DOUBLE_CLICK = 300;// 判断连续点击执行的时间长度
    private long lastClickTime = 0;// 上次点击时间

    /**
     * The text is normally Spanned because setText stores it as SPANNABLE. OR-ing super's result
     * with the span result lets a touch on a span be consumed even when TextView itself would not
     * take it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasClick) {
            return super.onTouchEvent(event);
        }
        if (getText() instanceof Spanned) {
            boolean clicked = click(this, (Spanned) getText(), event);
            return super.onTouchEvent(event) || clicked;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Finds the character under the touch by subtracting the total left and top padding, adding
     * the scroll offsets, taking the line at that y and the offset nearest x, then looking up the
     * ClickableSpans covering that offset. Actions other than down and up return false.
     */
    private boolean click(final TextView widget, final Spanned buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            final ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            // Ups are counted whether or not a span was hit. A plain-text tap followed within 300
            // ms by a link tap therefore reaches a count of 2, and the link does not fire.
            if (action == MotionEvent.ACTION_UP) {
                sClickCount++;
            }
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {// 抬起
                    // After 300 ms, the span fires only if a single up was counted and less than
                    // 500 ms have passed since the last down on a span. For example, down at 0 and
                    // up at 100 run the check at 400, which clicks. A double tap makes the count
                    // 2, so the first runnable skips and resets it and the second runnable sees 0.
                    // A press released at 600 runs the check at 900 and is dropped.
                    widget.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (sClickCount == 0) {
                                return;
                            }
                            if (System.currentTimeMillis() - lastClickTime < CLICK_DELAY) {// 在指定的时间长度内,执行Link
                                if (sClickCount < 2) {// 双击屏蔽单击
                                    link[0].onClick(widget);
                                }
                            }
                            sClickCount = 0;
                        }
                    }, DOUBLE_CLICK);
                } else {// 按下
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            } else {// 没有Link时,处理双击重置
                if (action == MotionEvent.ACTION_UP) {
                    widget.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sClickCount = 0;
                        }
                    }, DOUBLE_CLICK);
                }
            }
        }
        return false;
    }

    public void setOnViewHasClick(boolean hasClick) {
        this.hasClick = hasClick;
    }

    public void setOnEllipsizeListener(OnEllipsizeListener listener) {
        this.listener = listener;
    }

    /**
     * Lays the current text out again at the content width. When it needs more than maxLines
     * lines, the last visible line is shortened one character at a time until it fits alongside an
     * ellipsis. Trailing newlines are then dropped and the ellipsis is appended.
     */
    @Override
    public void onGlobalLayout() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getText());
        TextPaint textPaint = getPaint();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        StaticLayout staticLayout = new StaticLayout(stringBuilder, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 0f, 0f, false);
        int maxLines = getMaxLines();
        if (staticLayout.getLineCount() > maxLines) {
            int lastCharShown = staticLayout.getLineStart(maxLines - 1);
            int lastCharNext = staticLayout.getLineEnd(maxLines - 1);
            // Starting at -1 makes the first pass test the whole last line with nothing removed.
            // For example, with a width of 300px, an ellipsis of 10px and a last line of 305px,
            // characters are dropped until the rest measures at most 290px.
            int ellipsisCount = -1;
            CharSequence charSequence;
            float ellipsisCursorWidth = textPaint.measureText("…");
            do {
                ellipsisCount++;
                charSequence = stringBuilder.subSequence(lastCharShown, lastCharNext - ellipsisCount);
            } while (textPaint.measureText(charSequence, 0, charSequence.length()) + ellipsisCursorWidth > width);
            // SpannableStringBuilder.subSequence returns a SpannableStringBuilder that keeps its
            // spans, so the cast holds and the links survive truncation.
            SpannableStringBuilder builder = (SpannableStringBuilder) stringBuilder.subSequence(0, lastCharNext - ellipsisCount);
            while (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
                builder.delete(builder.length() - 1, builder.length());
            }
            builder.append("…");
            if (listener != null) {
                listener.onEllipsize(true);
            }
            // This setText re-registers the listener because the truncated text differs from the
            // cached content. The removal below comes after it, and that removal is what stops the
            // pass from running again on the shortened text.
            setText(builder);
        } else {
            if (listener != null) {
                listener.onEllipsize(false);
            }
        }
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    protected LinkUtils.OnLinkClickListener mLinkClickListener = new DefaultOnLinkClickListener();

    /**
     * The early return fires only when text is a String equal to the cached content, because
     * String.equals needs a String argument. A null text leaves the cache unchanged.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (content != null && content.equals(text)) {
            return;
        }
        if (text != null) {
            this.content = text.toString();
        }
        // Removing first keeps the listener from being registered twice. It is re-added only for
        // non-empty text with a finite max line count, the only case onGlobalLayout handles.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (text != null && !StringUtils.isEmpty(text.toString()) && getMaxLines() != Integer.MAX_VALUE && getMaxLines() != -1) {
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        super.setText(filterLink(text), BufferType.SPANNABLE);
    }

    public void setTextNoLink(CharSequence text) {
        mHasLink = false;
        setText(text);
    }


    /**
     * Returns the text untouched when links are off. Otherwise LinkUtils builds the spans, all
     * wired to mLinkClickListener, using the blue colour resource and the mention and read-state
     * data.
     */
    private CharSequence filterLink(CharSequence text) {
        return mHasLink ? LinkUtils.filterLink(text, mLinkClickListener, R.color.blue, atUserInfos, atUserOriginInfos, atReadUserIds, isShowReadState) : text;
    }


    /**
     * Dispatches on span type. A link opens a dialog offering the in-app browser or a copy, phone
     * numbers and emails open action menus, a mention opens a profile, and a rule item copies
     * urlStr rather than the shown text.
     */
    private class DefaultOnLinkClickListener implements LinkUtils.OnLinkClickListener {
        @Override
        public void onClick(LinkUtils.LinkType type, String sourceContent, String urlStr) {
            if (type == LinkUtils.LinkType.Link) {
                if (linkDialog == null) {
                    linkDialog = BrowserLinkDialog.build(getContext());
                }
                linkDialog.setSureText(ResourceUtils.getString(R.string.dialog_open))
                        .setContent(sourceContent)
                        .setOnCopyClickListener(view -> {
                            linkDialog.dismiss();
                            copy(sourceContent);
                        })
                        .setOnSureClickListener(view -> {
                            linkDialog.dismiss();
                            BrowserActivity.create(getContext(), sourceContent,mIsPrivate);
                        }).show();
            } else if (type == LinkUtils.LinkType.PhoneNumber) {
                phoneClick(sourceContent);
            } else if (type == LinkUtils.LinkType.Email) {
                emailClick(sourceContent);
            } else if (type == LinkUtils.LinkType.User) {
                userClick(sourceContent);
            } else if (type == LinkUtils.LinkType.Rules) {
                copy(urlStr);
            }
        }
    }


    /**
     * The span content is read as a numeric user id. A parse failure, or any exception from the
     * contact lookup or the launch, is swallowed, so the tap then does nothing.
     */
    private void userClick(String sourceContent) {
        try {
            int userId = Integer.parseInt(sourceContent);
            if (ContactManager.getInstance().getContact(userId).isGroupRobot()) {
                ContactInformationActivity.createReal(getContext(), false, userId);
            } else {
                ContactInformationActivity.create(getContext(), false, userId, source);
            }
        } catch (Exception e) {
        }
    }

    private void emailClick(String sourceContent) {
        if (mDialog == null) {
            mDialog = MiddleListDialog.build(getContext());
        }
        mDialog.setTitle(String.format(getContext().getString(R.string.link_text_view_email_hint), sourceContent));
        mDialog.setContent(new ArrayList<>(Arrays.asList(getContext().getResources().getStringArray(R.array.array_email_text_click))));
        mDialog.show();
        // The order of the string array decides the action. Position 0 starts a mail client
        // through a mailto URI, position 1 copies, and every choice dismisses the menu.
        mDialog.setOnItemCLickListener((view, content, position) -> {
            switch (position) {
                case 0:
                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + sourceContent));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        // When no app handles mailto, startActivity throws and a toast is shown
                        // instead.
                        e.printStackTrace();
                        AppToast.toastMsg(R.string.not_email_client);
                    }
                    break;
                case 1:
                    copy(sourceContent);
                    break;
            }
            mDialog.dismiss();
        });
    }


    /**
     * Position 0 opens the dialer and position 1 copies, and both close the menu. Position 2 keeps
     * the dialog open and swaps in the address book choices through addressBook.
     */
    private void phoneClick(String sourceContent) {
        if (mDialog == null) {
            mDialog = MiddleListDialog.build(getContext());
        }
        mDialog.setTitle(String.format(getContext().getString(R.string.link_text_view_phone_hint), sourceContent));
        mDialog.setContent(new ArrayList<>(Arrays.asList(getContext().getResources().getStringArray(R.array.array_phone_text_click))));
        mDialog.show();
        mDialog.setOnItemCLickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(View view, String content, int position) {
                switch (position) {
                    case 0:
                        phone(sourceContent);
                        mDialog.dismiss();
                        break;
                    case 1:
                        copy(sourceContent);
                        mDialog.dismiss();
                        break;
                    case 2:
                        addressBook(sourceContent);
                        break;
                }
            }
        });
    }


    /**
     * Reuses the open phone menu, replacing its items and listener, and any choice dismisses it
     * first. Position 0 inserts a new contact, and position 1 lets the user add the number to a
     * new or an existing one.
     */
    private void addressBook(final String clickText) {
        mDialog.setContent(new ArrayList<>(Arrays.asList(getContext().getResources().getStringArray(R.array.array_add_address_book_click))));
        mDialog.setOnItemCLickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(View view, String content, int position) {
                mDialog.dismiss();
                switch (position) {
                    case 0:
                        addressBookAction(clickText, Intent.ACTION_INSERT, "vnd.android.cursor.dir/contact");
                        break;
                    case 1:
                        addressBookAction(clickText, Intent.ACTION_INSERT_OR_EDIT, "vnd.android.cursor.item/contact");
                        break;
                }
            }
        });
    }

    /**
     * Inside a BaseRequestPermitActivity, WRITE_CONTACTS is requested with code 20 and the insert
     * starts only if it is granted. Elsewhere the permission must already be held, or a toast is
     * shown and nothing starts. The number goes in as a mobile phone entry.
     */
    private void addressBookAction(final String clickText, final String actionInsert, final String contentType) {
        Context context = getContext();
        if (context instanceof BaseRequestPermitActivity) {
            ((BaseRequestPermitActivity) context).checkPermission(Manifest.permission.WRITE_CONTACTS, 20, new ActionCall() {
                @Override
                public void action(boolean isPermit) {
                    if (isPermit) {
                        Intent intent = new Intent(actionInsert);
                        intent.setType(contentType);
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, clickText);
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                        getContext().startActivity(intent);
                    }
                }

                @Override
                public void onError(String error) {
                    AppToast.toastPermissionMsg(error);
                }
            });
        } else {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                AppToast.toastMsg(R.string.request_code_permissions_write_contact);
                return;
            }
            Intent intent = new Intent(actionInsert);
            intent.setType(contentType);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, clickText);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            getContext().startActivity(intent);
        }
    }

    /**
     * ACTION_DIAL only fills in the dialer. Inside a BaseRequestPermitActivity it waits for the
     * CALL_PHONE check with code 19, while other contexts start the dialer directly.
     */
    private void phone(final String clickText) {
        Context context = getContext();
        if (context instanceof BaseRequestPermitActivity) {
            final BaseRequestPermitActivity activity = (BaseRequestPermitActivity) context;
            ((BaseRequestPermitActivity) context).checkPermission(Manifest.permission.CALL_PHONE, 19, new ActionCall() {
                @Override
                public void action(boolean isPermit) {
                    if (isPermit) {
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + clickText)));
                    }
                }

                @Override
                public void onError(String error) {
                    AppToast.toastPermissionMsg(error);
                }
            });
        } else {
            getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + clickText)));
        }
    }

    private void copy(String s) {
        ClipboardUtils.copyText(s);
        AppToast.toastMsg(R.string.app_copy_success);
    }

    /**
     * Receives true when onGlobalLayout truncated the text and false when it fit, once per
     * registered layout pass.
     */
    public interface OnEllipsizeListener {
        void onEllipsize(boolean isEllipsize);
    }

    public void setIsLeft(boolean isLeft) {
        this.mIsLeft = isLeft;
    }

    public void setIsPrivate(boolean isPrivate) {
        this.mIsPrivate = isPrivate;
    }

    /**
     * Stores mention data for the next setText and clears the cached content so that call is not
     * skipped. The spans are then rebuilt with the new data even for unchanged text, so call this
     * before setText.
     */
    public void setAtUserInfos(List<AtId> atUserInfos, List<Integer> atReadUserIds, boolean isShowReadState,AddFriendSource source) {
        this.atUserInfos = atUserInfos;
        this.atUserOriginInfos = atUserInfos;
        this.source = source;
        this.atReadUserIds = atReadUserIds;
        this.isShowReadState = isShowReadState;
        this.content = null;
    }


}
