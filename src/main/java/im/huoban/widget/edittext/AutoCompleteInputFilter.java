/*
 * Input filter that completes typing at the end of an EditText from a suggestion list: it fills in
 * the rest of the first matching suggestion and selects the added part.
 */
package im.huoban.widget.edittext;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.ArrayList;

public class AutoCompleteInputFilter implements InputFilter{
    private ArrayList<String> resultsValues;
    private EditText textView;
    private final Editable editable;

    public AutoCompleteInputFilter(EditText textView, final ArrayList<String> suggestions){
        this.textView = textView;
        resultsValues = suggestions;
        editable = Editable.Factory.getInstance().newEditable("");
    }

    private boolean isCheck = true;
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // An empty source is a pure deletion, and isCheck is false while the posted completion
        // rewrites the text, so both cases pass through.
        if (start == end || !isCheck){
            return null;
        }
        //| 获取当前编辑框设置的文字放入Editable中
        editable.clear();
        editable.append(dest);
        //| 如果已光标起始位置不一致,那么可能尝试删除文字
        if (dstart != dend){
            editable.delete(dstart,dend);
        }

        //| 如果光标不在最后,说明用户是按左键至中间某个位置,一般也是尝试删除文字了
        //| 这里我们直接返回null,使其通过并且自己删除文字,否则会无法删除文字
        if (dstart != editable.length()){
            return null;
        }

        if (source.length() > 0){
            //| 将数据插入
            editable.insert(dstart,source);
        }

        // For example, with suggestions [hello] and text he, typing l gives s = hel. The first
        // suggestion that starts with it but differs wins, returning an empty string blocks the
        // typed input, and the posted task replaces the text with hello and selects lo so further
        // typing overwrites it.
        String s = editable.toString();
        for (final String item : resultsValues) {
            if (item.startsWith(s) && !item.equals(s)) {
                textView.post(() -> {
                    isCheck = false;
                    Editable edit = textView.getEditableText();
                    edit.clear();
                    edit.insert(0, item);
                    textView.setSelection(s.length(), item.length());
                    isCheck = true;
                });
                return "";
            }
        }
        return null;
    }

    public interface OnTextChangeListener{
        void onTextChange(String text);
    }

}
