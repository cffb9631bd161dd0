/*
 * Collects a name and a 7-digit phone number, checks them, saves them to the profile and sends
 * them to activate.php through an OkHttp call wrapped by Firebase performance monitoring. The
 * reply arrives on a background thread, and activationFinisher or myerroralert moves the work to
 * the UI thread to act on it. While the request runs, the button is disabled and the loading
 * layout is shown; both paths put them back. The profile must be saved before activateWebCall,
 * because the URL is built from the profile and not from the text fields.
 */
package pocket.com.bn.accountactivation;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.globalVariable;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.homepage.newFace;

/**
 * Account activation: the user enters a name and a 7-digit phone number, which are saved to the
 * profile; activate.php then sends an SMS activation code, and completeactivationAct (flag
 * "fromaccountact") takes the code and validates the account.
 */
public class accountAct extends AppCompatActivity {

    EditText editName, editPhone;
    Button btnActivate;
    LinearLayout lyloading;
    /**
     * Read in onCreate to fill the fields, written in clickActivate, and read again by
     * activateWebCall, so the values sent are always the ones just saved.
     */
    profileClass myProfile;
    globalVariable myGlobal;
    generalFunction mygeneralfunction;
    alert myAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        toolbar();

        editName = findViewById(R.id.username);
        editPhone = findViewById(R.id.phone);
        btnActivate = findViewById(R.id.btnActivate);
        lyloading = findViewById(R.id.lyloading);

        myAlert = new alert(this);
        mygeneralfunction = new generalFunction();
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            myGlobal = new globalVariable();
        } catch (IOException e) {
            e.printStackTrace();
        }

        editName.setText(myProfile.myName);
        // a stored phone of 0 means none is saved yet
        if (!myProfile.myPhone.toString().equals("0")) {
            editPhone.setText(myProfile.myPhone.toString());
        }
    }

    /**
     * The title text is hidden and the up arrow uses the back drawable, tinted with textColor.
     */
    public void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable backArrow = getResources().getDrawable(R.drawable.back);
        backArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and opens newFace with no transition animation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            startActivity(new Intent(this, newFace.class));
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The empty body swallows the system back key, so the toolbar's up arrow is the only way out
     * of this screen.
     */
    @Override
    public void onBackPressed() {
    }

    public void clickActivate(View view) {
        String name = editName.getText().toString().trim();
        String phone = editPhone.getText().toString().trim();

        if (name.isEmpty()) {
            Toast.makeText(this, "Please enter your name", Toast.LENGTH_SHORT).show();
            return;
        }
        // The phone must be exactly 7 characters, all digits: "712345" (6 characters) and
        // "71a2345" are both rejected.
        if (phone.length() != 7 || !phone.matches("[0-9]+")) {
            Toast.makeText(this, "Please enter valid phone number", Toast.LENGTH_SHORT).show();
            return;
        }

        myProfile.myName = name;
        // Seven digits never overflow an int, because the largest value is 9999999.
        myProfile.myPhone = Integer.parseInt(phone);
        myProfile.save();

        // The button stays disabled until activationFinisher or myerroralert enables it again, so
        // a second tap cannot send a second request.
        btnActivate.setEnabled(false);
        lyloading.setVisibility(View.VISIBLE);
        activateWebCall();
    }

    public void activateWebCall() {
        // Only the name is URL-encoded, because the phone is an int and has no characters that
        // need escaping.
        String url = myGlobal.hostUrl + "activate.php?phone=" + myProfile.myPhone + "&name=" + Uri.encode(myProfile.myName);
        Request request = new Request.Builder().url(url).build();
        System.out.println("=== activate.php (accountact): " + myGlobal.hostUrl + "activate.php");

        // enqueue runs asynchronously and calls back on an OkHttp thread, which is why neither
        // callback touches views directly.
        FirebasePerfOkHttpClient.enqueue(new OkHttpClient().newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body, as text from mygeneralfunction.responseText, is matched against
                // keywords in activationFinisher.
                activationFinisher(mygeneralfunction.responseText(response));
            }
        });
    }

    public void activationFinisher(final String response) {
        System.out.println("=== activate.php return: " + response);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.GONE);
                btnActivate.setEnabled(true);
                // "sms" is checked first, so a reply that contains both "sms" and "<closed>"
                // counts as success; any other reply is treated as a server communication error.
                if (response.contains("sms")) {
                    Toast.makeText(accountAct.this, "SMS activation code send", Toast.LENGTH_SHORT).show();
                    finish();
                    startActivity(new Intent(accountAct.this, completeactivationAct.class).putExtra("flag", "fromaccountact"));
                    overridePendingTransition(0, 0);
                } else if (response.contains("<closed>")) {
                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable,
                            R.drawable.errorplaceholderservermaintenance);
                } else {
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                            R.drawable.errorplaceholderservercommunication);
                }
            }
        });
    }

    /**
     * Takes resource ids for the title string, the message string and the drawable. The dialog is
     * built and shown first, and its title, message and image views are filled afterwards.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.GONE);
                btnActivate.setEnabled(true);
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
    }

    /**
     * Closes the error dialog that myerroralert showed.
     */
    public void clickOk(View v) {
        myAlert.myalerterrorplaceholder.dismiss();
    }
}
