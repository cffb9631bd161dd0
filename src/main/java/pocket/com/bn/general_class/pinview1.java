/*
 * A pinview fixed at five boxes for the SMS code, built through the three usual view constructors.
 * Its own listener type hands callers this pinview1 instead of the base pinview, by wrapping
 * whatever listener is given to the base class.
 */
package pocket.com.bn.general_class;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SMS one-time-code entry: the pinview boxes, five of them, with the digits shown.
 */
public class pinview1 extends pinview {

    public interface PinViewEventListener {
        void onDataEntered(pinview1 pinview, boolean fromUser);
    }

    static final int SMS_CODE_LENGTH = 5;

    public pinview1(Context context) {
        this(context, null);
    }

    public pinview1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public pinview1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, SMS_CODE_LENGTH, false);
    }

    public void setPinViewEventListener(final PinViewEventListener listener) {
        super.setPinViewEventListener(new pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(pinview pinview, boolean fromUser) {
                // Passes the outer pinview1 on, not the base-typed argument.
                listener.onDataEntered(pinview1.this, fromUser);
            }
        });
    }
}
