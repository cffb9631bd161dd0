/*
 * Edit-profile screen that fills its fields from a profileClass, checks the phone number and email
 * on save, stores the profile locally and sends it to the server. clickSaveprofile copies the
 * fields into myprofile, calls save() and then saveWebcall. saveWebcall sends an asynchronous GET
 * that carries phone, name and email as query parameters, and it shows an error dialog through
 * myerroralert only when the request fails. The "Saved" dialog appears at once, and a Timer closes
 * it and opens the home screen after three seconds, whether or not the request has finished.
 * clickOk closes the error dialog, and the toolbar's home arrow leads back to the profile screen,
 * since Back does nothing.
 */
package pocket.com.bn.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.homepage.newFace;

public class editprofileAct extends AppCompatActivity {

    EditText etEPname, etEPphoneno, etEPemail, uneditphone;
    profileClass myprofile;
    alert myAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile);

        toolbar();
        holderdeclaration();
        classdeclaration();

        try {
            // classdeclaration has already built a profileClass; this second instance replaces it
            // and supplies the starting text for the fields.
            myprofile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        etEPname.setText(myprofile.myName);
        // myPhone is an int, so the field shows plain decimal digits with no leading zeros or
        // separators.
        etEPphoneno.setText(Integer.toString(myprofile.myPhone));
        etEPemail.setText(myprofile.myEmail);

        etEPphoneno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The check needs the length to be exactly 7, so focus jumps to email only on the
                // change that brings the phone number to seven characters.
                if (etEPphoneno.getText().toString().length()==7)
                {
                    etEPemail.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // These calls make uneditphone a display-only field that can't take focus, show a cursor
        // or accept keys, and the explicit black colour replaces the disabled text colour.
        uneditphone.setFocusable(false);
        uneditphone.setEnabled(false);
        uneditphone.setCursorVisible(false);
        uneditphone.setKeyListener(null);
        uneditphone.setTextColor(Color.BLACK);

    }

    // Button Toolbar
    public void toolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // SRC_ATOP keeps the back arrow's shape and alpha and paints it in textColor.
        Drawable back = getResources().getDrawable(R.drawable.back);
        back.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(back);
    }

    public void holderdeclaration()
    {

        etEPname = (EditText) findViewById(R.id.etEPname);
        etEPphoneno = (EditText) findViewById(R.id.etEPphoneno);
        etEPemail = (EditText) findViewById(R.id.etEmail);
        uneditphone = (EditText) findViewById(R.id.uneditphone);


    }

    public void classdeclaration()
    {
        try {
            myprofile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myAlert = new alert(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar arrow opens profileAct in a new task with the old task cleared, so no
            // earlier screens stay behind it.
            case android.R.id.home:
                finish();
                Intent intent = new Intent(this, profileAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                this.startActivity(intent);
                overridePendingTransition(0, 0);
                // true bila dipilih
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void saveWebcall()
    {
        // The query values come from myprofile, so clickSaveprofile must update myprofile before
        // calling this; HttpUrl percent-encodes each value.
        HttpUrl myWeb = HttpUrl.get("https://ewallet.example/wallet/profile2.php").newBuilder()
                .addQueryParameter("phone", String.valueOf(myprofile.myPhone))
                .addQueryParameter("profile", String.valueOf(myprofile.myName))
                .addQueryParameter("email", String.valueOf(myprofile.myEmail))
                .build();

        OkHttpClient client = new OkHttpClient();
        System.out.println("callOkTp = " + myWeb);
        Request request = new Request.Builder().url(myWeb).build();

        // Execute the request and retrieve the response.
        Call call = client.newCall(request);
        // The call runs asynchronously with Firebase performance tracing; both callbacks arrive on
        // an OkHttp worker thread, not on the UI thread.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
                // This callback runs off the UI thread, which is why myerroralert posts its dialog
                // work to the UI thread.
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response is only closed so that its connection is released; the body and
                // status code are not read.
                response.close();
            }
        });
    }

    public void clickSaveprofile(View view)
    {
        // The name is copied before any check, so a rejected save still leaves the edited name in
        // myprofile, although save() is not called.
        myprofile.myName = etEPname.getText().toString();
        String cellno = etEPphoneno.getText().toString();
        int len = etEPphoneno.getText().length();

        // Blank or whitespace-only input and anything shorter than seven characters is rejected;
        // for example, "123456" fails and "1234567" goes on to parseInt.
        if (cellno.trim().matches("") || len < 7)
        {
            Toast.makeText(this, "Please enter your phone number", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // myPhone is set before the email check, so an invalid email returns with the new
            // phone number in memory but not saved.
            myprofile.myPhone = Integer.parseInt(etEPphoneno.getText().toString());
            if(!isValidEmail(etEPemail.getText().toString()))
            {
                Toast.makeText(this, "Please enter a valid email address", Toast.LENGTH_SHORT).show();
                return;
            }
            myprofile.myEmail = etEPemail.getText().toString();

            // The local save happens before the network call and does not depend on its result.
            myprofile.save();

            saveWebcall();

            // Save Alert
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    myAlert.alertstatus();
                    myAlert.myalertstatus.show();
                    myAlert.tvTittle.setText("Saved");
                    myAlert.imStatus.setImageResource(R.drawable.goodhand);
                }
            });

            // The TimerTask runs on the Timer's own thread after 3000 ms; cancel() inside it ends
            // that thread, then the dialog closes and the home screen opens.
            Timer myTimer = new Timer();
            myTimer.schedule(new TimerTask()
            {
                @Override
                public void run() {
                    myTimer.cancel();
                    myAlert.myalertstatus.dismiss();
                    myAlert.cancel();
                    finish();
                    Intent intent = new Intent(getApplicationContext(), newFace.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }, 3000);
        }
    }

    /**
     * clear1, clear2 and clear3 are layout click handlers that each empty one field.
     */
    public void clear1(View view)
    {
        etEPname.setText("");
    }

    public void clear2(View view)
    {
        etEPphoneno.setText("");
    }
    public void clear3(View view)
    {
        etEPemail.setText("");
    }

    /**
     * Null or empty input gives false before the pattern is tried; otherwise the whole string must
     * match Android's EMAIL_ADDRESS pattern.
     */
    private static boolean isValidEmail(String email)
    {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Disable Back button
    @Override
    public void onBackPressed()
    {}

    /**
     * The method takes two string resource ids and a drawable id; it can be called from background
     * threads such as the OkHttp callback, because the dialog is built and filled inside
     * runOnUiThread.
     */
    public void myerroralert(int mytittle, int mymessage, int myimage)
    {
        // Error alert
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Any touch while a view has focus hides the keyboard first; the event is then dispatched
        // as usual, so taps still reach their targets.
        if (getCurrentFocus() != null)
        {
            InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent( ev );
    }

    /**
     * Closes the error dialog opened by myerroralert.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
    }
}
