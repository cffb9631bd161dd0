/*
 * Displays the static activity_alert layout; onCreate only calls the superclass and sets this
 * content view.
 */
package pocket.com.bn;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class alertAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
    }
}
