/*
 * Lets the user enter a new four-character security pin twice and sends it to a wallet service for
 * a one-time code. After the layout is set, views and helpers are created, and a click validates
 * both fields before disabling the button and sending the request. The OkHttp callbacks arrive off
 * the main thread; on "<ok>" they open completeactivationAct with the pin, and otherwise they show
 * an error dialog through runOnUiThread, which also re-enables the button. The device back button
 * does nothing here; only the toolbar's home arrow leaves, going to settingsAct.
 */
package pocket.com.bn;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.accountactivation.completeactivationAct;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.universe;

public class changesecuritypinAct extends AppCompatActivity {

    EditText etPin,etRepin;
    Button btnNext;
    /**
     * enterpin is read at click time and reused later in the request and in the success Intent.
     */
    String enterpin,reenterpin,fromServer;
    String status,flag;
    boolean okTpDone=false;
    ProgressDialog pdialog;

    FileSystem myFileSystem;
    universe myuniverse;
    File pocketFolder;
    String myRoot;
    generalFunction myGeneralFunction;
    alert myAlert;
    profileClass myProfile;

    String getWalletLink,walletUrl;
    String security1;
    androidFile myAndroidfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changesecuritypin);
        // holderdeclaration must run before the watcher below, because that watcher uses etPin and
        // etRepin.
        toolbar();
        holderdeclaration();//holder
        classdeclaration();

        //progress loader
        pdialog = new ProgressDialog(changesecuritypinAct.this);
        pdialog.setTitle("Processing...");
        pdialog.setMessage("Please wait...");
        pdialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);

        // Moves focus to the re-entry field as soon as the first field holds exactly four
        // characters.
        etPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etPin.getText().toString().length() == 4) {
                    etRepin.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Hides the toolbar title, enables the home arrow and tints the back drawable with textColor,
     * using SRC_ATOP so only the drawn pixels take the color.
     */
    public void toolbar(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Drawable drawable= getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

    }

    public void holderdeclaration(){
        etPin=(EditText)findViewById(R.id.etPin);
        etRepin=(EditText)findViewById(R.id.etRepin);
        btnNext=(Button)findViewById(R.id.btnNext);
    }

    /**
     * Each IOException is only printed, so a failed read or constructor leaves walletUrl,
     * myFileSystem or myProfile null.
     */
    public void classdeclaration() {
        myAlert = new alert(this);
        myAndroidfile= new androidFile();
        myAndroidfile.setPath("switch");
        try {
            walletUrl=myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myGeneralFunction = new generalFunction();

        myuniverse = new universe();

        myRoot = String.valueOf(myuniverse.getMypath());
        pocketFolder = new File(myRoot);
        try {
            myFileSystem = new FileSystem(pocketFolder,getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        getWalletLink=myFileSystem.getWalletLink();
    }

    /**
     * Takes string and drawable resource ids. The dialog work is posted with runOnUiThread because
     * it is called from OkHttp callbacks off the main thread. It re-enables btnNext, which a click
     * disabled before the request.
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
                btnNext.setEnabled(true);

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Finishes this screen and opens settingsAct with NEW_TASK and CLEAR_TASK, so the back
            // stack is replaced; overridePendingTransition(0, 0) turns off the transition
            // animation.
            case android.R.id.home:
                finish();
                Intent intent = new Intent(this, settingsAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(0, 0);
                return true;
            default:
                // If we got here, the user's action was not recognized.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Left empty so the device back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Sends the profile name, phone and entered pin as query parameters to the one-time-code
     * endpoint, without blocking the caller.
     */
    public void onetimeCall(){

        OkHttpClient client=new OkHttpClient();

        // query values are encoded so that they cannot alter the other parameters
        HttpUrl getonetimecode_url=HttpUrl.parse("https://www.walletservice.example/wallet/getonetime.php").newBuilder()
                .addQueryParameter("name",String.valueOf(myProfile.myName))
                .addQueryParameter("phone",String.valueOf(myProfile.myPhone))
                .addQueryParameter("code",enterpin)
                .build();
        // the pin is masked in the log
        System.out.println("=== getonetimeurl: "+getonetimecode_url.newBuilder().setQueryParameter("code","****").build());
        Request request=new Request.Builder()
                .url(getonetimecode_url)
                .build();

        // Goes through the Firebase Performance wrapper, so the call is traced; the callbacks run
        // on an OkHttp worker thread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=========fail");
                e.printStackTrace();

                // Any network failure, such as no connection or a timeout, shows the internet
                // error.
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String serverResponse = myGeneralFunction.responseText(response);
                System.out.println("=== getonetime response: " + serverResponse);

                // "<ok>" is checked before "<closed>", so a reply containing both is treated as
                // success; any other reply shows the server communication error.
                if (serverResponse.contains("<ok>")) {

                    flag="fromchangesecuritypinact";
                    Intent intent=new Intent(getApplicationContext(),completeactivationAct.class);
                    intent.putExtra("flag",flag);
                    // The new pin is passed on under "code", with the flag under "flag".
                    intent.putExtra("code",enterpin);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);

                }else if(serverResponse.contains("<closed>"))
                {
                    myerroralert(R.string.errortittle_serviceunavailable,R.string.error_serviceunavailable,R.drawable.errorplaceholderservermaintenance);
                }
                else
                {
                    myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);
                }

            }
        });
    }

    /**
     * Checks run in order: empty pin, empty re-entry, mismatch, then length. The pin must be
     * exactly four characters long.
     */
    public void clickChangesecuritypin(View view){

        // Example: pin "123" and re-entry "123" pass the empty and match checks but fail the
        // length check; "12345" with "1234" fails the match check first.
        enterpin=etPin.getText().toString();
        reenterpin=etRepin.getText().toString();
        // After a failed check disables btnNext, typing in either field re-enables it through
        // these watchers.
        edittxtlistener();

        if(enterpin.matches(""))
        {
            Toast.makeText(this,"Please enter your pin",Toast.LENGTH_SHORT).show();
            btnNext.setEnabled(false);

        }else if(reenterpin.matches(""))
        {
            Toast.makeText(this,"Please enter your pin",Toast.LENGTH_SHORT).show();
            btnNext.setEnabled(false);


        }else if(!(enterpin.equals(reenterpin)))
        {
            Toast.makeText(this,"Your Passcode doesnt match",Toast.LENGTH_LONG).show();
            btnNext.setEnabled(false);


        }
        else if(enterpin.length()!=4)
        {
            Toast.makeText(this,"Your Pin should be 4 digit",Toast.LENGTH_SHORT).show();
            btnNext.setEnabled(false);
        }   else  {

            // The button is disabled before the request so a second tap cannot send another one;
            // myerroralert enables it again on failure.
            btnNext.setEnabled(false);
            onetimeCall();


        }
    }

    public void edittxtlistener(){
        etPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Uses trimmed length and four or more characters, unlike the exact-four check set
                // in onCreate.
                if (etPin.getText().toString().trim().length()>=4){
                    etRepin.requestFocus();
                }

                // Enables btnNext whenever the edited field is non-empty, even if the other field
                // is empty.
                if (editable.toString().trim().length()==0) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);
                }
            }
        });


        etRepin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length()==0) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);
                }

            }
        });

    }

    /**
     * Closes the error dialog that myerroralert opened.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
    }
}
