/*
 * Sets the error layout, then builds a dialog from the custompopup_error layout. The dialog has no
 * title and a transparent background, and the user cannot cancel it. Its title, message and image
 * views are kept in fields.
 */
package pocket.com.bn;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class errorAct extends AppCompatActivity {

    TextView tvemessage, tvetittle;
    ImageView imeimage;
    Dialog mydialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        mydialog=new Dialog(this);
        mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the popup layout's own shape show instead of the
        // default dialog frame.
        mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancel turned off, the back button and outside touches do not close the dialog.
        mydialog.setCancelable(false);

        mydialog.setContentView(R.layout.custompopup_error);

        tvetittle=(TextView)mydialog.findViewById(R.id.tvetittle);
        tvemessage=(TextView)mydialog.findViewById(R.id.tvemessage);
        imeimage=(ImageView)mydialog.findViewById(R.id.imeimage);

    }

    public void clickOK(View view)
    {

    }
}
