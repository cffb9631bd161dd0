/*
 * Shows the details of one transaction-history entry passed in through the launching Intent's
 * extras, and lets the user accept a pending transfer. onCreate copies the extras into fields,
 * fills the labels, and then relabels rows according to the "flag" extra. It also builds the
 * result popup and reads the wallet server base address from the "switch" file. onCreate must
 * therefore finish before clickAccept, which sends the accept request through
 * completeTransferWebCall. completeTransferFinisher then reads the reply's tags and reports the
 * outcome in that popup, or the request failure in the alert. onActivityResult handles a QR scan
 * result separately, routing it to a payment screen, a deposit call, or closing the screen.
 */
package pocket.com.bn.homepage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.hashClass;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.payment.enterPayAmount;
import pocket.com.bn.payment.paymentScan;

public class transLimitedDetails extends AppCompatActivity {

    TextView tvHamount,tvHref,tvHDate,tvHtime,tvHpaymentType,tvHpaymentMethod,tvHReceivedBy,tvTransferFee;
    TextView tvRef,tvReceivedBy,tvStatus,tvRemarks,tvRemarksEq;
    /**
     * Raw string values copied from the Intent extras in onCreate; myAmount keeps its leading
     * character, which is dropped only where it is shown or sent.
     */
    String myAmount,myRef,myDate,myTime,myReceivedBy,myType,myFee,myWaitaction,myCardinfo;
    LinearLayout lyAcceptTransfer,lyPaymentMethod,lyReference,lyTransferFee,lyPaymentRemarks;
    ImageView imMerchant;
    /**
     * flag picks which labelling branch onCreate applies; the web-call callbacks later overwrite
     * it with outcome codes such as "nointernet" or "maintenanced".
     */
    String status,flag = "",remarks = "";
    /**
     * myFileSystem holds the text read from the "switch" file, and getWalletLink is that same
     * text, used as the prefix of the accept-transfer URL.
     */
    String myFileSystem, getWalletLink;

    alert myAlert;
    androidFile myAndroidFile;
    generalFunction  mygeneralfunction;
    paymentScan myPaymentScan;
    hashClass myHashClass;
    /**
     * These public values are forwarded as extras to enterPayAmount when a scanned QR code is a
     * payment code.
     */
    public String amountBalance;
    public String decryptStr;
    public String myBrand;
    public String myTerminal;
    public String myMID;
    security mySecurity;
    Double amt;
    profileClass myProfile;
    /**
     * Result popup shared by completeTransferFinisher and showStatus; its three text views and
     * status image are looked up once in onCreate.
     */
    Dialog myDialog;
    TextView tvTittle,tvTStittle,tvTSamount;
    ImageView imStatus;
    enterPayAmount enterPayAmount;
    /**
     * Progress spinner created in completeTransferWebCall and dismissed by that call's failure
     * callback or by completeTransferFinisher.
     */
    ProgressDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_limited_details);
        toolbar();
        myAlert = new alert(this);

        tvHamount = (TextView) findViewById(R.id.tvHamount);
        tvHref = (TextView)findViewById(R.id.tvHref);
        tvStatus = (TextView)findViewById(R.id.tvStatus);
        tvHDate = (TextView)findViewById(R.id.tvHDate);
        tvHtime = (TextView) findViewById(R.id.tvHTime);
        tvRemarks = (TextView) findViewById(R.id.tvRemarks);
        tvRemarksEq = (TextView) findViewById(R.id.tvRemarksEq);
        tvHpaymentType = (TextView)findViewById(R.id.tvHpaymentType);
        tvHpaymentMethod = (TextView)findViewById(R.id.tvHpaymentMethod);
        tvTransferFee = (TextView)findViewById(R.id.tvTransferFee);
        tvRef = (TextView)findViewById(R.id.tvRef);
        tvReceivedBy = (TextView)findViewById(R.id.tvReceivedBy);
        tvHReceivedBy = (TextView)findViewById(R.id.tvHReceivedBy);
        lyPaymentMethod = (LinearLayout)findViewById(R.id.lyPaymentMethod);
        lyReference = (LinearLayout)findViewById(R.id.lyReference);
        lyAcceptTransfer = (LinearLayout)findViewById(R.id.lyAcceptTransfer);
        lyTransferFee = (LinearLayout)findViewById(R.id.lyTransferFee);
        lyPaymentRemarks = (LinearLayout)findViewById(R.id.lyPaymentRemarks);
        imMerchant = (ImageView) findViewById(R.id.imMerchant);

        enterPayAmount = new enterPayAmount();

        // The amount, type, flag and remarks extras must be present, because they are compared
        // with equals or parsed below without a null check.
        Bundle b = getIntent().getExtras();
        myAmount = b.getString("amount");
        myRef = b.getString("ref");
        myDate = b.getString("date");
        myTime = b.getString("time");
        myReceivedBy = b.getString("receivedby");
        myType = b.getString("type");
        myCardinfo = b.getString("cardinfo");
        System.out.println("=== mycard info" +myCardinfo);
        myFee = b.getString("fee");
        flag = b.getString("flag");
        remarks = b.getString("remarks");
        System.out.println("=== remarks" +remarks);

        // The waitaction extra is read only when the type is exactly "transfer" (case-sensitive).
        if(myType.equals("transfer")){
            myWaitaction = b.getString("waitaction");
        }

        String url = "https://ewallet.example/files/merchant_image/" + myReceivedBy+".png";
        System.out.println("=== image translimited: " + url);
        Picasso.with(this).load(url).into(imMerchant);

        tvHReceivedBy.setVisibility(View.VISIBLE);
        tvHref.setVisibility(View.VISIBLE);
        tvStatus.setVisibility(View.VISIBLE);
        tvTransferFee.setVisibility(View.VISIBLE);

        // parseDouble accepts a leading sign, so an amount such as "-5.00" parses to -5.0; a
        // non-numeric amount throws NumberFormatException here.
        amt = Double.parseDouble(myAmount);

        // The remarks row appears only when remarks is neither empty nor the literal text "null".
        if(!remarks.equals("")){
            if(!remarks.equals("null")){
                lyPaymentRemarks.setVisibility(View.VISIBLE);
                tvRemarksEq.setVisibility(View.VISIBLE);
                tvRemarks.setVisibility(View.VISIBLE);
                tvRemarksEq.setText(remarks);
                System.out.println("=== remarks tld "+ remarks);
            }
        }

        // Drops the first character for display, e.g. "-5.00" is shown as "5.00".
        tvHamount.setText(myAmount.substring(1));
        tvHref.setText(myRef);
        tvHDate.setText(myDate);
        tvHtime.setText(myTime);
        tvHpaymentType.setText(myType);

        //transfer here
        myDialog = new Dialog(this);
        // The popup has no title bar and a transparent window background, so only the custom
        // layout shows. It is not cancelable, so back or an outside touch will not close it.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setContentView(R.layout.custompopup_transfer);
        tvTittle = (TextView) myDialog.findViewById(R.id.tvTittle);
        tvTStittle = (TextView) myDialog.findViewById(R.id.tvTStittle);
        tvTSamount= (TextView) myDialog.findViewById((R.id.tvTSamount));
        imStatus = (ImageView) myDialog.findViewById((R.id.imStatus));

        myHashClass = new hashClass();
        myAndroidFile = new androidFile();
        myPaymentScan = new paymentScan();


        // The path must be set before read(), which then returns the stored wallet link.
        myAndroidFile.setPath("switch");
        try {
            mySecurity = new security(this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // read the wallet link from the "switch" file
        try {
            myFileSystem = myAndroidFile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the read threw, myFileSystem is still null, and the accept URL will start with the
        // text "null".
        getWalletLink = myFileSystem;

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mygeneralfunction = new generalFunction();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        System.out.println("=== myreceivedby (historypagedetails): " + myReceivedBy);

        // Each flag is tested with its own exact, case-sensitive equals, so at most one branch
        // applies. A flag matching none keeps the layout's default labels and visibility.
        if(flag.equals("PAYMENT")) { //pay
            tvHpaymentType.setText("Payment"); //payment type
            tvReceivedBy.setText("Merchant"); //received by
            tvHpaymentMethod.setText("Wallet");
            tvHReceivedBy.setText(myReceivedBy);
            lyReference.setVisibility(View.VISIBLE); //ref
            // trim lets a merchant name padded with spaces still match "Withdrawal".
            if(myReceivedBy.trim().equals("Withdrawal")){
                tvHpaymentType.setText("Withdrawal");
            }

        }

        // Deposits hide the payment-method row and show the merchant as the receiver.
        if(flag.equals("DEPOSIT")){
            lyReference.setVisibility(View.VISIBLE);
            lyPaymentMethod.setVisibility(View.GONE);
            tvHpaymentType.setText("Deposit");
            tvReceivedBy.setText("Merchant");
            tvHReceivedBy.setText(myReceivedBy);
        }

        if(flag.equals("CARD")){
            System.out.println("=== card");
            lyReference.setVisibility(View.VISIBLE); //ref
            tvHpaymentType.setText("Payment"); //type
            tvReceivedBy.setText("Merchant"); //by
            tvHReceivedBy.setText(myReceivedBy);
            tvHpaymentMethod.setText("Card");
        }

        if (flag.equals("CARDINFO")) {
            System.out.println("=== here");
            lyReference.setVisibility(View.VISIBLE); //ref
            tvHpaymentType.setText("Payment"); //type
            tvReceivedBy.setText("Merchant"); //by
            tvHReceivedBy.setText(myReceivedBy);
            // For CARDINFO the payment method shows the card description from the "cardinfo" extra
            // instead of the fixed "Card".
            tvHpaymentMethod.setText(myCardinfo);
            System.out.println("=== tvpaymentmethod"+tvHpaymentMethod);
        }

        if (flag.equals("voucher")) {
            System.out.println("=== here");
            lyReference.setVisibility(View.VISIBLE); //ref
            tvHpaymentType.setText("Payment"); //type
            tvReceivedBy.setText("Merchant"); //by
            tvHReceivedBy.setText(myReceivedBy);
            tvHpaymentMethod.setText("Coupon");
            System.out.println("=== tvpaymentmethod"+tvHpaymentMethod);
        }

        // A deposit after a scan only shows the payment-method row and sets the type; the receiver
        // labels keep their defaults.
        if(flag.equals("DEPOSITAFTERSCAN")){
            lyPaymentMethod.setVisibility(View.VISIBLE);
            tvHpaymentType.setText("Deposit");
        }

        // A pending incoming transfer: the accept section is shown and the receiver label shows
        // the reference.
        if(flag.equals("TRANSFER")) {
            lyAcceptTransfer.setVisibility(View.VISIBLE); //tombol

            tvHpaymentType.setText("Transfer"); //typee
            tvHpaymentMethod.setText("My Wallet");
            tvHReceivedBy.setText(myRef);
            tvStatus.setText("Pending");

        }

        if(flag.equals("TRANSFERCARD")) {
            lyAcceptTransfer.setVisibility(View.VISIBLE);

            tvHpaymentType.setText("Transfer BY CARD"); //type
            tvHpaymentMethod.setText("CARD");
            tvHReceivedBy.setText(myReceivedBy);
            tvStatus.setText("Pending");

        }

        // An outgoing completed transfer reads the fee extra again. A missing fee hides the fee
        // row and blanks its text; otherwise the fee text is shown unchanged.
        if(flag.equals("TRANSFERSUCCESSMINUS")) {
            tvReceivedBy.setText("To");
            myFee = getIntent().getStringExtra("fee");
            System.out.println("=== transfer fee (historypagedetails): " + myFee);

            if(myFee == null){
                lyTransferFee.setVisibility(View.GONE);
                tvTransferFee.setText("");
            }else{
                lyTransferFee.setVisibility(View.VISIBLE);
                tvTransferFee.setText(myFee);
            }

            lyAcceptTransfer.setVisibility(View.GONE);
            tvHReceivedBy.setText(myRef);
            tvHpaymentType.setText("Transfer");
            tvHpaymentMethod.setText("My Wallet");
            tvStatus.setText("Successful");
            tvStatus.setTextColor(getResources().getColor(R.color.greenAmount));
        }

        // An incoming completed transfer has no fee handling and keeps the default "received by"
        // caption.
        if(flag.equals("TRANSFERSUCCESSPLUS")) {

            lyAcceptTransfer.setVisibility(View.GONE);

            tvHpaymentType.setText("Transfer");
            tvHpaymentMethod.setText("My Wallet");
            tvStatus.setText("Successful");
            tvStatus.setTextColor(getResources().getColor(R.color.greenAmount));

            tvHReceivedBy.setText(myRef);
        }


        //card ref

        String date1 = DateFormat.format("yyMMddhhmmss", Calendar.getInstance(Locale.ENGLISH)).toString();
        System.out.println("=== ref date: "+date1);

        if(myType.equals("Wallet")){
        }

        // For type "card" the reference label is set again from the same "ref" extra that filled
        // it above.
        if(myType.equals("card")){
            tvHref.setText(getIntent().getStringExtra("ref"));
        }
    }

    /**
     * Installs the layout's toolbar as the action bar with its title hidden and a back arrow
     * enabled. The back drawable is tinted with the text colour using SRC_ATOP, which keeps its
     * shape and replaces its colour.
     */
    public void toolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white)); // for changing the title text color
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * The Up arrow closes this screen and opens transLimited with no transition animation; other
     * items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                startActivity(new Intent(this, transLimited.class));
                overridePendingTransition(0, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // keep the text size fixed regardless of the system font scale
        Configuration override = new Configuration(newBase.getResources().getConfiguration());
        override.fontScale = 1.0f;
        applyOverrideConfiguration(override);
    }

    /**
     * Closes this screen and opens newFace without animation.
     */
    public void toClose(View v) {
        finish();
        startActivity(new Intent(this, newFace.class));
        overridePendingTransition(0, 0);
    }

    /**
     * parseActivityResult returns null when the result did not come from the ZXing scanner, and
     * such results go to the default handling. Null contents mean the user cancelled the scan.
     * Otherwise the scanned text is decrypted with decryptMerchant; if decryption throws,
     * decryptStr keeps the raw scanned text.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if(result != null) {
            if(result.getContents() == null) {
                Toast.makeText(this, "You cancel the scanning", Toast.LENGTH_LONG).show();

            } else {
                decryptStr = result.getContents();
                try {
                    decryptStr = mySecurity.decryptMerchant(result.getContents(),"");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("==== decryptStr : "+decryptStr);

                try {

                    System.out.println("=== i be here 3");

                } catch (Exception e) {
                    e.printStackTrace();
                    decryptStr = "null";
                }

                // "payunbill" is tested before "depositid", so text containing both is treated as
                // a payment. The QR string is given to myPaymentScan before enterPayAmount starts,
                // and flag is reset to "" once the screen is launched.
                if (decryptStr.contains("payunbill")) //pay
                {
                    flag = "PAYMENT";
                    myPaymentScan.setInputQR(decryptStr); //get qrstring to myPaymentScan
                    Intent intento1 = new Intent(this,enterPayAmount.class);
                    intento1.putExtra("merchantName",myBrand);
                    intento1.putExtra("terminalNo",myTerminal);
                    intento1.putExtra("MID",myMID);
                    intento1.putExtra("amount",amountBalance);
                    System.out.println("=== merchantname putextra: " +myBrand);
                    startActivity(intento1);
                    flag = "";
                }

                else if (decryptStr.contains("depositid"))//deposit
                {
                    // The deposit branch shows the spinner before calling cashierStampWebCall on
                    // myPaymentScan, then resets flag to "".
                    flag = "DEPOSIT";
                    System.out.println("=== qrstr deposit: "+decryptStr);
                    pdialog.setTitle("Loading");
                    pdialog.setMessage("Processing...");
                    pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pdialog.setCancelable(false);
                    pdialog.show();

                    myPaymentScan.cashierStampWebCall();
                    flag = "";
                }

                else
                {
                    // Text that matches neither code closes this screen.
                    finish();
                }
                System.out.println("=== myBrand qr scan: " +myBrand);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes this screen and opens newFace without animation, like toClose.
     */
    public void decline(View v){
        finish();
        startActivity(new Intent(this, newFace.class));
        overridePendingTransition(0, 0);
    }

    /**
     * Hashes the UTF-8 bytes of the password with SHA-256 and uses the 32-byte digest as an AES
     * key, so the same password always yields the same 256-bit key.
     */
    private SecretKeySpec generateKey(String password) throws Exception {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        return secretKeySpec;
    }

    //accept transfer

    public void completeTransferWebCall(String transReference,String amount, String date, String time){
        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setMessage("Processing...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);
        pdialog.show();

        final String url = getWalletLink+"x.php?command=accepttransfer&phone="+myProfile.myPhone+"&ref=" +
                ""+transReference+
                "&date="+date+
                "&time="+time+
                "&amount="+amount+
                mySecurity.generateTicket();

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        System.out.println("=== completeTransferWebCall (transferAcceptAct) = "+url);
        FirebasePerfOkHttpClient.enqueue(client.newCall(request),new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=== call error (historypagedetails) = "+e.getMessage());
                pdialog.dismiss();
                flag = "nointernet";
                status = "";
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply body text from responseText is passed to completeTransferFinisher,
                // which decides the outcome from tags in it.
                String jsonData = mygeneralfunction.responseText(response);
                completeTransferFinisher(jsonData);


            }
        });

    }

    /**
     * Posts to the UI thread because it is called from the OkHttp failure callback.
     * alerterrorplaceholder must run first, since it prepares the dialog and the title, message
     * and image views that are filled next.
     */
    public void myerroralert(final int mytittle, final int mymessage, final  int myimage){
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
     * Runs on the OkHttp callback thread, so each popup update is posted with runOnUiThread.
     */
    public void completeTransferFinisher(String Data){
        pdialog.dismiss();
        System.out.println("=== completeTransferFinisher (transferAcceptAct): "+Data);
        // "<ok>" is tested before "<error>", so a body holding both counts as success. "<closed>"
        // and unknown replies set flag and status, and show the status in the result popup.
        if(Data.contains("<ok>")){
            // Success shows only the popup title and hides the failure text and amount.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myDialog.show();
                    tvTittle.setVisibility(View.VISIBLE);

                    tvTStittle.setVisibility(View.GONE);
                    tvTSamount.setVisibility(View.GONE);
                }
            });


        }
        else if(Data.contains("<error>")){
            // Failure hides the title and shows a fixed retry message in the subtitle, with the
            // amount view made visible at an 11sp text size.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myDialog.show();
                    tvTittle.setVisibility(View.GONE);

                    tvTStittle.setVisibility(View.VISIBLE);
                    tvTSamount.setVisibility(View.VISIBLE);

                    tvTSamount.setTextSize(11);

                    tvTStittle.setText("Transfer accept is failed\nPlease try again");
                }
            });

        }
        else if(Data.contains("<closed>")){
            flag = "maintenanced";
            status = "Server under maintenance";
            showStatus(status);
        }
        else{
            flag = "communication";
            status = "Server communication error";
            showStatus(status);
        }
    }

    /**
     * Shows the result popup with only the subtitle visible, holding the given text; it is used
     * for the maintenance and communication-error outcomes.
     */
    private void showStatus(final String text){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myDialog.show();
                tvTittle.setVisibility(View.GONE);
                tvTStittle.setVisibility(View.VISIBLE);
                tvTSamount.setVisibility(View.GONE);
                tvTStittle.setText(text);
            }
        });
    }

    /**
     * Sends the amount without its first character, e.g. "+20.00" becomes "20.00", together with
     * the reference, date and time from the extras.
     */
    public void clickAccept(View view){
        String amt = myAmount.substring(1);
        completeTransferWebCall(myRef,amt,myDate,myTime);
    }

    public void paynow(View view){

    }

    /**
     * Leaves the system back action with no effect, so the screen is left through the toolbar Up
     * arrow, toClose or decline.
     */
    public void onBackPressed() {

    }

    Boolean okTpDone = false;

    /**
     * Closes the error alert shown by myerroralert.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
    }
}
