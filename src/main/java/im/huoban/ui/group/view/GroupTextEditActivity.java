package im.huoban.ui.group.view;

import android.widget.EditText;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.listener.DefaultTextWatcher;
import im.huoban.widget.toast.AppToast;

import java.util.function.Predicate;

/**
 * A screen that edits one text of a group (its name, a member's nickname) in a single field and
 * saves it through the action bar's Save, which is enabled only while the text is a change worth
 * saving.
 */
abstract class GroupTextEditActivity extends BaseCompatActivity {

    /**
     * Sets the title and Save (which runs save) on the action bar, and attaches the watcher that
     * enables Save, and colours it, while changed accepts the field's trimmed text.
     */
    void initEditor(final EditText field, int titleId, final Predicate<String> changed, final Runnable save) {
        getActionBarView().setTitleText(titleId);
        getActionBarView().setRightText(getString(R.string.save));
        getActionBarView().setOnBackViewClickListener(v -> finish());
        getActionBarView().getTvRight().setOnClickListener(v -> save.run());
        field.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean enabled = changed.test(s.toString().trim());
                getActionBarView().getTvRight().setEnabled(enabled);
                int colorId;
                if (enabled) {
                    colorId = isBlackStyle() ? R.color.private_gray_eeeeee : R.color.gray_333333;
                } else {
                    colorId = isBlackStyle() ? R.color.private_gray_404040 : R.color.gray_cccccc;
                }
                getActionBarView().setRightTextColor(getResources().getColor(colorId));
            }
        });
    }

    /**
     * Colours the field for the private (black) style, fills it with text, cursor at the end, and
     * opens the keyboard. With the watcher attached already, Save starts disabled: the text is
     * the current one.
     */
    void showText(EditText field, String text) {
        if (isBlackStyle()) {
            field.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
            field.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            field.setHintTextColor(getResources().getColor(R.color.private_gray_404040));
        }
        field.setText(text);
        field.setSelection(field.getText().length());
        KeyboardUtils.showSoftInput(field);
    }

    /**
     * The server took the new text: the keyboard closes with the screen.
     */
    void onSaved(EditText field) {
        dismissLoading();
        KeyboardUtils.hideSoftInput(field);
        finish();
    }

    /**
     * The server refused: its message is shown and the screen stays for another try.
     */
    void onSaveFailed(HttpError error) {
        dismissLoading();
        AppToast.toastMsg(error.getErrorInfo());
    }
}
