/*
 * Runs the SMS-code step that finishes either account activation or a security PIN change, picking
 * the path from the "flag" extra. onCreate builds the helper objects, listens to the pin view so
 * codeSMS always holds the latest entry, and starts a 60-second countdown that hides the resend
 * link. clickVerify sends codeSMS to the server for the chosen flow. OkHttp answers on a
 * background thread, so each finisher checks the reply text for markers and moves view work onto
 * the UI thread. Success shows a status alert, then a Timer opens newFace after 3 seconds;
 * failures restart this screen with a message or show an error placeholder alert.
 */
package pocket.com.bn.accountactivation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.globalVariable;
import pocket.com.bn.general_class.pinview1;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.general_class.universe;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.settingsAct;

/**
 * Extras coming in:
 * 1. flag
 * 2. code (when flag is "fromchangesecuritypinact")
 */
public class completeactivationAct extends AppCompatActivity{
    TextView reSend,countdown;
    private CountDownTimer timerCount;
    Button  btnVerify;
    LinearLayout lyloading;
    pinview1 mypinview1;
    globalVariable myGlobal;
    FileSystem myFileSystem;
    File pocketFolder;
    universe myuniverse;
    String myRoot;
    profileClass myProfile ;
    alert myAlert;
    /**
     * flag selects the flow ("fromaccountact" or "fromchangesecuritypinact") and is carried
     * forward by showMessage when the screen restarts.
     */
    String status,flag ;
    LinearLayout lyResend,lyResend2;
    /**
     * pin is filled only from the "code" extra, and getonetimewebcall sends it as the code
     * parameter.
     */
    String pin;
    /**
     * codeSMS is the code sent for verification; it is replaced by whatever the pin view reports.
     */
    String codeSMS1,codeSMS2 ,codeSMS3 ,codeSMS4,codeSMS5 ,codeSMS;
    dataClass myDataClass ;
    security mySecurity ;
    generalFunction mygeneralfunction;
    androidFile myAndroidFile ;
    profileClass  myProfileClass;
    String walletUrl ;
    /**
     * generatedPin is kept as a field so verifyFinisher saves the same value that verifyWebCall
     * sent.
     */
    Integer generatedPin = 0;
    private long mLastClickTime = 0L;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_activation);

        toolbar();

        // Must run before the pin view listener is attached below, since it assigns mypinview1.
        holderdeclaration();


        lyResend = (LinearLayout)findViewById(R.id.Fname);
        lyResend2=(LinearLayout)findViewById(R.id.lyText);
        reSend = (TextView)findViewById(R.id.lagiSkali);
        countdown = (TextView)findViewById(R.id.countdown);

        myuniverse = new universe();
        myRoot = String.valueOf(myuniverse.getMypath());
        pocketFolder = new File(myRoot);
        try {
            myFileSystem = new FileSystem(pocketFolder,getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            myGlobal= new globalVariable();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            myProfileClass=new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myAndroidFile = new androidFile();
        myAndroidFile.setPath("switch");
        try {
            walletUrl= myAndroidFile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myDataClass = new dataClass();

        try {
            mySecurity = new security(this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mygeneralfunction= new generalFunction();

        RelativeLayout currentLayout = (RelativeLayout)findViewById(R.id.lyCompleteActivation);
        myAlert = new alert(this);
        // The intent must carry extras with a "flag" string; the getString and equals calls below
        // depend on both.
        Bundle myExtras = getIntent().getExtras();
        flag =myExtras.getString("flag");
        System.out.println("=== flag (completeactivationact): " + flag);
        // "x" is put there by showMessage, so a restarted instance shows the message from the
        // previous one.
        if (myExtras.getString("x") != null) {
            alertDialog(myExtras.getString("x"));
        }
        if(flag.equals("fromchangesecuritypinact")) {
            System.out.println("=== here code");
            // Seeds both codeSMS and pin with the passed code, so Verify works without typing and
            // resend has a code to send.
            codeSMS = pin = myExtras.getString("code");
        }
        // Each completed entry overwrites codeSMS, replacing any code seeded from the extras.
        mypinview1.setPinViewEventListener(new pinview1.PinViewEventListener(){
            @Override
            public void onDataEntered(pinview1 pinview, boolean fromUser) {
                codeSMS = pinview.getValue();
                System.out.println("=== codesms compelete: " + codeSMS);
            }

        });
        // timer
        // 60 secs (1 min)
        timerCount = new CountDownTimer(60000,1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division floors, so 42,300 ms left displays as "42 seconds".
                long secondsLeft =  millisUntilFinished/1000;
                reSend.setEnabled(false);
                lyResend.setVisibility(View.GONE);
                lyResend2.setVisibility(View.VISIBLE);
                countdown.setText(secondsLeft + " seconds");
            }

            // Once the 60 seconds end, the countdown row is swapped back for the enabled resend
            // link.
            public void onFinish() {
                lyResend2.setVisibility(View.GONE);
                lyResend.setVisibility(View.VISIBLE);
                reSend.setEnabled(true);
                countdown.setText("0");
            }
        }.start();


    }

    /**
     * setSupportActionBar must come before getSupportActionBar; the title is hidden and the up
     * arrow is replaced by the back drawable tinted with textColor.
     */
    public void toolbar(){
        Toolbar mytoolbar = (Toolbar) findViewById(R.id.toolbar);
        mytoolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(mytoolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable backButton = getResources().getDrawable(R.drawable.back);
        backButton.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backButton);
    }

    public void holderdeclaration(){
        btnVerify = (Button)findViewById(R.id.btnVerify);
        mypinview1 =(pinview1)findViewById(R.id.pv);
        lyloading = (LinearLayout)findViewById(R.id.lyloading);
    }

    /**
     * Picks a random lock value between 1 and 99999 and sends it with the phone and codeSMS to
     * validate.php. The logged URL leaves out lockthis and actcode.
     */
    public void verifyWebCall(){
        generatedPin=myFileSystem.getRandomNumber(1,99999);
        OkHttpClient client= new OkHttpClient();
        String oktp ;
        oktp = myGlobal.hostUrl + "validate.php?lockthis=" + generatedPin.toString() + "&phone=" + myProfile.myPhone + "&actcode="+  codeSMS;
        System.out.println("verify url = "+myGlobal.hostUrl + "validate.php?phone=" + myProfile.myPhone);
        Request request = new Request.Builder().url(oktp).build();
        // The callbacks run off the UI thread, which is why the finishers wrap their view changes
        // in runOnUiThread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request),new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = "+e.getMessage());
                // On failure the screen both restarts with a message and queues the internet error
                // alert.
                showMessage("Cannot connect to server, you might try later.");
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String myResponse = myFileSystem.responseText(response);
                verifyFinisher(myResponse);
            }
        });

    }

    /**
     * A reply is treated as success only if it contains "<success>". The lock value and today's
     * date are written to the pin and active files before any UI is shown.
     */
    public void verifyFinisher(String response){
        System.out.println("=== validate server return: " +response);
        androidFile pinFile = myGlobal.getPinFile();
        androidFile activeFile = myGlobal.getActiveFile();
        if(response.contains("<success>")){
            System.out.println("saving generatedPin");
            pinFile.save(generatedPin.toString());
            activeFile.save(myFileSystem.todayDateEnglish());

            runOnUiThread(new Runnable()
            {
                public void run()
                {

                    myAlert.alertstatus();
                    myAlert.myalertstatus.show();
                    myAlert.tvTittle.setText("Activated");
                    myAlert.imStatus.setImageResource(R.drawable.successdark);

                }
            });
            // Timer runs its task on its own thread after 3000 ms; cancelling inside the task ends
            // that thread once this single run is done.
            Timer mytimer = new Timer();
            TimerTask mytimertask = new TimerTask() {
                @Override
                public void run() {
                    mytimer.cancel();

                    myAlert.myalertstatus.dismiss();
                    myAlert.cancel();
                    finish();
                    Intent myIntent = new Intent(getApplicationContext(), newFace.class);
                    startActivity(myIntent);
                    overridePendingTransition(0, 0);
                }
            };

            mytimer.schedule(mytimertask, 3000);

        }
        else {
            // Any reply without "<success>" restarts the screen with the failure text in the "x"
            // extra.
            showMessage("Failed to activate, may try later.");
        }
    }

    /**
     * Shows a one-button dialog. It is used for the "x" message in onCreate and for connection
     * failures in activateWebCall2.
     */
    public void alertDialog(String message){
        System.out.println("alert = " + message);
        AlertDialog alertDialog = new AlertDialog.Builder(completeactivationAct.this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(message);
        alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Disables Verify for up to 100 seconds. onTick fires at start and then every 10 seconds, and
     * onFinish re-enables it after 100,000 ms. A flag other than the two handled ones starts the
     * timer but sends nothing.
     */
    public void clickVerify (View view){

        System.out.println("=== from where:" + flag);
        // keeps the verify button disabled while this timer runs
        new CountDownTimer(100000, 10000) {

            public void onTick(long millisUntilFinished) {
                btnVerify.setEnabled(false);
            }

            public void onFinish() {
                btnVerify.setEnabled(true);
            }
        }.start();


        if (flag.equals("fromaccountact")){
            verifyWebCall();
        }
        else if(flag.equals("fromchangesecuritypinact")){
            //function for change security pin
            getsmspinWebcall();
        }

    }


    /**
     * Restarts the 60-second resend countdown by assigning a new timer to timerCount, then asks
     * the server for a new one-time code.
     */
    public void  validationResend(View view){

        timerCount = new CountDownTimer(60000,1000) {

            public void onTick(long millisUntilFinished) {
                long secondsLeft =  millisUntilFinished/1000;
                reSend.setEnabled(false);
                lyResend.setVisibility(View.GONE);
                lyResend2.setVisibility(View.VISIBLE);
                countdown.setText(secondsLeft + " seconds");
            }

            public void onFinish() {
                lyResend.setVisibility(View.VISIBLE);
                reSend.setEnabled(true);
                lyResend2.setVisibility(View.GONE);
            }

        }.start();
        getonetimewebcall();
    }


    /**
     * Only the name is URI-encoded; the phone is appended as stored in the profile.
     */
    public void activateWebCall2(){
        String url;
        url = myGlobal.hostUrl + "activate.php?phone=" + myProfile.myPhone + "&name=" + Uri.encode(myProfile.myName);
        OkHttpClient client = new OkHttpClient();
        System.out.println("callOkTp = " + url);
        Request request = new Request.Builder().url(url).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request),new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = "+e.getMessage());
                alertDialog("cannot connect to server, you might try later");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String myResponse = myFileSystem.responseText(response);
                activationFinisher(myResponse);
            }
        });
    }

    /**
     * Any reply containing "sms" counts as sent; either way the screen restarts with the result
     * message.
     */
    public void activationFinisher(String response){
        if(response.contains("sms")) {
            showMessage("SMS activation code send");
        }
        else {
            showMessage("Failed to request sms activation code, may try later.");
        }
    }

    /**
     * Sends the profile phone and the current codeSMS as "onetime" to the SMS verify endpoint.
     */
    public void getsmspinWebcall(){
        String url="https://www.payments.example/wallet/smsverify.php?phone="+myProfileClass.myPhone.toString() +"&onetime="+codeSMS;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== getSMSpinWebCall = " + url);
        Request request = new Request.Builder().url(url).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request),new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        myerroralert(R.string.errortittle_prob, R.string.error_internet,R.drawable.errorplaceholderinternet);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String myResponse = mygeneralfunction.responseText(response);
                getSMSpinFinisher(myResponse);
            }
        });

    }

    /**
     * The branches are checked in order: "secret<eq>", then "<closed>", then "<error>", then
     * everything else. A reply matching several markers takes the first branch.
     */
    public void getSMSpinFinisher(String response){
        System.out.println("=== smsverify server return received");
        if(response.contains("secret<eq>")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });

            // dataClass parses the reply so findKey can pull out the secret and pin values, which
            // are saved through security.
            myDataClass.setInput(response);
            mySecurity.mySecret = myDataClass.findKey("secret");
            mySecurity.myPin = myDataClass.findKey("pin");
            mySecurity.saveSecurity();

            try {
                // A new security object is built after saving, and checkBal is then called on that
                // new instance.
                mySecurity = new security(this);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            mySecurity.checkBal();
            runOnUiThread(new Runnable()
            {
                public void run()
                {

                    myAlert.alertstatus();
                    myAlert.myalertstatus.show();
                    myAlert.tvTittle.setText("Activated");
                    myAlert.imStatus.setImageResource(R.drawable.goodhand);

                }
            });
            // Same 3-second hand-off to newFace as in verifyFinisher.
            Timer mytimer = new Timer();
            TimerTask mytimertask = new TimerTask() {
                @Override
                public void run() {
                    mytimer.cancel();

                    myAlert.myalertstatus.dismiss();
                    myAlert.cancel();
                    finish();
                    Intent myIntent = new Intent(getApplicationContext(), newFace.class);
                    startActivity(myIntent);
                    overridePendingTransition(0, 0);
                }
            };

            mytimer.schedule(mytimertask, 3000);

        }
        else if (response.contains("<closed>")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });
            myerroralert(R.string.errortittle_serviceunavailable,R.string.error_serviceunavailable,R.drawable.errorplaceholderservermaintenance);
        }
        else if (response.contains("<error>")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(completeactivationAct.this, "Please enter a valid verification code", Toast.LENGTH_LONG);
                    toast.show();
                    lyloading.setVisibility(View.GONE);
                }
            });

        }
        else{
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
     * The argument is a ready-made query string appended after "?"; the loading overlay is shown
     * until the finisher hides it.
     */
    public void setsecurepinWebcall(String url){
        lyloading.setVisibility(View.VISIBLE);
        lyloading.setVisibility(View.VISIBLE);
        String url1="https://app.example/wallet/setsecurepin2.php?"+url;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== setSecurePinURL = " + url1);
        Request request = new Request.Builder().url(url1).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request),new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        myerroralert(R.string.errortittle_prob, R.string.error_internet,R.drawable.errorplaceholderinternet);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String myResponse = mygeneralfunction.responseText(response);
                setSecurePinFinisher(myResponse);
            }
        });

    }

    /**
     * Hides the loading overlay first. "<ok>" leads to settingsAct, "<invalid>" shows a dialog and
     * stays, and any other reply shows the maintenance alert.
     */
    public void setSecurePinFinisher(String response){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.GONE);
            }
        });
        System.out.println("=== setSecurePinFinisher (completeactivationact): " + response);
        if(response.contains("<ok>")) {
            finish();
            Intent myIntent = new Intent(this, settingsAct.class);
            startActivity(myIntent);
            overridePendingTransition(0, 0);
        }
        else if(response.contains("<invalid>")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(completeactivationAct.this);
                    dialog.setTitle("Error");
                    dialog.setMessage("You have entered an invalid verification code");
                    dialog.setPositiveButton("OK", null);
                    dialog.show();
                }
            });
        }
        else{
            myerroralert(R.string.errortittle_servermaintenance,R.string.error_servermaintenance,R.drawable.errorplaceholderservermaintenance);
        }
    }

    /**
     * Requests a one-time code using the name, phone and pin field.
     */
    public void getonetimewebcall(){
        OkHttpClient client= new OkHttpClient();

        String oktp = "https://www.payments.example/wallet/getonetime.php?name="+Uri.encode(myProfileClass.myName)+"&phone="+myProfileClass.myPhone+"&code="+pin;
        // The log is cut at "&code=", which is always present in the built URL, so the code itself
        // is not printed.
        System.out.println("=== getonetimewebcall: " +oktp.substring(0, oktp.indexOf("&code=")));

        Request request = new Request.Builder().url(oktp).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request),new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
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

                System.out.println("=== getonetime response: " + response);
                // A non-successful HTTP status falls through with no UI change.
                if(response.isSuccessful()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lyloading.setVisibility(View.GONE);
                        }
                    });
                    String myResponse = mygeneralfunction.responseText(response);
                    // "<ok>" only hides the loading overlay; the user stays on this screen to
                    // enter the new code.
                    if(myResponse.contains("<ok>")){

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyloading.setVisibility(View.GONE);
                            }
                        });
                        overridePendingTransition(0,0);
                    }
                    else if(myResponse.contains("<closed>")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyloading.setVisibility(View.GONE);
                            }
                        });
                        myerroralert(R.string.errortittle_serviceunavailable,R.string.error_serviceunavailable,R.drawable.errorplaceholderservermaintenance);
                    }
                    else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyloading.setVisibility(View.GONE);
                            }
                        });
                        myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);
                    }

                }

            }

        });


    }

    /**
     * Restarts this activity with the message as "x" and the same flag; the new instance shows it
     * in onCreate. The "code" extra is not copied, so a restarted change-PIN screen begins with
     * codeSMS and pin unset until a code is typed.
     */
    public void showMessage(String message){
        Intent myIntent = new Intent(this, completeactivationAct.class);
        myIntent.putExtra("x",message);
        myIntent.putExtra("flag",flag);
        overridePendingTransition(0,0);
        finish();
        startActivity(myIntent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar2, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The toolbar up arrow returns to accountAct or settingsAct depending on flag. Any other flag
     * does nothing but still consumes the event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:

                if (flag.equals("fromaccountact")) {

                    finish();
                    Intent myIntent = new Intent(this, accountAct.class);
                    startActivity(myIntent);
                    overridePendingTransition(0, 0);
                }
                else if(flag.equals("fromchangesecuritypinact")) {

                    finish();
                    Intent myIntent = new Intent(this, settingsAct.class);
                    startActivity(myIntent);
                    overridePendingTransition(0, 0);

                }
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * With an empty override the system back key does nothing, so the toolbar up arrow is the way
     * out.
     */
    @Override
    public void onBackPressed() {  // back navigation disabled

    }


    /**
     * Takes string and drawable resource ids and posts to the UI thread, so network callbacks can
     * call it directly.
     */
    public void myerroralert(final int mytittle,final int mymessage,final int myimage){
        runOnUiThread(new Runnable()
        {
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

    /**
     * Dismisses the error placeholder and always goes to newFace, whatever the flag.
     */
    public void clickOk(View view){
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        Intent myIntent = new Intent(this, newFace.class);
        startActivity(myIntent);
        overridePendingTransition(0, 0);
    }

    /**
     * Any touch while a view has focus hides the soft keyboard, and the event is still passed on
     * normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }


}
