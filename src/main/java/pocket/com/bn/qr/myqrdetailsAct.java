/*
 * Shows one saved top-up entry as a scannable QR code. onCreate binds the views, styles the
 * toolbar and creates the file, profile and entry helpers, then keeps the screen on at full
 * brightness. Each onStart reads the entry file named by the "index" extra into posqrref, shows
 * its description, meter and phone, and picks a branch on the product name. That branch builds a
 * "<eq>"/"<and>" key-value string, draws it with createQR and switches the logo images and meter
 * row. Leaving goes through clickedit or the toolbar home button, because the system back button
 * is ignored.
 */
package pocket.com.bn.qr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.IOException;

import pocket.com.bn.R;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.globalVariable;
import pocket.com.bn.general_class.profileClass;

public class myqrdetailsAct extends AppCompatActivity {
    globalVariable myGlobal;
    androidFile myAndroidFile;
    posqrref myPosRef;
    profileClass myprofile;

    ImageView ivQR, iv_pi, iv_pcsb, iv_easi, iv_gooleplay, iv_itunes, iv_imaginewish, iv_imaginewifi;
    TextView tv_desc, tv_meterNo, tv_phoneNo;
    LinearLayout lyMeter, lyPhone;
    /**
     * myIndex holds the entry key from the launching intent and is passed on again by clickedit;
     * fullStr keeps the last string encoded into the QR.
     */
    String myIndex, fullStr;

    /**
     * Fixed product codes written into the QR payload. The googleplay, itunes and imagine branches
     * in onStart write the stored product name instead.
     */
    String pi = "powerinstant";
    String easi = "easi";
    String pcsb = "pcsb";
    String telbruprepaidwifi = "telbruprepaidwifi";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myqrdetails);

        holderdeclaration();
        toolbar();
        // classdeclaration must run here because onStart, which Android calls after onCreate,
        // reads myAndroidFile and myPosRef.
        classdeclaration();

        // keep the screen on at full brightness so the QR code scans easily
        getWindow ( ).addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams layoutpars = getWindow ( ).getAttributes ( );
        layoutpars.screenBrightness = 1F;
        getWindow ( ).setAttributes (layoutpars);
    }

    /**
     * Binds the views that onStart and createQR change. The easi logo field is bound to the layout
     * id iv_easy.
     */
    public void holderdeclaration() {
        tv_desc = findViewById(R.id.myDescriptions);
        tv_meterNo = findViewById(R.id.myMeterNo);
        tv_phoneNo = findViewById(R.id.myPhoneNo);
        lyMeter = findViewById(R.id.lyMeter);
        lyPhone = findViewById(R.id.lyPhone);
        ivQR = findViewById(R.id.ivQR);
        iv_pi = findViewById(R.id.iv_pi);
        iv_pcsb = findViewById(R.id.iv_pcsb);
        iv_easi = findViewById(R.id.iv_easy);
    }

    /**
     * Installs the toolbar as the action bar, hides its title and shows an up arrow tinted with
     * textColor. onOptionsItemSelected handles presses on that arrow.
     */
    public void toolbar() {
        Toolbar myToolbarup = findViewById(R.id.toolbar);

        myToolbarup.setTitleTextColor(ContextCompat.getColor( getApplicationContext(),R.color.white));
        setSupportActionBar(myToolbarup);

        if(getSupportActionBar()!= null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Drawable backarrow = getResources().getDrawable(R.drawable.back);
        backarrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backarrow);
    }

    /**
     * Each constructor that can throw IOException gets its own try block, so a failure in one
     * still lets the others be created. The exception is only printed.
     */
    public void classdeclaration(){
        myAndroidFile = new androidFile();
        try {
            myGlobal = new globalVariable();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            myPosRef = new posqrref();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            myprofile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every onStart, so the entry is read again and the QR redrawn each time the
        // screen becomes visible.
        myIndex = getIntent().getStringExtra("index");
        System.out.println("=== design set index to: "+myIndex);

        // The entry file sits under "QR/" and is named by the index; an index of "3" gives the
        // path "QR/3".
        myAndroidFile.setPath("QR/" + myIndex);
        try {
            // The file contents go to myPosRef, and its myDesc, myRef, mySmsTo and myProduct
            // fields are read below.
            myPosRef.setInput(myAndroidFile.read());
            tv_desc.setText(myPosRef.myDesc);
            tv_meterNo.setText(myPosRef.myRef);
            tv_phoneNo.setText(myPosRef.mySmsTo);

            System.out.println("=== pp:"+myPosRef.myProduct);
            // Branches are tried in order. Exact equals checks for the PowerInstant and PCSB
            // spellings come first, then substring checks, so "easi top up" matches the "easi"
            // branch. If no branch matches, no QR is drawn and the logos keep their layout
            // visibility.
            if (myPosRef.myProduct.equals("powerinstant")) {
                // Only the PowerInstant branches use getEditStr, so the meter number becomes the
                // ref and the meter row is shown.
                fullStr = getEditStr(pi, myPosRef.myRef, myPosRef.mySmsTo, myPosRef.myDesc);
                createQR(fullStr);
                iv_pcsb.setVisibility(View.GONE);
                iv_easi.setVisibility(View.GONE);
                iv_pi.setVisibility(View.VISIBLE);
                lyMeter.setVisibility(View.VISIBLE);
            } else if (myPosRef.myProduct.equals("Powerinstant")) {
                fullStr = getEditStr(pi, myPosRef.myRef, myPosRef.mySmsTo, myPosRef.myDesc);
                createQR(fullStr);
                iv_pcsb.setVisibility(View.GONE);
                iv_easi.setVisibility(View.GONE);
                iv_pi.setVisibility(View.VISIBLE);
                lyMeter.setVisibility(View.VISIBLE);
            } else if (myPosRef.myProduct.equals("PowerInstant")) {
                fullStr = getEditStr(pi, myPosRef.myRef, myPosRef.mySmsTo, myPosRef.myDesc);
                createQR(fullStr);
                iv_pcsb.setVisibility(View.GONE);
                iv_easi.setVisibility(View.GONE);
                iv_pi.setVisibility(View.VISIBLE);
                lyMeter.setVisibility(View.VISIBLE);
            } else if (myPosRef.myProduct.equals("pcsb")) {
                // PCSB uses getEditStr2, so the ref carries the phone number and the meter row is
                // hidden.
                fullStr = getEditStr2(pcsb, myPosRef.myRef, myPosRef.mySmsTo, myPosRef.myDesc);
                createQR(fullStr);
                iv_pcsb.setVisibility(View.VISIBLE);
                iv_easi.setVisibility(View.GONE);
                iv_pi.setVisibility(View.GONE);
                lyMeter.setVisibility(View.GONE);
            } else if (myPosRef.myProduct.equals("PCSB")) {
                fullStr = getEditStr2(pcsb, myPosRef.myRef, myPosRef.mySmsTo, myPosRef.myDesc);
                createQR(fullStr);
                iv_pcsb.setVisibility(View.VISIBLE);
                iv_easi.setVisibility(View.GONE);
                iv_pi.setVisibility(View.GONE);
                lyMeter.setVisibility(View.GONE);
            } else if (myPosRef.myProduct.equals("PCSB Top Up")) {
                fullStr = getEditStr2(pcsb, myPosRef.myRef, myPosRef.mySmsTo, myPosRef.myDesc);
                createQR(fullStr);
                iv_pcsb.setVisibility(View.VISIBLE);
                iv_easi.setVisibility(View.GONE);
                iv_pi.setVisibility(View.GONE);
                lyMeter.setVisibility(View.GONE);
            } else if (myPosRef.myProduct.contains("easi")) {
                fullStr = getEditStr2(easi, myPosRef.myRef, myPosRef.mySmsTo, myPosRef.myDesc);
                createQR(fullStr);
                iv_pcsb.setVisibility(View.GONE);
                iv_easi.setVisibility(View.VISIBLE);
                iv_pi.setVisibility(View.GONE);
                lyMeter.setVisibility(View.GONE);
            } else if (myPosRef.myProduct.contains("Easi")) {
                fullStr = getEditStr2(easi, myPosRef.myRef, myPosRef.mySmsTo, myPosRef.myDesc);
                createQR(fullStr);
                iv_pcsb.setVisibility(View.GONE);
                iv_easi.setVisibility(View.VISIBLE);
                iv_pi.setVisibility(View.GONE);
                lyMeter.setVisibility(View.GONE);
            } else if (myPosRef.myProduct.contains("Easi Top Up")) {
                fullStr = getEditStr2(easi, myPosRef.myRef, myPosRef.mySmsTo, myPosRef.myDesc);
                createQR(fullStr);
                iv_pcsb.setVisibility(View.GONE);
                iv_easi.setVisibility(View.VISIBLE);
                iv_pi.setVisibility(View.GONE);
                lyMeter.setVisibility(View.GONE);
            } else if (myPosRef.myProduct.contains("googleplay")) {
                // Google Play, iTunes and imagine entries write their own stored product name into
                // the payload. They reuse iv_pcsb as the logo slot by swapping its background
                // drawable.
                fullStr = getEditStr2(myPosRef.myProduct, myPosRef.myRef, myPosRef.mySmsTo, myPosRef.myDesc);
                createQR(fullStr);
                iv_pcsb.setVisibility(View.VISIBLE);
                iv_pcsb.setBackgroundResource(R.drawable.newgoogleplay);
                iv_easi.setVisibility(View.GONE);
                iv_pi.setVisibility(View.GONE);
                lyMeter.setVisibility(View.GONE);
            } else if (myPosRef.myProduct.contains("itunes")) {
                fullStr = getEditStr2(myPosRef.myProduct, myPosRef.myRef, myPosRef.mySmsTo, myPosRef.myDesc);
                createQR(fullStr);
                iv_pcsb.setVisibility(View.VISIBLE);
                iv_pcsb.setBackgroundResource(R.drawable.newitunes);
                iv_easi.setVisibility(View.GONE);
                iv_pi.setVisibility(View.GONE);
                lyMeter.setVisibility(View.GONE);
            } else if (myPosRef.myProduct.contains("telbruprepaidwifi")) {
                // This check comes before the "imagine" one, so a product containing
                // "telbruprepaidwifi" gets the wifi logo and the fixed wifi code.
                fullStr = getEditStr2(telbruprepaidwifi, myPosRef.myRef, myPosRef.mySmsTo, myPosRef.myDesc);
                createQR(fullStr);
                iv_pcsb.setVisibility(View.VISIBLE);
                iv_pcsb.setBackgroundResource(R.drawable.newimaginewifi);
                iv_easi.setVisibility(View.GONE);
                iv_pi.setVisibility(View.GONE);
                lyMeter.setVisibility(View.GONE);
            } else if (myPosRef.myProduct.contains("imagine")) {
                fullStr = getEditStr2(myPosRef.myProduct, myPosRef.myRef, myPosRef.mySmsTo, myPosRef.myDesc);
                createQR(fullStr);
                iv_pcsb.setVisibility(View.VISIBLE);
                iv_pcsb.setBackgroundResource(R.drawable.newimaginewish);
                iv_easi.setVisibility(View.GONE);
                iv_pi.setVisibility(View.GONE);
                lyMeter.setVisibility(View.GONE);
            }
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Joins the entry and the profile's phone and email into one payload, after printing it to
     * standard output. For example, powerinstant, meter 12345, smsTo 7001111 and desc Home give
     * "product<eq>powerinstant<and>ref<eq>12345<and>smsto<eq>7001111<and>phone<eq>…<and>email<eq>…<and>desc<eq>Home".
     */
    public String getEditStr(String _product, String meterno, String _phone, String _desc){
        System.out.println("=== geteditstr: product<eq>"+_product+"<and>ref<eq>"+meterno+"<and>smsto<eq>"+_phone+"<and>phone<eq>"+myprofile.myPhone+"<and>email<eq>"+myprofile.myEmail+"<and>desc<eq>"+_desc);
        return "product<eq>"+_product+"<and>ref<eq>"+meterno+"<and>smsto<eq>"+_phone+"<and>phone<eq>"+myprofile.myPhone+"<and>email<eq>"+myprofile.myEmail+"<and>desc<eq>"+_desc;
    }

    // products without a meter number use the phone number as the reference
    public String getEditStr2(String _product, String meterno, String _phone, String _desc){
        System.out.println("=== geteditstr: product<eq>"+_product+"<and>ref<eq>"+_phone+"<and>smsto<eq>"+_phone+"<and>phone<eq>"+myprofile.myPhone+"<and>email<eq>"+myprofile.myEmail+"<and>desc<eq>"+_desc);
        // With product pcsb, meterno 12345 and phone 7001111, the result starts
        // "product<eq>pcsb<and>ref<eq>7001111<and>smsto<eq>7001111". The meter number does not
        // appear.
        return "product<eq>"+_product+"<and>ref<eq>"+_phone+"<and>smsto<eq>"+_phone+"<and>phone<eq>"+myprofile.myPhone+"<and>email<eq>"+myprofile.myEmail+"<and>desc<eq>"+_desc;
    }

    /**
     * ZXing encodes the string into a 300 by 300 module matrix, which BarcodeEncoder turns into a
     * Bitmap for ivQR. On a WriterException the stack trace is printed and ivQR keeps whatever
     * image it had.
     */
    public void createQR(String str){
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(str, BarcodeFormat.QR_CODE,300,300);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            ivQR.setImageBitmap(bitmap);
        }
        catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the editor for the same entry by passing myIndex under the same "index" key. This
     * screen finishes first, so it is not left behind the editor on the back stack. The transition
     * animation is turned off.
     */
    public void clickedit(View v){

        finish();
        Intent myIntent = new Intent(getApplicationContext(), myqreditAct.class);
        myIntent.putExtra("index", myIndex);
        startActivity(myIntent);
        overridePendingTransition(0, 0);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar up arrow restarts pockettopupsAct. NEW_TASK with CLEAR_TASK removes every
        // other activity in the task, so that list becomes the only screen. Other menu items go to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                Intent myIntent = new Intent(this, pockettopupsAct.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myIntent);
                overridePendingTransition(0, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The system back button is swallowed without calling super, so clickedit and the toolbar up
     * arrow are the only ways out of this screen.
     */
    @Override
    public void onBackPressed() {
        return;
    }
}
