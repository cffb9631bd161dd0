/*
 * Runs first-time activation: the user enters a name, a seven-character phone number and a
 * four-digit pin twice. onCreate fills name and phone from the stored profile and makes
 * uneditphone read-only. Next validates the fields in order, stores the name and parsed phone in
 * the profile and saves it. It then fires profileCall and onetimeCall, both asynchronous, with no
 * ordering between their replies. The onetimeCall reply decides the outcome: <ok> opens verify
 * with the pin, and other replies show an alert via myerroralert. profileCall only reports network
 * failure.
 */
package pocket.com.bn.activation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;

public class activation extends AppCompatActivity {
    EditText editName,editPhone,uneditphone;
    profileClass myProfile;
    LinearLayout lyloading;
    ImageView btnsubmit;
    Button btnActivationPin;
    alert myAlert;
    EditText code1, code2;
    generalFunction myGeneralFunction;
    String security1,security2;
    /**
     * Raw name and phone text read in Next; onetimeCall sends these, not the profile values.
     */
    String myname,myphone;
    androidFile myAndroidfile;
    /**
     * Android release string, sent as part of the os parameter in profileCall.
     */
    String osName;
    String walletUrl;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);

        editName = findViewById(R.id.username);
        editPhone = findViewById(R.id.phone);
        uneditphone = findViewById(R.id.uneditphone);
        lyloading = (LinearLayout)findViewById(R.id.lyloading);
        code1 = (EditText) findViewById(R.id.code1);
        code2 = (EditText) findViewById(R.id.code2);
        btnActivationPin = (Button) findViewById(R.id.btnActivationPin1);

        myAlert = new alert(activation.this);

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
        }

        myGeneralFunction = new generalFunction();

        myAndroidfile = new androidFile();
        osName = Build.VERSION.RELEASE;
        System.out.println("=== osname: "+osName);

        myAndroidfile.setPath("switch");
        try {
            walletUrl = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        editName.setText(myProfile.myName);

        // A stored phone of 0 counts as no phone yet, so the box is left empty; any other value is
        // shown as text.
        if (myProfile.myPhone.toString().equals("0")){
            editPhone.setText("");
        }else{
            editPhone.setText(myProfile.myPhone.toString());
        }

        code1.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (code1.getText().toString().length() == 4)     //size as per your requirement
                {
                    code2.requestFocus();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Makes uneditphone display-only: it cannot take focus, show a cursor or accept key input.
        // Black text keeps it from looking greyed out while disabled.
        uneditphone.setFocusable(false);
        uneditphone.setEnabled(false);
        uneditphone.setCursorVisible(false);
        uneditphone.setKeyListener(null);
        uneditphone.setTextColor(Color.BLACK);

    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Reports name, phone, a fixed app version and the OS to profile2.php. The reply is closed
     * unread, so only a network failure has a visible effect: the no-internet alert.
     */
    public void profileCall() {
        final OkHttpClient okHttpClient = new OkHttpClient();

        final String url = "https://profile-host.example/pocket/profile2.php?" +
                "profile=" + Uri.encode(String.valueOf(myProfile.myName)) + "&" +
                "phone=" + Uri.encode(String.valueOf(myProfile.myPhone)) + "&" +
                "version=" + "3.47.03" + "&" +
                "os=" + "android " + osName;

        final Request request = new Request.Builder()
                .url(url)
                .build();
        FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(request), new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
                    }
                });
                e.printStackTrace();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });


    }

    /**
     * clear1 and clear2 empty the name and phone boxes; each takes a View so it can serve as a
     * click handler.
     */
    public void clear1(View view){
        editName.setText("");
    }

    public void clear2(View view){
        editPhone.setText("");
    }

    public void myerroralert(final int mytittle, final int mymessage, final int myimage ){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
    }

    /**
     * Hides the soft keyboard on any touch while a view has focus, then lets normal dispatch
     * continue.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return super.dispatchTouchEvent( ev );
    }

    /**
     * Shows the loading layout and locks btnActivationPin for ten seconds: onTick disables it at
     * once and onFinish re-enables it after 10000 ms. It then checks, in order, name, phone, pin
     * match, pin presence and pin length.
     */
    public void Next(View view){
        lyloading.setVisibility(View.VISIBLE);
        System.out.println("=== masuk next");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        btnActivationPin.setEnabled(false);
                    }
                    public void onFinish() {
                        btnActivationPin.setEnabled(true);
                    }
                }.start();
            }
        });

        // The profile name changes in memory before any check, but it reaches storage only through
        // the save call in the else branch.
        myProfile.myName = editName.getText().toString();
        myphone = editPhone.getText().toString();
        myname = editName.getText().toString();
        security1 = code1.getText().toString();
        security2 = code2.getText().toString();

        if(myname.trim().matches("")){
            lyloading.setVisibility(View.GONE);
            Toast.makeText(activation.this, "Please enter your name", Toast.LENGTH_SHORT).show();
            return;
        }

        // Length of the raw text, spaces included, unlike the trimmed blank check.
        int phoneLeng = editPhone.getText().length();

        // Every failure hides the loading layout before its toast.
        if(myphone.trim().matches("") || phoneLeng < 7){
            lyloading.setVisibility(View.GONE);
            Toast.makeText(activation.this, "Please enter valid phone number", Toast.LENGTH_SHORT).show();
            return;
        }

        if(!security1.equals(security2)){

            lyloading.setVisibility(View.GONE);
            System.out.println("====masuk sni 1");
            Toast.makeText(this, "Your Pin doesnt match", Toast.LENGTH_SHORT).show();
            return;
        }
        // These blank checks do not return. With both pin boxes empty, both blank toasts show,
        // then the four-digit toast from the length test, and the calls are never reached.
        if(security1.matches("")){
            lyloading.setVisibility(View.GONE);
            System.out.println("====masuk sni 2");
            Toast.makeText(this, "Your Pin shouldnt be blank", Toast.LENGTH_SHORT).show();
        }
        if(security2.matches("")){
            lyloading.setVisibility(View.GONE);
            System.out.println("====masuk sni 3");
            Toast.makeText(this, "Your Pin shouldnt be blank", Toast.LENGTH_SHORT).show();
        }
        if(security2.length()<4){
            lyloading.setVisibility(View.GONE);
            System.out.println("====masuk sni 4");
            Toast.makeText(this, "Your Pin should be 4 digit", Toast.LENGTH_SHORT).show();
        }
        else {

            // Together with the earlier phoneLeng < 7 test, this admits exactly seven characters.
            // For example, 7123456 passes, while 71234567 is turned away here, but only after the
            // pin checks.
            if (phoneLeng > 7){
                lyloading.setVisibility(View.GONE);
                Toast.makeText(activation.this, "Please enter valid phone number", Toast.LENGTH_SHORT).show();
                return;
            }

            // Integer.parseInt needs all seven characters to be digits or it throws
            // NumberFormatException. A leading zero is lost, so 0123456 is stored as 123456.
            myProfile.myPhone = Integer.parseInt(editPhone.getText().toString());
            myProfile.save();
            profileCall();
            // Both calls are only enqueued here, so their replies can arrive in either order.
            onetimeCall();

        }


    }

    /**
     * Sends the typed name and phone plus security1 to getonetime.php, each escaped with
     * Uri.encode, and routes the reply by its markers.
     */
    public void onetimeCall() {

        final OkHttpClient okHttpClient = new OkHttpClient();

        final String url = "https://wallet-host.example/wallet/getonetime.php?" +
                "name=" + Uri.encode(myname) +
                "&phone=" + Uri.encode(myphone) +
                "&code=" + Uri.encode(security1);

        // the pin is left out of the log
        System.out.println("=== getonetimeurl: " + url.substring(0, url.lastIndexOf("&code=")));

        final Request request = new Request.Builder()
                .url(url)
                .build();


        FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // progressDialog is checked for null before dismissing, since no code in this
                // class assigns it.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                System.out.println("=========fail");
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read whatever the status code, so a non-2xx reply is searched for
                // the same markers. The body is also printed in full to standard output.
                String strResponse = myGeneralFunction.responseText(response);
                System.out.println("=== getonetime response: " + strResponse);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });

                // <ok> is tested first, so a body holding both markers counts as success. The pin
                // then goes to verify under the key code, and this activity finishes without a
                // transition animation.
                if (strResponse.contains("<ok>")) {


                    Intent intent = new Intent(getApplicationContext(), verify.class);
                    intent.putExtra("code", security1);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                } else if (strResponse.contains("<closed>")) {

                    myerroralert(R.string.errortittle_serviceunavailable,R.string.error_serviceunavailable,R.drawable.errorplaceholderservermaintenance);
                } else {

                    myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);

                }

            }
        });

    }

    /**
     * Dismisses the shared error dialog; it takes a View so a layout can bind it as a click
     * handler.
     */
    public void clickOk(View view){
        myAlert.myalerterrorplaceholder.dismiss();
    }

}
