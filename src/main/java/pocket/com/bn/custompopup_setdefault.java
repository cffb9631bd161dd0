/*
 * Activity whose screen is only the set-default popup layout, with no logic of its own.
 */
package pocket.com.bn;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class custompopup_setdefault extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custompopup_setdefault);
    }
}
