/*
 * Collects a pin typed twice, checks it on the device and asks the wallet service for a one-time
 * code for the stored profile. bawa drives the flow: it locks the activation button for ten
 * seconds, shows the loading layout, validates code1 and code2, then calls submit. submit sends
 * name, phone and pin over OkHttp. A reply containing <ok> opens verify with the pin and closes
 * this screen; other outcomes hide the loading layout and show an alert through myerroralert.
 * Network callbacks run off the main thread, so view changes inside them are posted with
 * runOnUiThread.
 */
package pocket.com.bn.activation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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

public class SecurityCode extends AppCompatActivity {

    /**
     * The two pin entries read in bawa; security1 is the value sent by submit and forwarded to
     * verify.
     */
    String security1,security2;
    alert myAlert;
    EditText code1,code2;
    ImageView btnActivationPin;
    generalFunction myGeneralFunction;
    androidFile myAndroidfile;
    String stCode1,stCode2;
    LinearLayout lyloading;
    profileClass myProfile;
    String myName,myPhone;
    String walletUrl;
    Intent i;
    ProgressDialog progressDialog;
    Button button;
    String pindahsini;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);

        lyloading = (LinearLayout)findViewById(R.id.lyloading);

        btnActivationPin = findViewById(R.id.btnActivationPin);

        myAlert = new alert(SecurityCode.this);
        myGeneralFunction = new generalFunction();

        myAndroidfile = new androidFile();
        // Reads the file at path switch into walletUrl; if the read throws, the stack trace is
        // printed and walletUrl stays null.
        myAndroidfile.setPath("switch");
        try {
            walletUrl = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }


        code1 = findViewById(R.id.code1);
        code2 = findViewById(R.id.code2);

        // Moves focus to the second pin box when the first holds exactly four characters; a fifth
        // character does not trigger the move again.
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

    }

    /**
     * Left empty so the back button does nothing here; in this class the screen only closes
     * through finish after an <ok> reply.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Builds and shows the shared error dialog with the given title, message and image resource
     * ids. It posts itself to the UI thread, so code on OkHttp worker threads can call it
     * directly.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage){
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
     * Click handler for the activation button. Only the mismatch case returns early; the blank
     * checks fall through to the length test. So when both boxes are empty, all three toasts
     * appear and submit is not called. Two matching entries of four or more characters, such as
     * 1234 and 1234, reach submit.
     */
    public void bawa(View view) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // CountDownTimer fires onTick right after start and then every 1000 ms, so the
                // button is disabled at once. onFinish re-enables it after 10000 ms, whether or
                // not validation passes.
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

        lyloading.setVisibility(View.VISIBLE);
        security1 = code1.getText().toString();
        security2 = code2.getText().toString();


        if(!security1.equals(security2)){

            lyloading.setVisibility(View.GONE);
            System.out.println("====masuk sni 1");
            Toast.makeText(this, "Your Pin doesnt match", Toast.LENGTH_SHORT).show();
            return;
        }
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
        else{
            submit();
        }


    }

    /**
     * Sends name and phone from a freshly loaded profileClass, plus security1, to getonetime.php,
     * each value escaped with Uri.encode. The call is enqueued through FirebasePerfOkHttpClient,
     * which instruments it and runs the callbacks on an OkHttp worker thread.
     */
    public void submit(){

        final OkHttpClient okHttpClient = new OkHttpClient();
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
        }

        final String url = "https://wallet-host.example/wallet/getonetime.php?" +
                "name=" + Uri.encode(String.valueOf(myProfile.myName)) +
                "&phone=" + Uri.encode(String.valueOf(myProfile.myPhone)) +
                "&code=" + Uri.encode(security1);

        // the pin is left out of the log
        System.out.println("=== getonetimeurl: " + url.substring(0, url.lastIndexOf("&code=")));

        progressDialog = new ProgressDialog(SecurityCode.this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Loading");

        final Request request = new Request.Builder()
                .url(url)
                .build();


        FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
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
                System.out.println("=== getonetime response: " + response.code());

                // A 2xx body is searched for markers; any other status shows the communication alert.
                if (response.isSuccessful()) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lyloading.setVisibility(View.GONE);

                        }
                    });

                    progressDialog.dismiss();
                    //this is where to start new activity
                    String strResponse = myGeneralFunction.responseText(response);
                    if (strResponse.contains("<ok>")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyloading.setVisibility(View.GONE);
                            }
                        });

                        // Passes the pin to verify under the key code, then finishes this activity
                        // so it does not stay in the back stack. overridePendingTransition(0, 0)
                        // removes the switch animation.
                        Intent intent = new Intent(getApplicationContext(), verify.class);
                        intent.putExtra("code", security1);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                    } else if (strResponse.contains("<closed>")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyloading.setVisibility(View.GONE);
                            }
                        });
                        myerroralert(R.string.errortittle_serviceunavailable,R.string.error_serviceunavailable,R.drawable.errorplaceholderservermaintenance);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyloading.setVisibility(View.GONE);
                            }
                        });
                        myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);

                    }
                } else {
                    // Closes the unread response so its connection is released before the
                    // communication alert is shown.
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lyloading.setVisibility(View.GONE);
                        }
                    });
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

    /**
     * Hides the soft keyboard on every touch while some view has focus, then passes the event on
     * so normal touch handling still runs.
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
}
