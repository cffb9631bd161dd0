/*
 * A screen of extra options, where the statement button opens the statement screen directly and
 * the withdrawal button first asks a server for the user's KYC status. clickWithdrawal calls
 * kycstatusWebCall, which queues an OkHttp request through FirebasePerfOkHttpClient; the reply
 * text reaches kycstatusFinisher on a background thread, which either moves to another screen on
 * the UI thread or shows an error dialog through myerroralert. classdeclaration runs in onCreate
 * and must come before any click, because the web call reads myProfile and the callbacks use
 * mygeneralfunction and myAlert. The system back button does nothing, and the toolbar up arrow
 * returns to newFace.
 */
package pocket.com.bn;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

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

import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.kyc.setkycAct;
import pocket.com.bn.statement.statementAct;

public class moreoptionAct extends AppCompatActivity {

    /**
     * Holds the error placeholder dialog that myerroralert fills in and clickOk dismisses.
     */
    alert myAlert;
    profileClass myProfile;
    generalFunction mygeneralfunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreoption);
        toolbar();
        classdeclaration();
    }

    public void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        // The SRC_ATOP filter recolours the back drawable's visible pixels with textColor and
        // keeps its shape.
        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

    /**
     * If profileClass throws IOException, the trace is printed and myProfile stays null.
     */
    public void classdeclaration(){
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mygeneralfunction = new generalFunction();
        myAlert = new alert(this);
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Closes this screen and opens newFace; passing 0, 0 to overridePendingTransition
            // turns off the switch animation.
            case android.R.id.home:
                finish();
                startActivity(new Intent(moreoptionAct.this, newFace.class));
                overridePendingTransition(0, 0);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void kycstatusWebCall(){
        String kycstatusBaseUrl = "https://wallet-service.example/kyc/kycstatus.php?phone=" + myProfile.myPhone;
        // The pin is appended separately so the log line below can print the base URL with the pin
        // masked.
        String kycstatusUrl = kycstatusBaseUrl + "&pin=" + myProfile.myPin;
        OkHttpClient kycstatusokhttpclient = new OkHttpClient();
        System.out.println("=== kycstatusWebCall (moreoptionact) = " + kycstatusBaseUrl + "&pin=****");
        Request kycstatusrequest = new Request.Builder().url(kycstatusUrl).build();
        // The call runs asynchronously and both callbacks arrive off the UI thread, so any view or
        // navigation work after them goes through runOnUiThread.
        FirebasePerfOkHttpClient.enqueue(kycstatusokhttpclient.newCall(kycstatusrequest), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=== call error kycstatus.php (moreoptionact) = " + e.getMessage());
                // Any network failure, such as a timeout or no connection, shows the internet
                // error dialog.
                myerroralert(R.string.errortittle_prob, R.string.error_internet,
                        R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply text is passed to the finisher while still on the background thread.
                kycstatusFinisher(mygeneralfunction.responseText(response));
            }
        });
    }

    /**
     * Markers are checked in order: "ada" opens withdrawalAct, "empty" opens setkycAct, "<closed>"
     * shows the maintenance error, and anything else shows the communication error. Because of
     * this order, a reply containing both "ada" and "<closed>" still opens withdrawalAct.
     */
    public void kycstatusFinisher(String kycstatusResponse){
        System.out.println("=== kycstatusFinisher (moreoptionact): " + kycstatusResponse);
        if (kycstatusResponse.contains("ada")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    Intent intent = new Intent(moreoptionAct.this, withdrawalAct.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
        }else if(kycstatusResponse.contains("empty")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    Intent intent = new Intent(moreoptionAct.this, setkycAct.class);
                    startActivity(intent);
                    overridePendingTransition(0,0);
                }
            });
        }else if (kycstatusResponse.contains("<closed>")) {
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable,
                    R.drawable.errorplaceholderservermaintenance);
        }else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                    R.drawable.errorplaceholderservercommunication);
        }
    }

    public void myerroralert(final int mytittle, final int mymessage, final int myimage){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // alerterrorplaceholder is called first so that the dialog and its title, message
                // and image views exist before they are shown and filled.
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
    }

    public void clickStatement(View v) {
        // The statement screen opens without any server check, unlike withdrawal.
        finish();
        startActivity(new Intent(getApplicationContext(), statementAct.class));
        overridePendingTransition(0, 0);

    }

    public void clickWithdrawal(View v) {
        // Withdrawal only opens after the KYC status reply, in kycstatusFinisher.
        kycstatusWebCall();
    }

    public void clickOk(View v){
            // Dismisses the dialog that myerroralert showed, so it expects that dialog to have
            // been created first.
            myAlert.myalerterrorplaceholder.dismiss();
    }

}
