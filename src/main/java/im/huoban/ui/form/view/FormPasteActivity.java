/*
 * Takes pasted free text, has ChatApi.formatFormData split it into rows for the given form
 * columns, and then either creates those rows on the server or hands them back to the calling
 * activity. The create overload that puts a non-zero form id starts the screen without a result,
 * so save batch-creates the rows there. The overload without a form id starts it for a result, so
 * save returns the parsed rows instead. The action bar's right text is the submit button, and it
 * is enabled only while the editor holds text. Taps and drags are split between the scroll view,
 * the keyboard and the editor's own scrolling.
 */
package im.huoban.ui.form.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.FormColumnItem;
import im.huoban.hbclient.model.normal.FormColumnValue;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

public class FormPasteActivity extends BaseCompatActivity implements TextWatcher {

  /**
   * The form and conversation ids are read only in save. The public keys also name the extras of
   * the result intent.
   */
  private static final String FORM_PASTE_CONVERSATION_ID = "FORM_PASTE_CONVERSATION_ID";

  private static final String FORM_PASTE_FORM_ID = "FORM_PASTE_FORM_ID";

  public static final String FORM_PASTE_FORM_GROUP_ID = "FORM_PASTE_FORM_GROUP_ID";

  public static final String FORM_PASTE_COLUMN_ITEM_LIST = "FORM_PASTE_COLUMN_ITEM_LIST";

  /**
   * This value doubles as the result code passed to setResult in save.
   */
  public static final int FORM_PASTE_REQUEST_CODE = 0X0001;

  @BindView(R.id.sv_root)
  ScrollView svRoot;
  @BindView(R.id.et_content)
  CursorEditText etContent;
  @BindView(R.id.tv_form_paste_hint)
  TextView tvFormPasteHint;

  private List<FormColumnItem> columnItems;

  /**
   * The dialog is built once and reused; each submission resets its texts and its sure-listener to
   * the latest response.
   */
  private DefaultDialog defaultDialog;

  /**
   * No form id is put here, so save reads 0 and takes the path that returns parsed rows to this
   * activity.
   */
  public static void create(Activity activity, ArrayList<FormColumnItem> columnItemList,
      int formGroupId) {
    Intent intent = new Intent(activity, FormPasteActivity.class);
    intent.putExtra(FORM_PASTE_COLUMN_ITEM_LIST, columnItemList);
    intent.putExtra(FORM_PASTE_FORM_GROUP_ID, formGroupId);
    activity.startActivityForResult(intent, FORM_PASTE_REQUEST_CODE);
  }

  /**
   * Started without a result, so with a non-zero formId save creates the rows on the server and
   * just finishes.
   */
  public static void create(Context context, int formId, int conversationId, int formGroupId,
      ArrayList<FormColumnItem> columnItemList) {
    Intent intent = new Intent(context, FormPasteActivity.class);
    intent.putExtra(FORM_PASTE_FORM_ID, formId);
    intent.putExtra(FORM_PASTE_FORM_GROUP_ID, formGroupId);
    intent.putExtra(FORM_PASTE_CONVERSATION_ID, conversationId);
    intent.putExtra(FORM_PASTE_COLUMN_ITEM_LIST, columnItemList);
    context.startActivity(intent);
  }

  @Override
  public int getLayoutName() {
    return R.layout.activity_form_paste;
  }

  @Override
  public boolean getAutoHideSoftInput() {
    return false;
  }

  @Override
  protected void onCreate() {
    super.onCreate();

    // Unchecked cast of the serialized ArrayList that either create overload put under this key.
    columnItems = (List<FormColumnItem>) getIntent().getSerializableExtra(FORM_PASTE_COLUMN_ITEM_LIST);

    etContent.addTextChangedListener(this);

    setTitle(R.string.form_paste_text);
    getActionBarView().setOnBackViewClickListener(view -> {
      KeyboardUtils.hideSoftInput(etContent);
      finish();
    });
    getActionBarView().setRightText(getString(R.string.form_paste_into));
    // The button starts disabled and grey to match the empty editor; onTextChanged uses the same
    // two colors later.
    getActionBarView().getTvRight().setEnabled(false);
    getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.gray_cccccc));
    getActionBarView().getTvRight().setOnClickListener(view -> {
      KeyboardUtils.hideSoftInput(etContent);
      // Loading stays visible until an error arrives, the error-data dialog appears, or save
      // dismisses it.
      showLoading();
      ChatApi.formatFormData(columnItems, etContent.getText().toString(),
          new HttpCallBack<HttpProtocol.HttpResponseBodyFormatFormData>() {
        @Override
        public void success(HttpProtocol.HttpResponseBodyFormatFormData data) {
          // When the server reports error data, loading is closed and a dialog is shown. Only its
          // sure button is wired here, and it saves the same response unchanged.
          if (data.getExistErrorData()) {
            dismissLoading();
            if (defaultDialog == null) {
              defaultDialog = DefaultDialog.build(FormPasteActivity.this);
            }
            defaultDialog.setCancelText(getString(R.string.form_break_modify))
                .setSureText(getString(R.string.form_inserted))
                .setContent(getString(R.string.form_insert_hint))
                .setOnSureClickListener(view -> FormPasteActivity.this.save(data)).show();
          } else {
            // Loading is still shown at this point; save dismisses it on both of its paths.
            FormPasteActivity.this.save(data);
          }
        }

        @Override
        public void error(HttpError httpError) {
          dismissLoading();
          AppToast.toastMsg(httpError.getErrorInfo());
        }
      });
    });

    GestureDetector gestureDetector =
        new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
          @Override
          public boolean onSingleTapConfirmed(MotionEvent e) {
            // Raw Y is in screen coordinates, like getLocationOnScreen. For example, with the
            // hint's top at 200 px and a height of 60, a tap at 300 shows the keyboard and a tap
            // at 240 hides it.
            float y = e.getRawY();

            int[] location = new int[2];
            tvFormPasteHint.getLocationOnScreen(location);
            if (y > (location[1] + tvFormPasteHint.getHeight())) {
              KeyboardUtils.showSoftInput(etContent, 0);
            } else {
              KeyboardUtils.hideSoftInput(etContent);
            }
            return true;
          }
        });
    svRoot.setOnTouchListener((view, event) -> gestureDetector.onTouchEvent(event));

    // 解决ScrollView中嵌套EditText的滑动冲突
    etContent.setOnTouchListener((v, event) -> {
      // While the editor can scroll, the parent ScrollView is told not to intercept, so drags
      // scroll the text. The request is released on ACTION_UP so later gestures reach the
      // ScrollView again. Returning false lets the editor handle the touch normally.
      if (canVerticalScroll(etContent)) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        if (event.getAction() == MotionEvent.ACTION_UP) {
          v.getParent().requestDisallowInterceptTouchEvent(false);
        }
      }
      return false;
    });
  }

  private void save(HttpProtocol.HttpResponseBodyFormatFormData data) {
    // Missing extras default to 0, and a formId of 0 selects the path that returns a result.
    int formId = getIntent().getIntExtra(FORM_PASTE_FORM_ID, 0);
    int conversationId = getIntent().getIntExtra(FORM_PASTE_CONVERSATION_ID, 0);
    int formGroupId = getIntent().getIntExtra(FORM_PASTE_FORM_GROUP_ID, 0);
    if (formId != 0) {
      showLoading();
      // The rows sent are the formatted items from formatFormData. On success the screen finishes
      // with no result set.
      ChatApi.batchCreateFormData(formId, conversationId, formGroupId, data.getItemsList(),
          new HttpCallBack<HttpProtocol.HttpResponseBodyBatchCreateFormData>() {
        @Override
        public void success(HttpProtocol.HttpResponseBodyBatchCreateFormData data) {
          dismissLoading();
          finish();
        }

        @Override
        public void error(HttpError httpError) {
          dismissLoading();
          AppToast.toastMsg(httpError.getErrorInfo());
        }
      });
    } else {
      dismissLoading();
      Intent intent = new Intent();
      // Each server item becomes one inner list of FormColumnValue holding only the value and
      // column name, in the server's order. For example, two pasted rows over three columns give
      // two lists of three.
      List<List<FormColumnValue>> valueList = new ArrayList<>();
      for (HttpProtocol.HttpFormColumnValueItem item : data.getItemsList()) {
        List<FormColumnValue> columnValueList = new ArrayList<>();
        for (CommonProtocol.CommonFormColumnValue value : item.getColumnValuesList()) {
          FormColumnValue formColumnValue = new FormColumnValue();
          formColumnValue.setValue(value.getValue());
          formColumnValue.setColumnName(value.getColumnName());
          columnValueList.add(formColumnValue);
        }
        valueList.add(columnValueList);
      }
      // The cast holds because valueList was built as an ArrayList; it selects the Serializable
      // putExtra overload.
      intent.putExtra(FORM_PASTE_COLUMN_ITEM_LIST, (ArrayList<List<FormColumnValue>>) valueList);
      intent.putExtra(FORM_PASTE_FORM_GROUP_ID, formGroupId);
      // The caller receives FORM_PASTE_REQUEST_CODE (1) as the resultCode, not RESULT_OK, along
      // with the form group id passed back unchanged.
      setResult(FORM_PASTE_REQUEST_CODE, intent);
      finish();
    }
  }

  private boolean canVerticalScroll(EditText editText) {
    int scrollY = editText.getScrollY(); // 表示已经滚动过的距离
    // Example: a layout height of 800 in a 500 px view with 20 px top and bottom padding gives 800
    // − 460 = 340.
    int scrollRange = editText.getLayout().getHeight()
        - (editText.getHeight() - editText.getCompoundPaddingTop()
            - editText.getCompoundPaddingBottom()); // 可滚动的范围
    // Text that exactly fills the view gives a range of 0, so the editor does not claim the
    // gesture.
    if (scrollRange == 0) {
      return false;
    }
    // With a negative range, for text shorter than the view, and scrollY 0, both tests fail. With
    // a range of 340, both the top (0 < 339) and the bottom (339 > 0) count as scrollable.
    return (scrollY > 0) || (scrollY < scrollRange - 1);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    TextView textView = getActionBarView().getTvRight();
    // Any non-empty text enables the button in dark grey. Deleting the last character returns it
    // to the disabled grey set up in onCreate.
    if (s.length() > 0) {
      textView.setEnabled(true);
      textView.setTextColor(getResources().getColor(R.color.gray_333333));
    } else {
      textView.setEnabled(false);
      textView.setTextColor(getResources().getColor(R.color.gray_cccccc));
    }
  }

  @Override
  public void afterTextChanged(Editable s) {

  }
}
