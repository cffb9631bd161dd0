/*
 * Runs the last step of account activation: a one-time code typed into the pin view is sent with
 * the stored profile's phone to a verification endpoint, and the reply text is matched against
 * markers to choose the outcome. On success the returned secret and pin go to the security object,
 * which is saved and rebuilt. A payment list request is then signed and its reply saved to local
 * storage, and a status dialog is shown before the home screen opens three seconds later. A resend
 * link, locked by a 60-second countdown, asks the server for a new one-time code. Network replies
 * arrive on background threads, so the code wraps its view updates in runOnUiThread, and error
 * dialogs lead back to the activation screen through clickOk.
 */
package pocket.com.bn.activation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.pinview1;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.homepage.newFace;

/**
 * Holds state shared between onCreate, the click handlers and OkHttp callbacks that run on
 * background threads.
 */
public class verify extends AppCompatActivity {
    Button btnVerify;
    TextView reSend;
    TextView countdown;
    LinearLayout lyResend;
    LinearLayout lyResend2;
    EditText validationCode;
    Integer generatedPin = 0;
    String myName;
    String myCode;
    String myPhone;
    /**
     * Latest value reported by the pin view; it stays null until the view first reports entered
     * data.
     */
    String codeSMS;
    String codeSMS1, codeSMS2, codeSMS3, codeSMS4, codeSMS5;
    Dialog myDialog;
    dataClass myDataClass;
    /**
     * Countdown that locks the resend link; onCreate starts the first one and clickresend assigns
     * a new one each time it runs.
     */
    private CountDownTimer timerCount;
    LinearLayout lyloading;
    generalFunction myGeneralFunction;
    profileClass myProfileClass;
    alert myAlert;
    androidFile myAndroidFile;
    /**
     * Carries the secret and pin; verifyFinisher writes and saves new values, then replaces this
     * with a fresh instance that paymentlist uses to generate its ticket.
     */
    security mySecurity;
    String securityString;
    /**
     * The three signature fields are filled by panggilSigned and joined with semicolons in the
     * payment list URL.
     */
    String mySigned1;
    String mySigned2;
    String mySigned3;
    String walletUrl;
    /**
     * Text of the last payment list reply, written on the OkHttp callback thread.
     */
    String serverreturn;
    private long mLastClickTime = 0;
    boolean okTpDone = false;
    pinview1 mypinview1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        lyloading = findViewById(R.id.lyloading);
        myAlert = new alert(this);
        myGeneralFunction = new generalFunction();
        try {
            // If the profile cannot be built the exception is only printed and myProfileClass
            // stays null, while the web calls below read myPhone, myName and myPin from it.
            myProfileClass = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myAndroidFile = new androidFile();
        // setPath repoints the one shared myAndroidFile object, so later reads and saves each set
        // their own path first; a failed read leaves walletUrl null.
        myAndroidFile.setPath("switch");
        try {
            walletUrl = myAndroidFile.read();
        } catch (IOException e){
            e.printStackTrace();
        }
        myDataClass = new dataClass();
        Intent myIntent = getIntent();

        try {
            mySecurity = new security(this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        myName = myIntent.getStringExtra("name");
        myPhone = myIntent.getStringExtra("phone");
        // myCode goes into the resend request; the name and phone sent to the server come from
        // myProfileClass instead.
        myCode = myIntent.getStringExtra("code");

        btnVerify = findViewById(R.id.btnVerify);
        reSend = findViewById(R.id.lagiSkali);
        countdown = findViewById(R.id.countdown);
        lyResend = findViewById(R.id.Fname);
        lyResend2 = findViewById(R.id.lyText);
        mypinview1 = findViewById(R.id.pv);

        // Resend is locked for 60 seconds while the countdown is shown
        timerCount = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinsished) {
                // Integer division drops the fraction, so 45 700 ms left shows as 45 seconds.
                long wholesecond = millisUntilFinsished / 1000;
                reSend.setEnabled(false);
                lyResend.setVisibility(View.GONE);
                lyResend2.setVisibility(View.VISIBLE);
                countdown.setText(wholesecond + " seconds");
            }

            @Override
            public void onFinish() {
                lyResend2.setVisibility(View.GONE);
                lyResend.setVisibility(View.VISIBLE);
                reSend.setEnabled(true);
                countdown.setText("0");
            }
        }.start();

        // Runs before the first tick, which CountDownTimer handles later on the main looper and
        // which shows this row again.
        lyResend2.setVisibility(View.GONE);
        RelativeLayout relative = findViewById(R.id.lyCompleteActivation);
        mypinview1.setPinViewEventListener(new pinview1.PinViewEventListener() {
            @Override
            public void onDataEntered(pinview1 pinview1, boolean b) {
                // Only stores the current pin text; verification starts when the button is tapped,
                // not when entry completes.
                codeSMS = pinview1.getValue();
            }
        });
    }


    /**
     * Builds the verify URL from the profile's phone and the stored codeSMS, then enqueues it
     * through FirebasePerfOkHttpClient, which wraps OkHttp's enqueue so Firebase Performance
     * Monitoring can trace the request.
     */
    public void smsverifyWebCall() {
        String code = codeSMS;
        OkHttpClient activation = new OkHttpClient();
        String url = "https://www.walletapi.example/wallet/smsverify.php?phone="+myProfileClass.myPhone+"&onetime="+codeSMS;
        Request verificationRequest = new Request.Builder()
                .url(url)
                .build();

        FirebasePerfOkHttpClient.enqueue(activation.newCall(verificationRequest), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=== call error smsverify.php: " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                // myerroralert posts its own UI work, so calling it straight from this background
                // callback is allowed.
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread, so verifyFinisher also runs off the
                // main thread.
                String serverReturn=myGeneralFunction.responseText(response);
                verifyFinisher(serverReturn);
            }
        });
    }

    /**
     * Picks the outcome by substring tests in this order: "secret<eq>" means success, "<closed>"
     * means the service is unavailable, "<error>" means a wrong code, and anything else is a
     * communication error. Because success is tested first, a reply holding both "secret<eq>" and
     * "<error>" counts as success.
     */
    public void verifyFinisher(String serverreturn) {
        if (serverreturn.contains("secret<eq>")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });
            // Gives the reply to the data object so findKey can pull out the secret and pin.
            myDataClass.setInput(serverreturn);
            mySecurity.mySecret = myDataClass.findKey("secret");
            mySecurity.myPin = myDataClass.findKey("pin");
            // Saving comes before the rebuild, and paymentlist runs after it, so the ticket comes
            // from the rebuilt instance; if the constructor throws, the assignment is skipped and
            // mySecurity keeps the instance that was just saved.
            mySecurity.saveSecurity();
            try {
                mySecurity = new security(this);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // paymentlist only enqueues its request, so the dialog and timer below do not wait for
            // its reply.
            paymentlist();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAlert.alertstatus();
                    myAlert.myalertstatus.show();
                    myAlert.tvTittle.setText("Activated");
                    myAlert.imStatus.setImageResource(R.drawable.goodhand);
                }
            });

            // Show the success status briefly, then move on to the home page
            final Timer statusTimer = new Timer();
            // The task runs once on the Timer's own thread after 3000 ms; cancel inside it ends
            // that thread after this single run.
            statusTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    statusTimer.cancel();
                    myAlert.myalertstatus.dismiss();
                    myAlert.cancel();
                    // finish comes before startActivity, so this screen is closed as the home
                    // screen opens.
                    finish();
                    Intent move = new Intent(getApplicationContext(), newFace.class);
                    startActivity(move);
                    overridePendingTransition(0,0);
                }
            }, 3000);
        } else if(serverreturn.contains("<closed>")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });
            myerroralert(R.string.errortittle_serviceunavailable,R.string.error_serviceunavailable,R.drawable.errorplaceholderservermaintenance);
        } else if (serverreturn.contains("<error>")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(verify.this, "Please enter a valid verification code", Toast.LENGTH_LONG).show();
                    lyloading.setVisibility(View.GONE);
                }
            });
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });

            myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);
        }
    }

    /**
     * panggilSigned must run first to fill the three signature fields, and the output of
     * generateTicket is handed to the data object before the URL reads myAuth and myTicket from
     * it. The reply is saved under the path "plist", and a network failure is only printed.
     */
    public void paymentlist(){
        panggilSigned();
        securityString = mySecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);
        // Signatures are joined as first;second;third, so with only the first file present this
        // reads like abc;null;null.
        String url = "https://walletapi.example/wallet/paymentlist.php?phone="+myProfileClass.myPhone+"&signed="+
                mySigned1+";"+mySigned2+";"+mySigned3+"&pin="+myProfileClass.myPin+
                "&auth="+myDataClass.myAuth+"&ticket="+myDataClass.myTicket;
        OkHttpClient okhttpclient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        FirebasePerfOkHttpClient.enqueue(okhttpclient.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println("=== response paymentlist "+response);
                serverreturn = myGeneralFunction.responseText(response);

                System.out.println("=== paymentlist serverreturn on verify "+serverreturn);
                // The path is set right before saving because onCreate and panggilSigned repoint
                // the same object.
                myAndroidFile.setPath("plist");
                myAndroidFile.save(serverreturn);
                System.out.println("=== myprofile plist on verify "+serverreturn);
            }
        });
    }

    // Loads the stored signatures; a missing file is sent as the text "null"
    public void panggilSigned(){
        myAndroidFile.setPath("signed/signed_1");
        // Each of the three files is handled the same way; a read error prints the trace and
        // leaves the field with its earlier value, null on the first call.
        if(myAndroidFile.exists()){
            try {
                mySigned1 = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            mySigned1 = "null";
        }

        myAndroidFile.setPath("signed/signed_2");
        if(myAndroidFile.exists()){
            try {
                mySigned2 = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            mySigned2 = "null";
        }

        myAndroidFile.setPath("signed/signed_3");
        if(myAndroidFile.exists()){
            try {
                mySigned3 = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            mySigned3 = "null";
        }
    }

    /**
     * Takes string and drawable resource ids and does all its work inside runOnUiThread, so
     * network callbacks can call it directly; clickOk dismisses the dialog it shows.
     */
    public void myerroralert(int mytittle, int mymessage, int myimage){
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
     * Applies UTF-8 form encoding for a query value, so "two words" becomes "two+words";
     * String.valueOf turns null into the text "null", and if the charset is unsupported the raw
     * text is returned.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

        /**
         * Requests a new one-time code with the profile's name and phone and the code from the
         * intent; only the name passes through encodeParam.
         */
        public void getonetimewebcall () {
        OkHttpClient activation = new OkHttpClient();
        String url = "https://www.walletapi.example/wallet/getonetime.php?name="+encodeParam(myProfileClass.myName)+
                "&phone="+myProfileClass.myPhone+"&code="+myCode;
        Request activationRequest = new Request.Builder()
                .url(url)
                .build();

        FirebasePerfOkHttpClient.enqueue(activation.newCall(activationRequest), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println("=== getonetime response: "+response);

                // isSuccessful is true for status codes 200 to 299; other statuses go to the close
                // branch and the user gets no message.
                if(response.isSuccessful()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lyloading.setVisibility(View.GONE);
                        }
                    });
                    String serverReturn=myGeneralFunction.responseText(response);
                    // Checks run in order: "<ok>" shows nothing, "<closed>" shows the unavailable
                    // dialog, and any other text shows the communication error.
                    if(serverReturn.contains("<ok>")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyloading.setVisibility(View.GONE);
                            }
                        });
                        // No message is shown here; the user waits for the new code while the
                        // countdown started by clickresend runs.
                        overridePendingTransition(0,0);
                    } else if(serverReturn.contains("<closed>")){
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
                    // The body is not read in this branch, so closing the response releases its
                    // connection.
                    response.close();
                }
            }
        });
    }

    /**
     * Shows the loading overlay and then sends the code; every branch of onFailure and
     * verifyFinisher hides the overlay again.
     */
    public void clickVerify (View v) {
        // Keep the verify button disabled for 10 seconds to prevent repeated taps
        new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long l) {
                // The first tick arrives just after start, so the button stays off until onFinish
                // about ten seconds later.
                btnVerify.setEnabled(false);
            }

            @Override
            public void onFinish() {
                btnVerify.setEnabled(true);
            }
        }.start();
        lyloading.setVisibility(View.VISIBLE);
        smsverifyWebCall();
    }

    /**
     * Closes the error dialog and restarts from the activation screen, so an error shown here
     * sends the user back a step instead of retrying.
     */
    public void clickOk(View v){
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        Intent move = new Intent(getApplicationContext(),activation.class);
        startActivity(move);
        overridePendingTransition(0,0);
    }
    /**
     * Restarts the 60-second lock and requests a new code at once; unlike the timer in onCreate,
     * this onFinish leaves the countdown text at its last value while the row is hidden.
     */
    public void clickresend(View v) {
        timerCount = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinsished) {
                long wholesecond = millisUntilFinsished / 1000;
                reSend.setEnabled(false);
                lyResend.setVisibility(View.GONE);
                lyResend2.setVisibility(View.VISIBLE);
                countdown.setText(wholesecond + " seconds ");
            }

            @Override
            public void onFinish() {
                lyResend.setVisibility(View.VISIBLE);
                reSend.setEnabled(true);
                lyResend2.setVisibility(View.GONE);
            }
        }.start();
        getonetimewebcall();
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }
}
