/*
 * Displays one purchased coupon from intent extras and, unless its status is "pending", draws a QR
 * code built from the coupon fields plus an auth value from the security helper. onCreate sets up
 * the views, helpers and toolbar, copies the extras into fields, then calls scanning(), which
 * fills the text views and either shows a "valid on" message or draws the QR and starts polling.
 * Each poll runs scanCheckWebcall, whose async reply goes to scanCheckFinisher. A "<success>"
 * reply shows a single redeemed dialog and returns to availableAct; an "<error>" reply returns
 * there at once. myTimer is shared by polling, up navigation, viewProduct and onDestroy, and each
 * of them cancels it.
 */
package pocket.com.bn.deals.mycoupons;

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

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.deals.available.availableAct;
import pocket.com.bn.deals.productdetails.productdetailsAct;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;

public class couponsAct extends AppCompatActivity {

    TextView tvCouponID, tvOrderNo, tvPurchasedDate, tvProductName, tvVoucherExpiry, tvViewProduct, tvID, merchantName;
    ImageView imQR, imShare;
    /**
     * Starts as an unscheduled Timer from classdeclaration so the cancel calls always have a
     * target; scanning() swaps in a fresh one before polling.
     */
    Timer myTimer;
    /**
     * Turned true by the first success reply only, so overlapping poll responses on OkHttp threads
     * show the redeemed dialog and schedule the return just once.
     */
    final AtomicBoolean redeemHandled = new AtomicBoolean(false);
    profileClass myProfile;
    security mySecurity;
    generalFunction mygeneralfunction;
    alert myAlert;
    Integer fromcoupon;
    LinearLayout lyLoading, lycontent;
    TextView textQR, imnoQR;

    String myRef, myReceiveddate, myExpirydate, myImgUrlvoucher , mylocation, myCategory, myOrderid,
            mystatus, myproductname, myquantity, myamount, myProductname, myBarcode, myMid, mymid, myStartdate,
            myPromono, mymerchantName, flag, mymsg, qrStr, myproductorderno,
            myshareable, myAmount, MyAmountBND, finalMyAmount, myDealType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        holderdeclaration();
        classdeclaration();
        toolbar();
        // block touches until the coupon content is set up
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // The activity must be started with extras. Each getString gives null for a missing key,
        // and later code treats a null status as not pending.
        Bundle getData = getIntent().getExtras();
        flag = getData.getString("flag");
        myProductname = getData.getString("productname");
        myRef = getData.getString("ref");
        myReceiveddate = getData.getString("receiveddate");
        myExpirydate = getData.getString("expirydate");
        myImgUrlvoucher = getData.getString("imageurl");
        mylocation = getData.getString("location");
        mymerchantName = getData.getString("merchant");
        myAmount = getData.getString("amount");
        myCategory = getData.getString("category");
        myshareable = getData.getString("shareable");
        myOrderid = getData.getString("orderid");
        mymsg = getData.getString("msg");
        myStartdate = getData.getString("startdate");
        mystatus = getData.getString("status");
        myquantity = getData.getString("quantity");
        myPromono = getData.getString("promono");
        myMid = getData.getString("mid");
        myBarcode = getData.getString("barcode");
        myDealType = getData.getString("dealtype");

        System.out.println("=== flag myproductpromono "+myPromono);
        System.out.println("=== mystatus couponact "+mystatus);
        System.out.println("=== myquantity couponact "+myquantity);
        System.out.println("=== myAmount couponact "+myAmount);

        // Runs last because it reads every field copied above, and it lifts the touch block set
        // earlier.
        scanning();

    }

    /**
     * Hides the title and tints the back drawable with textColor for the up button; taps on it
     * reach onOptionsItemSelected as android.R.id.home.
     */
    public void toolbar(){
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable back = getResources().getDrawable(R.drawable.back);
        back.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(back);
    }

    public void holderdeclaration(){
        tvCouponID = findViewById(R.id.tvCouponID);
        tvOrderNo = findViewById(R.id.tvOrderNo);
        tvPurchasedDate = findViewById(R.id.tvPurchasedDate);
        tvProductName = findViewById(R.id.tvProductName);
        tvVoucherExpiry = findViewById(R.id.tvVoucherExpiry);
        imQR = findViewById(R.id.imQR);
        imnoQR = findViewById(R.id.imnoQR);
        textQR = findViewById(R.id.textQR);
        merchantName = findViewById(R.id.merchantName);
        lycontent = findViewById(R.id.lycontent);
        lyLoading = findViewById(R.id.lyLoading);
        tvID = findViewById(R.id.tvID);
        tvViewProduct = findViewById(R.id.tvViewProduct);
        imShare = findViewById(R.id.imShare);
    }

    /**
     * The profileClass and security constructors declare checked exceptions; these are only
     * printed, and the field then stays null.
     */
    public void classdeclaration() {
        mygeneralfunction = new generalFunction();
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mySecurity = new security(getApplicationContext());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        myAlert = new alert(couponsAct.this);
        myTimer = new Timer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both branches finish and open availableAct with no transition. Only the non-pending
        // branch cancels myTimer, since a pending coupon never starts polling; onDestroy cancels
        // it in either case.
        if (item.getItemId() == android.R.id.home) {
            System.out.println("=== tekan back here "+mystatus);
            if (mystatus!=null && mystatus.equals("pending")){
                System.out.println("=== mystatus back "+mystatus);

                finish();
                Intent intent = new Intent(this, availableAct.class);
                startActivity(intent);
                overridePendingTransition(0,0);
            } else {
                myTimer.cancel();
                finish();
                Intent intent = new Intent(this, availableAct.class);
                startActivity(intent);
                overridePendingTransition(0,0);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // hardware back is ignored on this screen
    }

    @Override
    protected void onDestroy() {
        myTimer.cancel();
        super.onDestroy();
    }

    /**
     * Arguments are resource ids for the title, message and image. The work is posted to the UI
     * thread because the caller is the OkHttp failure callback. If the dialog is already showing
     * it returns early, so failures every 3 seconds don't stack dialogs. Texts are set after
     * alerterrorplaceholder() builds the dialog and show() is called.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (myAlert.myalerterrorplaceholder != null && myAlert.myalerterrorplaceholder.isShowing()) {
                    return;
                }
                myAlert.alerterrorplaceholder();

                myAlert.myalerterrorplaceholder.show();
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
    }

    /**
     * Click handler. It stops polling and finishes this screen, then opens productdetailsAct with
     * flag "fromcollections" and a subset of the coupon extras.
     */
    public void viewProduct(View view) {

        myTimer.cancel();
        finish();
        flag = "fromcollections";
        fromcoupon = 1;
        myTimer.cancel();
        Intent intent = new Intent(this, productdetailsAct.class);
        intent.putExtra("flag",flag);
        intent.putExtra("ref", myRef);
        intent.putExtra("dealtype", myDealType);
        intent.putExtra("promono", myPromono);
        intent.putExtra("orderid", myOrderid);
        intent.putExtra("startdate", myStartdate);
        intent.putExtra("productname", myProductname);
        intent.putExtra("expirydate", myExpirydate);
        intent.putExtra("merchant", mymerchantName);
        startActivity(intent);
        overridePendingTransition(0,0);
    }

    /**
     * Called from onCreate on the UI thread, so runOnUiThread runs the body at once rather than
     * queuing it.
     */
    public void scanning(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                if (myAmount!=null) {
                    // Removes "BND" and every dot from the amount, e.g. "BND12.50" → "12.50" →
                    // "1250". The result is the amount passed to generateDTicket.
                    MyAmountBND = myAmount.replace("BND","");
                    finalMyAmount = MyAmountBND.replace(".","");
                }

                tvCouponID.setText(myRef);
                tvOrderNo.setText(myOrderid);
                tvPurchasedDate.setText(myStartdate);
                tvProductName.setText(myProductname);
                tvVoucherExpiry.setText(myExpirydate);
                merchantName.setText(mymerchantName);

                // A pending coupon gets the start-date message instead of a QR, and no polling
                // starts, so the server is never asked about it.
                if (mystatus!=null && mystatus.equals("pending")){
                    imQR.setVisibility(View.GONE);
                    textQR.setVisibility(View.GONE);
                    imnoQR.setVisibility(View.VISIBLE);
                    imnoQR.setText(" This QR will be valid on " + myStartdate);
                } else {

                    System.out.println("=== finalmyamt " +finalMyAmount);
                    // Builds the payload as "<and>key<eq>value" pairs. Java concatenation writes
                    // any null field as the text "null".
                    qrStr = "<and>command<eq>kumpul<and>coupon<eq>" + myOrderid + "<and>ref<eq>" + myRef + "<and>promono<eq>" + myPromono +
                            "<and>productname<eq>" + myProductname +
                            "<and>auth<eq>" + mySecurity.generateDTicket(myMid, finalMyAmount, myOrderid) + "<and>barcode<eq>" + myBarcode;

                    System.out.println("=== qrstr scanning " + qrStr);
                    MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                    BitMatrix bitMatrix = null;
                    try {
                        // Encodes the payload as a 500 by 500 module QR_CODE matrix, which
                        // BarcodeEncoder turns into the displayed bitmap.
                        bitMatrix = multiFormatWriter.encode(qrStr, BarcodeFormat.QR_CODE, 500, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                    Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                    imQR.setImageBitmap(bitmap);

                    // poll the server every 3 seconds until the coupon is scanned
                    myTimer.cancel();
                    // A cancelled Timer cannot schedule again, so the old one is cancelled and
                    // replaced. Delay 0 runs the first check at once, then every 3000 ms, on the
                    // Timer's own background thread.
                    myTimer = new Timer();
                    myTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            scanCheckWebcall();
                        }
                    }, 0, 3000);
                }

            }
        });
    }

    public void scanCheckWebcall(){
        // Query values come from the stored profile and the coupon extras. The log line uses
        // myurlbase, so the pin goes only into the request URL.
        String myurlbase = "https://deals-service.example/deals/scancheck.php?phone="+ myProfile.myPhone +"&couponid="+ myOrderid +"&ref="+ myRef +"&promono="+myPromono;
        String myurl = myurlbase + "&pin=" + myProfile.myPin;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== scancheckwebcall (couponsact):"+myurlbase);
        Request request = new Request.Builder().url(myurl).build();
        // FirebasePerfOkHttpClient.enqueue sends the call asynchronously with performance tracing,
        // and both callbacks run on an OkHttp worker thread, not the UI thread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = "+e.getMessage());
                myerroralert(R.string.errortittle_prob,R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body text from responseText goes straight to scanCheckFinisher on this same
                // worker thread.
                String myresponse = mygeneralfunction.responseText(response);
                scanCheckFinisher(myresponse);
            }
        });
    }

    /**
     * Matches on substrings only. "<success>" is tested first, and a reply with neither marker
     * does nothing, so the next poll simply tries again.
     */
    public void scanCheckFinisher(final String myresponse){

        System.out.println("=== scancheckfinisher (couponsact): "+myresponse);

        if (myresponse.contains("<success>")){

            // Only the caller that flips false to true goes on. Later success replies from polls
            // already in flight return here.
            if (!redeemHandled.compareAndSet(false, true)) {
                return;
            }

            System.out.println("=== here success "+myresponse);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Timer countdown4;

                    // Stops further polls, then builds a fresh status dialog and labels it
                    // "Redeemed" with the ok-hand image.
                    myTimer.cancel();
                    myAlert = new alert(couponsAct.this);
                    myAlert.alertstatus();

                    myAlert.myalertstatus.show();
                    myAlert.tvTittle.setText("Redeemed");
                    myAlert.imStatus.setImageResource(R.drawable.okhand);

                    // Keeps the dialog up for 2000 ms. Then, on this one-shot Timer's thread, it
                    // dismisses the dialog and returns to availableAct.
                    countdown4 = new Timer();
                    countdown4.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            myAlert.myalertstatus.dismiss();
                            myTimer.cancel();
                            finish();
                            Intent intent = new Intent(couponsAct.this, availableAct.class);
                            startActivity(intent);
                            overridePendingTransition(0,0);
                        }
                    }, 2000);
                }
            });

        } else if (myresponse.contains("<error>")){

            // Runs on the OkHttp thread. It stops polling and goes back to availableAct without
            // any dialog, and leaves redeemHandled untouched.
            myTimer.cancel();
            finish();
            Intent intent = new Intent(this, availableAct.class);
            startActivity(intent);
            overridePendingTransition(0,0);
            System.out.println("=== here error scan "+myresponse);
        }

    }

    /**
     * Closes the error dialog opened by myerroralert.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
    }
}
