package pocket.com.bn;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import pocket.com.bn.activation.SecurityCode;
import pocket.com.bn.activation.activation;
import pocket.com.bn.general_class.AutoSwitch;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.homepage.newFace;

/**
 * The launcher. Sets the app's files folder, writes the wallet link ("switch") the other screens
 * read, then opens the activation when no profile is saved, the security-code screen when a saved
 * profile was never activated (no pin), or the home screen when one was.
 */
public class splashscreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        FileSystem myFileSystem;
        try {
            myFileSystem = new FileSystem(getExternalFilesDir(null), this);
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        AutoSwitch myAutoSwitch = new AutoSwitch(this);

        androidFile swich = new androidFile();
        swich.setPath("switch");
        if (!swich.exists()) {
            swich.save(myFileSystem.getWalletLink());
        }

        Intent intent;
        if (myAutoSwitch.myPhone != 0 && myAutoSwitch.myPin == 0) {
            // a saved profile that has not been activated yet: its security PIN only
            intent = new Intent(this, SecurityCode.class);
        } else if (myAutoSwitch.myPhone == 0 || myAutoSwitch.myPin == 0) {
            intent = new Intent(this, activation.class);
        } else {
            intent = new Intent(this, newFace.class);
        }
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }
}
