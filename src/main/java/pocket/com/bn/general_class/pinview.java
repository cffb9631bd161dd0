/*
 * The boxes are built once in the constructor and kept in an array. Each box's watcher and key
 * listener find their neighbours through the index captured at creation. The PIN is kept nowhere
 * but in the boxes: getValue joins their text on each call.
 */
package pocket.com.bn.general_class;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The security-PIN entry: a row of one-digit boxes, masked. Typing a digit moves to the next
 * box, delete in an empty box goes back one, and filling the last empty box reports the whole
 * PIN to the listener.
 */
public class pinview extends LinearLayout {

    public interface PinViewEventListener {
        void onDataEntered(pinview pinview, boolean fromUser);
    }

    /**
     * The public constructors all give four masked boxes. Only a subclass can choose another
     * length or unmasked digits.
     */
    static final int SECURITY_PIN_LENGTH = 4;

    private final EditText[] boxes;
    private PinViewEventListener listener;

    public pinview(Context context) {
        this(context, null);
    }

    public pinview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public pinview(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, SECURITY_PIN_LENGTH, true);
    }

    protected pinview(Context context, AttributeSet attrs, int defStyle, int length, boolean masked) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        boxes = new EditText[length];
        for (int i = 0; i < length; i++) {
            boxes[i] = newBox(context, i, masked);
            addView(boxes[i]);
        }
    }

    private EditText newBox(Context context, final int index, boolean masked) {
        EditText box = new EditText(context);
        // Each box is 44 dp wide, converted to pixels for this display, with an eighth of that
        // width as margin on each side. For example, 132 px at 3x density gives 16 px margins.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.setMargins(width / 8, 0, width / 8, 0);
        box.setLayoutParams(params);
        box.setGravity(Gravity.CENTER);
        box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        // Number keypad; the password variation hides the digits when masked.
        box.setInputType(InputType.TYPE_CLASS_NUMBER
                | (masked ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0));
        // LengthFilter(1) holds each box to one digit, so a further key press in a full box is
        // dropped.
        box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing a box, by setText("") or by delete, also lands here; it neither moves
                // focus nor reports.
                if (s.length() == 0) {
                    return;
                }
                // The last box has no next box, so focus stays there.
                if (index + 1 < boxes.length) {
                    boxes[index + 1].requestFocus();
                }
                // The PIN is reported once every box holds a digit, whichever box was just typed,
                // so re-entering any digit after the boxes are full reports again. fromUser is
                // always true here.
                if (getValue().length() == boxes.length && listener != null) {
                    listener.onDataEntered(pinview.this, true);
                }
            }
        });
        box.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a delete pressed in an empty box past the first is taken over. A delete in
                // a filled box is left to the EditText, which clears its digit.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && boxes[index].length() == 0 && index > 0) {
                    // Clears the previous box and moves focus there, so one press removes the
                    // digit before the cursor; returning true consumes the key.
                    boxes[index - 1].setText("");
                    boxes[index - 1].requestFocus();
                    return true;
                }
                return false;
            }
        });
        return box;
    }

    /**
     * The digits entered so far, in box order.
     */
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (EditText box : boxes) {
            value.append(box.getText());
        }
        return value.toString();
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    /**
     * Focuses the first empty box (the last one when all are filled) and returns it.
     */
    public View requestPinEntryFocus() {
        // Starts from the last box, so a fully filled PIN still gets a focus target.
        EditText target = boxes[boxes.length - 1];
        for (EditText box : boxes) {
            if (box.length() == 0) {
                target = box;
                break;
            }
        }
        target.requestFocus();
        return target;
    }
}
