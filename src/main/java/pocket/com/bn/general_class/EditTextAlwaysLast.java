/*
 * An EditText that keeps a plain caret at the end of its text. Whenever the selection collapses to
 * one position, it is moved after the last character, while a selected range is left where the
 * user put it.
 */
package pocket.com.bn.general_class;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextAlwaysLast extends AppCompatEditText {

    public EditTextAlwaysLast(Context context) {
        super(context);
    }

    public EditTextAlwaysLast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextAlwaysLast(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // no range selected: keep the cursor at the end of the text
        if(selStart == selEnd){
            setSelection(getText().length());
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}
