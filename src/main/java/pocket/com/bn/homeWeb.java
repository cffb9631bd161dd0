/*
 * Activity whose screen is just the web view banner popup layout, with nothing beyond setting it.
 */
package pocket.com.bn;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class homeWeb extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custompopup_webviewbanner);

    }

}
