/*
 * Screen with two on/off switches, one for a setting called activation and one for biometric, kept
 * in step with the server. On start it fetches both states using the PIN passed in the intent, and
 * getSecureFinisher parses the reply, draws the switches and records each shown state in
 * changeBtn1 and changeBtn. A tap flips the switch locally and sends a change request. When the
 * server answers with <ok>, the states are fetched again so the screen reflects the server.
 * Network or format failures show an error dialog whose OK button leads to newFace, and since
 * OkHttp callbacks arrive off the UI thread, view changes go through runOnUiThread.
 */
package pocket.com.bn;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.homepage.newFace;

public class authenticationAct extends AppCompatActivity {

    generalFunction mygeneralfunction;
    alert myAlert;
    dataClass mydataclass;
    profileClass myProfile;

    /**
     * Each switch has on, loading and off images, and only one of the three is visible at a time;
     * names ending in 1 belong to the activation switch, the others to biometric.
     */
    ImageView imbtnon,imbtnloading,imbtnoff,imbtnon1,imbtnloading1,imbtnoff1;
    LinearLayout lyBiometric;
    LinearLayout lyloading;

    /**
     * The state each switch currently shows, 1 for on and 0 for off (changeBtn for biometric,
     * changeBtn1 for activation); a tap reads it to choose the new state.
     */
    int changeBtn = 0;
    int changeBtn1 = 0;

    /**
     * Set when the user taps the biometric (click) or activation (click1) switch, and cleared by
     * getSecureFinisher before it applies server values.
     */
    boolean click = false;
    boolean click1 = false;

    String fromServer;
    String myActivate,myPin,securityFinger;
    String flag,myFinger,status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and helpers must be bound before the loading row is shown and before the request
        // reads myProfile.
        setContentView(R.layout.activity_authentication);

        toolbar();
        holderdeclaration();
        classdeclaration();

        lyloading.setVisibility(View.VISIBLE);

        Intent pinmodal = getIntent();
        Bundle bundle = pinmodal.getExtras();
        // Every request sends this PIN as the secure parameter, so it must arrive in the "pin"
        // extra.
        myPin = bundle.getString("pin");

        getsecureoptionWebcall();

    }

    /**
     * Hides the toolbar title and shows a back arrow tinted with textColor.
     */
    public void toolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

    public void holderdeclaration(){
        imbtnon = (ImageView) findViewById(R.id.imbtnon);
        imbtnloading = (ImageView) findViewById(R.id.imbtnloading);
        imbtnoff = (ImageView) findViewById(R.id.imbtnoff);

        imbtnon1 = (ImageView) findViewById(R.id.imbtnon1);
        imbtnloading1 = (ImageView) findViewById(R.id.imbtnloading1);
        imbtnoff1 = (ImageView) findViewById(R.id.imbtnoff1);

        lyBiometric = (LinearLayout) findViewById(R.id.lyBiometric);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);

    }

    /**
     * profileClass can throw IOException on construction; the exception is only printed.
     */
    public void classdeclaration(){
        mydataclass = new dataClass();
        myAlert = new alert(this);

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mygeneralfunction = new generalFunction();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Back closes this screen and opens settingsAct with no transition animation.
            case android.R.id.home:
                finish();
                startActivity(new Intent(this,settingsAct.class));
                overridePendingTransition(0,0);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the current activation and biometric states; the loading row stays visible until
     * getSecureFinisher or the failure path hides it.
     */
    public void getsecureoptionWebcall() {

        String myUrl = "https://walletapi.example/wallet/getsecureoption.php?phone="+ myProfile.myPhone +"&secure="+myPin;
        OkHttpClient client = new OkHttpClient();

        // The URL carries the PIN, so it is not logged
        System.out.println("=== getsecureoptionWebcall (authenticationact)");

        Request request = new Request.Builder().url(myUrl).build();
        // The call is queued with Firebase Performance tracing, and both callbacks run on an
        // OkHttp thread, not the UI thread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                System.out.println("=== call error getsecureoption.php (authenticationact): " + e.getMessage());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        lyloading.setVisibility(View.GONE);

                        myerroralert(R.string.errortittle_prob,
                                R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body text read by generalFunction is passed on to getSecureFinisher, still
                // on the network thread.
                getSecureFinisher(mygeneralfunction.responseText(response));
            }
        });

    }

    /**
     * Called off the UI thread, so the view updates are posted and the parsing runs in place.
     */
    public void getSecureFinisher(String message){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.GONE);
            }
        });

        click = false;
        click1 = false;

        // A reply without the "<and>" marker is treated as malformed and shows the
        // server-communication error.
        if (!message.contains("<and>")) {

            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                        R.drawable.errorplaceholderservercommunication);

        } else {

            // The reply is parsed by dataClass, and its activate and biometric values arrive as
            // the strings "1" or "0".
            mydataclass.setInput(message);

            myActivate = mydataclass.findKey("activate");
            securityFinger = mydataclass.findKey("biometric");

            System.out.println("=== myActivate: " + myActivate);
            System.out.println("=== mySecurityFinger: " + securityFinger);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Because the click flags were just cleared, changeBtn1 ends as 1 for activate
                    // "1" and 0 for activate "0", matching the drawn image; other values leave the
                    // switch and state untouched.
                    if (myActivate.equals("1")) {

                        setImage1(1);
                        changeBtn1 = 0;

                        lyBiometric.setVisibility(View.VISIBLE);

                        if(!click1){
                            changeBtn1 = 1;
                        } else {
                            changeBtn1 = 0;
                        }

                        // With activate "1", biometric is drawn the same way: "1" gives the on
                        // image and changeBtn 1, "0" the off image and changeBtn 0.
                        if (securityFinger.equals("1")) {

                            setImage(1);
                            changeBtn = 0;

                            if(!click){
                                changeBtn = 1;
                            }
                            else {
                                changeBtn = 0;
                            }

                        } else if (securityFinger.equals("0")) {

                            setImage(0);

                            if(!click){
                                changeBtn = 0;
                            }
                            else {
                                changeBtn = 1;
                            }

                        }

                    } else if (myActivate.equals("0")) {

                        // When activation is off, the biometric switch image and changeBtn are not
                        // updated, though the biometric row is still shown.
                        setImage1(0);

                        lyBiometric.setVisibility(View.VISIBLE);

                        if(!click1){
                            changeBtn1 = 0;
                        } else {
                            changeBtn1 = 1;
                        }

                    }
                }
            });

            System.out.println("=== getsecureoption return: " + message);

        }

    }

    /**
     * Asks the server to change the activation setting. Only the setting name is sent, not the new
     * value. The loading row covers the screen until the follow-up refresh finishes.
     */
    public void changeactivationWebcall(){

        lyloading.setVisibility(View.VISIBLE);

        String myUrl = "https://walletapi.example/wallet/changesetting.php?phone="+ myProfile.myPhone +"&secure="+myPin +"&change=activation";
        OkHttpClient client = new OkHttpClient();

        System.out.println("=== changeactivationWebcall (authenticationact)");

        Request request = new Request.Builder().url(myUrl).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                System.out.println("=== call error changeactivation.php (authenticationact): " + e.getMessage());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        lyloading.setVisibility(View.GONE);

                        myerroralert(R.string.errortittle_prob,
                                R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                changeActivationBiometricFinisher(mygeneralfunction.responseText(response));
            }
        });

    }

    /**
     * Same request as changeactivationWebcall, but with change=biometric; its replies go to the
     * same finisher.
     */
    public void changeBioWebcall(){

        lyloading.setVisibility(View.VISIBLE);

        String myUrl = "https://walletapi.example/wallet/changesetting.php?phone="+ myProfile.myPhone +"&secure="+myPin +"&change=biometric";
        OkHttpClient client = new OkHttpClient();

        System.out.println("=== changeactivationWebcall (authenticationact)");

        Request request = new Request.Builder().url(myUrl).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                System.out.println("=== call error changeactivation.php (authenticationact): " + e.getMessage());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        lyloading.setVisibility(View.GONE);

                        myerroralert(R.string.errortittle_prob,
                                R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                changeActivationBiometricFinisher(mygeneralfunction.responseText(response));
            }
        });

    }

    /**
     * On "<ok>", the states are fetched again, and that fetch hides the loading row. Without
     * "<ok>", the loading row is hidden here and the error is shown.
     */
    public void changeActivationBiometricFinisher(String message){

        System.out.println("=== changeActivationFinisher (authenticationact) : " + message);

        if(!message.contains("<ok>")){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });

            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                    R.drawable.errorplaceholderservercommunication);

        } else {

            getsecureoptionWebcall();

        }

    }

    /**
     * On "<ok>", shows a "Saved" status alert and, 3 seconds later on the Timer's thread,
     * dismisses it and returns to settingsAct. Any other reply does nothing.
     */
    public void setSecureFinisher(String message){

        if(message.contains("<ok>")){

            System.out.println("=== setSecureFinisher (authenticationact): " + message);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    myAlert.alertstatus();
                    myAlert.myalertstatus.show();

                    myAlert.tvTittle.setText("Saved");
                    myAlert.imStatus.setImageResource(R.drawable.successdark);
                }
            });

            Timer myTimer = new Timer();
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling the timer inside its own task stops the thread it runs on after
                    // this one run.
                    myTimer.cancel();

                    myAlert.myalertstatus.dismiss();

                    myAlert.cancel();
                    finish();
                    startActivity(new Intent(authenticationAct.this,settingsAct.class));
                    overridePendingTransition(0,0);

                }
            }, 3000);
        }

    }

    /**
     * flag 1 shows the on image, 2 the loading image and 0 the off image; any other value changes
     * nothing.
     */
    public void setImage(Integer flag) {
        if (flag == 1) {
            imbtnoff.setVisibility(View.GONE);
            imbtnon.setVisibility(View.VISIBLE);
            imbtnloading.setVisibility(View.GONE);
        }
        if (flag == 2) {
            imbtnon.setVisibility(View.GONE);
            imbtnoff.setVisibility(View.GONE);
            imbtnloading.setVisibility(View.VISIBLE);
        }
        if (flag == 0) {
            imbtnoff.setVisibility(View.VISIBLE);
            imbtnon.setVisibility(View.GONE);
            imbtnloading.setVisibility(View.GONE);
        }
    }

    public void setImage1(Integer flag) {
        if (flag == 1) {
            imbtnoff1.setVisibility(View.GONE);
            imbtnon1.setVisibility(View.VISIBLE);
            imbtnloading1.setVisibility(View.GONE);
        }
        if (flag == 2) {
            imbtnon1.setVisibility(View.GONE);
            imbtnoff1.setVisibility(View.GONE);
            imbtnloading1.setVisibility(View.VISIBLE);
        }
        if (flag == 0) {
            imbtnoff1.setVisibility(View.VISIBLE);
            imbtnon1.setVisibility(View.GONE);
            imbtnloading1.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the activation switch from the state in changeBtn1. Turning it on also hides the
     * biometric row, which reappears once the refreshed states are drawn.
     */
    public void clickAuthentication(View v){
        click1 = true;

        // For example, with changeBtn1 at 0 the switch is drawn on, changeBtn1 becomes 1 and the
        // change request is sent. Both branches send the same request.
        if(changeBtn1 == 0){
            lyBiometric.setVisibility(View.INVISIBLE);
            setImage1(1);
            changeBtn1 = 1;
            changeactivationWebcall();
        } else if(changeBtn1 == 1){
            setImage1(0);
            changeBtn1 = 0;
            changeactivationWebcall();
        }

        System.out.println("=== click change1 btn: " + changeBtn1);
        System.out.println("=== myactivate: " + myActivate);

    }

    /**
     * Flips the biometric switch from the state in changeBtn, redraws it at once and sends the
     * biometric change request.
     */
    public void clickBiometric(View v){

        click = true;

        if(changeBtn == 0){
            setImage(1);
            changeBtn = 1;
            changeBioWebcall();
        } else if(changeBtn == 1){
            setImage(0);
            changeBtn = 0;
            changeBioWebcall();
        }

        System.out.println("=== click change btn: " + changeBtn);
        System.out.println("=== securityfinger: " + securityFinger);

    }

    /**
     * Posts to the UI thread, so it can be called from network callbacks as well as from the UI.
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
     * Dismisses the error dialog and leaves this screen for newFace, so any error ends the session
     * here.
     */
    public void clickOk(View v){
        myAlert.myalerterrorplaceholder.dismiss();

        finish();
        startActivity(new Intent(this,newFace.class));
        overridePendingTransition(0,0);
    }

}
