/*
 * Builds a six-digit code entry from two stacked layers. Below is a row of six equal-width boxes
 * that only display digits. Above is a full-size numeric EditText with transparent text and
 * background and no cursor, which takes the keystrokes. Each edit runs afterTextChanged, which
 * copies the text one character per box and then notifies the listener. The boxes hold no state of
 * their own; they are redrawn from the field's text on every change.
 */
package com.zendalia.chal_zhuyue.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Six-digit SMS code field: six boxes that show the digits, under a transparent field that takes
 * the typing. The listener hears every change and, once all six digits are in, the whole code.
 */
public class VerificationCodeInputView extends RelativeLayout {
    private static final int CODE_LENGTH = 6;
    private final TextView[] mBoxes = new TextView[CODE_LENGTH];
    private OnInputListener mOnInputListener;

    public interface OnInputListener {
        void onComplete(String content);

        void onInput();
    }

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // This converts 4 dp to pixels for the screen density, for example 8 px at density 2.0;
        // the margin goes on both the left and right of each box.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.parseColor("#333333"));
            box.setBackgroundColor(Color.parseColor("#F2F2F2"));
            // Width 0 with weight 1 splits the row equally among the six boxes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(margin, 0, margin, 0);
            row.addView(box, lp);
            mBoxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input is capped at six characters, so digits typed after the sixth are dropped.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Boxes past the typed length are cleared, so deleting a digit empties its
                    // box. For example, text "123" fills boxes 0 to 2 and blanks boxes 3 to 5.
                    mBoxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                }
                // Without a listener the boxes still update, but nothing is reported.
                if (mOnInputListener != null) {
                    mOnInputListener.onInput();
                    // onInput comes first on every change; onComplete follows only when the text
                    // has exactly six characters.
                    if (code.length() == CODE_LENGTH) {
                        mOnInputListener.onComplete(code);
                    }
                }
            }
        });
        // The field is added after the box row, so it lies on top and receives the touches.
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnInputListener(OnInputListener listener) {
        mOnInputListener = listener;
    }
}
