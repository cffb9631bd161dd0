/*
 * Activity that only sets activity_transferscan as its content view and adds no behaviour of its
 * own.
 */
package pocket.com.bn.transfer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import pocket.com.bn.R;

public class transferscanAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferscan);
    }
}
