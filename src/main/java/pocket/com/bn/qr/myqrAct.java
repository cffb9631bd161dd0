/*
 * Builds an encrypted payload for the user's QR code when the screen opens. onCreate finds the
 * views, reads the "already" extra, creates the helper objects and then calls phoneqrWebcall.
 * phoneqrWebcall assembles a tagged string of command, profile phone, current date and current
 * time, turns encryptSeed into an AES key held in mySecretKeySpec, and passes the string to
 * encrypt. encrypt reads that field, so it must run only after phoneqrWebcall has set the key. The
 * result is kept in mySecret, and each navigation method finishes this screen before starting the
 * next one.
 */
package pocket.com.bn.qr;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.membership.membershipcardAct;
import pocket.com.bn.qr.adapter.myqrAdapter;

public class myqrAct extends AppCompatActivity {
    security mysecurity;
    generalFunction mygeneralfunction;

    LinearLayout lyloading,lyimage;
    profileClass myProfile;
    SecretKeySpec mySecretKeySpec;


    /**
     * Holds the "already" extra from the starting intent and is handed back to newFace under the
     * key "1" when the toolbar home button is used.
     */
    String alreadyExecuted;
    String myStr;
    String currentdate;
    ImageView ivQR;
    String[] qrResult;
    posqrref[] displayArray;

    posqrref[] masterPostRef;
    myqrAdapter myAdapter;

    CountDownTimer myCountDownTimer;
    TextView tvRefresh;
    Integer myCount = 0;
    String currentTime;
    File rootFolder;
    File qrFolder;
    File pocketFolder;
    androidFile myAndroidFile;


    Integer[] positionArray;

    String qr_contents;
    String mySecret;


    /**
     * The UTF-8 bytes of this string become the AES key; SecretKeySpec takes its length from the
     * byte count, and Cipher.init accepts only 16, 24 or 32 bytes for AES.
     */
    String encryptSeed = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER";

    alert myAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myqr);
        toolbar();


        ivQR = (ImageView) findViewById(R.id.ivQR);
        tvRefresh = (TextView) findViewById(R.id.tvRefresh);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);
        lyimage = (LinearLayout) findViewById(R.id.lyimage);

        // Extras can be absent, in which case alreadyExecuted stays null and is later passed on as
        // a null extra.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            alreadyExecuted = extras.getString("already");
            System.out.println("=== alreadyex available oncreate "+alreadyExecuted);
        }


        //initial declaration
        myAlert = new alert(this);
        try {
            mysecurity = new security(getApplicationContext());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mygeneralfunction = new generalFunction();//instantiate general function
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Must run after myProfile is created, since the payload reads myProfile.myPhone.
        phoneqrWebcall();

    }

    public void toolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The back drawable is tinted with textColor using SRC_ATOP, which keeps the icon's shape
        // and replaces its colour.
        final Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                finish();
                // finish() comes first and the transition is disabled, so newFace replaces this
                // screen with no animation and this screen is not left on the back stack.
                startActivity(new Intent(myqrAct.this,newFace.class).putExtra("1", alreadyExecuted));
                overridePendingTransition(0, 0);
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }




    public SecretKeySpec phoneqrWebcall() {

        //get current date and time
        Calendar c = Calendar.getInstance();
        // The date uses the compact yyyyMMdd form and the time the 24-hour HH:mm:ss form, both
        // from the device clock in its default time zone, so the payload differs from one second
        // to the next.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        currentdate = df.format(c.getTime());
        System.out.println("=== mydate today: " + currentdate);

        String dateString = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        currentTime = dateString;
        System.out.println("=== mydate today: " + currentTime);

        // Fields are joined as <and>name<eq>value pairs with a trailing <and>, giving command,
        // phone, date and time in that fixed order.
        qr_contents = "<and>command<eq>myqr" + "<and>phone<eq>" + myProfile.myPhone +  "<and>date<eq>" + currentdate +  "<and>time<eq>" + currentTime + "<and>";
        System.out.println("=== qrcontent " + qr_contents);


        //convert encryptseed to secretkeyspec
        try {
            byte[] myEncryptionKeyBytes = encryptSeed.getBytes("UTF-8");
            mySecretKeySpec = new SecretKeySpec(myEncryptionKeyBytes, "AES");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //start encrypt the qr_contents
        try {
            // Any failure in encrypt, such as a rejected key length, is only printed, and mySecret
            // then keeps its earlier value, which is null on the first call.
            mySecret = this.encrypt(qr_contents);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("=== ini " + mySecret );



        // The caller ignores this value; the key stays available to encrypt through
        // mySecretKeySpec.
        return null;
    }



    public String encrypt(String value) throws Exception {
        // PKCS5 padding always pads to a whole 16-byte block, so a 70-byte payload becomes 80
        // bytes of ciphertext, and NO_WRAP Base64 turns that into a single line of 108 characters.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(new byte[16]); //all-zero IV
        cipher.init(Cipher.ENCRYPT_MODE, mySecretKeySpec, iv);
        byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }





/**
 * title and message are string resource ids and image is a drawable resource id, because they go
 * to setText(int) and setImageResource.
 */
public void myerroralert (int title, int message, int image){

    myAlert.alerterrorplaceholder();
    myAlert.myalerterrorplaceholder.show();
    myAlert.tveptittle.setText(title);
    myAlert.tvepmessage.setText(message);
    myAlert.imepimage.setImageResource(image);

}

    /**
     * clickOk and clickWallet both open newFace without the "already" extra, unlike the toolbar
     * home button.
     */
    public void clickOk(View view) {
        finish();
        startActivity(new Intent(myqrAct.this,newFace.class));
        overridePendingTransition(0, 0);

    }


    public void clickWallet(View view) {
        finish();
        startActivity(new Intent(myqrAct.this,newFace.class));
        overridePendingTransition(0, 0);
    }

    public void clickpockettopups(View view) {
        finish();
        startActivity(new Intent(myqrAct.this,pockettopupsAct.class));
        overridePendingTransition(0, 0);
    }

    public void clickmembership(View view) {
        finish();
        startActivity(new Intent(myqrAct.this,membershipcardAct.class));
        overridePendingTransition(0, 0);
    }

    /**
     * Because back is swallowed, leaving goes through the toolbar home button or the click
     * handlers, and each of them finishes this screen first.
     */
    @Override
    public void onBackPressed()
    {
    } // back press does nothing


}
