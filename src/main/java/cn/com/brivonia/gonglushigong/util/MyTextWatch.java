/*
 * Caps the text of an EditText at maxLength characters: only afterTextChanged acts, cutting the
 * extra text, moving the cursor to the end and showing a short toast with the limit. The two other
 * callbacks do nothing.
 */
package cn.com.brivonia.gonglushigong.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Keeps an input at most maxLength characters: longer text is cut back and the user told.
 */
public class MyTextWatch implements TextWatcher {
    private final Context context;
    private final EditText editText;
    private final int maxLength;

    public MyTextWatch(Context context, EditText editText, int maxLength) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // This keeps the first maxLength characters. For example, with a limit of 10 and a
            // paste that leaves 14, the last 4 go. The delete calls afterTextChanged again, but
            // the length then equals the limit, so it stops there.
            s.delete(maxLength, s.length());
            editText.setSelection(s.length());
            Toast.makeText(context, "最多输入" + maxLength + "个字符", Toast.LENGTH_SHORT).show();
        }
    }
}
