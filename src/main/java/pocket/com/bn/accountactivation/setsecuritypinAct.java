/*
 * Shows a screen with PIN and repeat-PIN fields and a button; clickActivationPin reads both
 * fields' text into pinStr and repinStr.
 */
package pocket.com.bn.accountactivation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import pocket.com.bn.R;

public class setsecuritypinAct extends AppCompatActivity {

    EditText etPin,etRepin;
    Button btnActivationPin;
    String pinStr,repinStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setsecuritypin);

        etPin = (EditText) findViewById(R.id.etPin);
        etRepin = (EditText) findViewById(R.id.etRepin);
        btnActivationPin = (Button) findViewById(R.id.btnActivationPin);
    }

    /**
     * Reads both fields as entered into the two strings, with no trimming or comparison.
     */
    public void clickActivationPin(View view){
        pinStr = etPin.getText().toString();
        repinStr = etRepin.getText().toString();
    }
}
