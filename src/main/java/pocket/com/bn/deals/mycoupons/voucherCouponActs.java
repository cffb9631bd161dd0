/*
 * Shows one owned voucher, whose details come from the launching intent's extras, and lets the
 * user share a screenshot of it or send it as a gift to a phone number. Sending a gift is a chain
 * of asynchronous calls. A payment-security check on the server comes first. Its reply either goes
 * straight to the gift request, hands over to fingerprintAct, or asks for a PIN, which is
 * confirmed by a second call before the gift request. The voucher strings, the profile's phone and
 * PIN, and the dialogs held by myAlert are shared by all of these steps. Network replies arrive on
 * background threads, so UI changes are posted with runOnUiThread.
 */
package pocket.com.bn.deals.mycoupons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.deals.available.availableAct;
import pocket.com.bn.fingerprint.fingerprintAct;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.httpnetwork.ResponseListener;
import pocket.com.bn.general_class.httpnetwork.WebAsyncGiftProcess;
import pocket.com.bn.general_class.httpnetwork.httpResponse;
import pocket.com.bn.general_class.pinview;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.homepage.newFace;

public class voucherCouponActs extends AppCompatActivity {

    /**
     * Created fresh on each panggilSigned call and pointed at three paths in turn, so it only ever
     * holds the last path it read.
     */
    androidFile myAndroidfile;
    profileClass myProfile;
    security mySecurity;
    generalFunction mygeneralfunction;
    /**
     * Holds the dialogs and their widgets (loading row, phone and message fields, PIN view) that
     * the click handlers and network callbacks read and update.
     */
    alert myAlert;
    /**
     * Created in classdeclaration and cancelled in onDestroy, so any task scheduled on it stops
     * with the activity.
     */
    Timer myTimer;

    String bacaSlot, mySelectedSlot;

    TextView tvCouponID,tvOrderNo,tvPurchasedDate, tvProductName, tvVoucherExpiry, textQR, merchantName ;
    TextView tvID, imnoQR;
    ImageView imQR, imShare;

    TextView tvViewProduct;
    LinearLayout lycontent, lyLoading;

    /**
     * Passed to startActivityForResult in bookAdd and matched in onActivityResult to pick out the
     * contact picker's result.
     */
    static final int PICK_CONTACT_REQUEST = 1;

    /**
     * Copied from the launch extras in onCreate and passed back out when starting fingerprintAct
     * or relaunching this activity, so they survive those hand-offs.
     */
    String myProductname,myRef,myReceiveddate,myExpirydate,myImgUrlvoucher,
            mylocation,mymerchantName,myAmount,myCategory,myshareable,myOrderid,
            mymsg,myStartdate,mystatus,myquantity,myPromono,myMid,myDealtype,alreadyExecuted;

    int giftPhone;

    /**
     * Filled by panggilSigned and joined with ";" into the signed query parameter of the security
     * check.
     */
    String mySigned1,mySigned2,mySigned3;
    /**
     * flag is set to "fromVoucherCoupon" on the biometric and PIN paths and forwarded by
     * clickGiftCancel; it stays null if neither path has run.
     */
    String myPurchased, category,phoneAlert,myVoucherexpiry,signed, message, giftphone,msgAlert,flag,myBarcode;
    String myGiftPhone, myGiftMsg,myGiftDate,myGiftTime;

    String reference,myCouponid;



    /**
     * holderdeclaration and classdeclaration must run first, because the code below touches the
     * views and the later handlers use myAlert and myProfile.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_coupon_acts);

        toolbar();
        holderdeclaration();
        classdeclaration();

        // Expects the launching intent to carry extras; any missing key reads as null, and
        // "shareable" is dereferenced below, so that key has to be present.
        Bundle message = getIntent().getExtras();
        myProductname = message.getString("productname");
        myRef = message.getString("ref");
        myReceiveddate = message.getString("receiveddate");
        myExpirydate = message.getString("expirydate");
        myImgUrlvoucher = message.getString("imageurl");
        mylocation = message.getString("location");
        mymerchantName = message.getString("merchant");
        myAmount = message.getString("amount");
        myCategory = message.getString("category");
        myshareable = message.getString("shareable");
        myOrderid = message.getString("orderid");
        mymsg = message.getString("msg");
        myStartdate = message.getString("startdate");
        mystatus= message.getString("status");
        myquantity= message.getString("quantity");
        myPromono = message.getString("promono");
        myMid = message.getString("mid");
        myDealtype = message.getString("dealtype");
        myGiftMsg = message.getString("giftMsg");
        myGiftDate = message.getString("giftdate");
        myGiftTime = message.getString("gifttime");
        myGiftPhone = message.getString("giftPhone");


        System.out.println("=== merchantName voucherCouponActs " + mymerchantName);
        System.out.println("=== myReceiveddate voucherCouponActs " + myReceiveddate);

        // Only the exact string "yes" shows the share icon; any other value, such as "Yes", hides
        // it.
        if(myshareable.equals("yes")){
            imShare.setVisibility(View.VISIBLE);
        }
        else{
            imShare.setVisibility(View.GONE);
        }

        // onCreate already runs on the main thread, so posting here only defers filling the views
        // until after onCreate has returned.
        Handler handlerMain = new Handler(Looper.getMainLooper());
        handlerMain.post(new Runnable() {
            @Override
            public void run() {

                tvProductName.setText(myProductname);
                merchantName.setText(mymerchantName);
                tvCouponID.setText(myRef);
                tvPurchasedDate.setText(myReceiveddate);
                // The order number is always shown as a dash; myOrderid is kept only to forward in
                // intents.
                tvOrderNo.setText("-");
                tvVoucherExpiry.setText(myExpirydate);
                tvViewProduct.setVisibility(View.GONE);
                // Picasso fetches the voucher image asynchronously and sets it on imQR once it has
                // loaded.
                Picasso.with(getApplicationContext()).load(myImgUrlvoucher).into(imQR);


            }
        });


    }

    /**
     * Hides the toolbar title, shows the up button and swaps its icon for the back drawable tinted
     * with textColor.
     */
    public void toolbar() {
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        tb.setTitleTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));

        setSupportActionBar(tb);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        /** customize The Back Button*/
        final Drawable upArrow = getResources().getDrawable(R.drawable.back);
        // SRC_ATOP paints the colour only over the drawable's opaque pixels, so the arrow keeps
        // its shape.
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * Must run after setContentView, or every lookup returns null.
     */
    public void holderdeclaration() {

        tvCouponID = (TextView) findViewById(R.id.tvCouponID);
        tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
        tvPurchasedDate = (TextView) findViewById(R.id.tvPurchasedDate);
        tvProductName = (TextView) findViewById(R.id.tvProductName);
        tvVoucherExpiry = (TextView) findViewById(R.id.tvVoucherExpiry);
        imQR = (ImageView) findViewById(R.id.imQR);
        imnoQR = (TextView) findViewById(R.id.imnoQR);
        textQR = (TextView) findViewById(R.id.textQR);
        merchantName = (TextView) findViewById(R.id.merchantName);
        lycontent = (LinearLayout) findViewById(R.id.lycontent);
        lyLoading = (LinearLayout) findViewById(R.id.lyLoading);
        tvID = (TextView) findViewById(R.id.tvID);
        tvViewProduct = (TextView) findViewById(R.id.tvViewProduct);
        imShare = (ImageView) findViewById(R.id.imShare);

    }


    /**
     * If a constructor throws, its field is left null, the stack trace is printed and onCreate
     * carries on.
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

        myAlert = new alert(this);
        myTimer = new Timer();

    }

    /**
     * Up finishes this screen and opens availableAct without a transition; any other item gets the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();
        boolean exit = false;

        switch (id) {
            case android.R.id.home:

                finish();
                startActivity(new Intent(this, availableAct.class));
                overridePendingTransition(0, 0);
                exit = true;
                break;
            default:
                exit = super.onOptionsItemSelected(menuItem);
        }
        return exit;
    }

    /**
     * Reads three stored values for the security check. A file that does not exist becomes the
     * literal text "null", and a read that throws leaves the field's previous value. For example,
     * if only signed_1 exists and holds "abc", the parameter later becomes "abc;null;null".
     */
    public void panggilSigned() {

        myAndroidfile = new androidFile();

        myAndroidfile.setPath("signed/signed_1");

        if(myAndroidfile.exists()){

            try {
                mySigned1 = myAndroidfile.read();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        else{
            mySigned1="null";

        }

        myAndroidfile.setPath("signed/signed_2");

        if(myAndroidfile.exists()){

            try {
                mySigned2 = myAndroidfile.read();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        else{
            mySigned2="null";

        }

        myAndroidfile.setPath("signed/signed_3");

        if(myAndroidfile.exists()){

            try {
                mySigned3 = myAndroidfile.read();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        else{
            mySigned3="null";

        }
    }

    /**
     * Takes string and drawable resource ids and can be called from any thread, because all of its
     * work is posted to the UI thread. The placeholder dialog is built and shown before its title,
     * message and image are filled in.
     */
    public void myerroralert (final int mytittle, final int mymessage, final int myimage) {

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
     * Handler for the error dialog's OK button: it dismisses the dialog and moves to newFace,
     * passing alreadyExecuted under the key "1".
     */
    public void clickOk(View view) {

        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(this, newFace.class).putExtra("1", alreadyExecuted));
        overridePendingTransition(0, 0);

    }

    /**
     * Opens the share-coupon dialog, whose buttons lead to clickforSharing or clickforGifts.
     */
    public void clickShare(View view) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                myAlert.alertsharecoupon();
                myAlert.myalertsharecoupon.show();

            }
        });


    }

    public void clickforSharing(View view) {

        takeScreenshot();

    }

    /**
     * Saves a JPEG of the whole window into the cache directory, named after the current time, and
     * opens it in a viewer. Any failure along the way, including a missing viewer app, lands in
     * the catch and shows a toast.
     */
    private void takeScreenshot() {
        Date now = new Date();
        CharSequence fileDate = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {
            // image naming and path in the app's cache, which its file provider shares
            String mPath = getCacheDir().toString() + "/" + fileDate + ".jpg";

            // create bitmap screen capture
            View v1 = getWindow().getDecorView().getRootView();
            // The drawing cache is turned on only long enough to copy it, because createBitmap
            // makes an independent bitmap that stays valid after the cache is turned off.
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // 100 is the highest JPEG quality, which keeps the screenshot's text sharp at the cost
            // of file size.
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            // Runs inside the try, so an exception from openScreenshot is also caught and turned
            // into the toast.
            openScreenshot(imageFile);
        } catch (Throwable e) {
            // errors from file handling or bitmap creation
            e.printStackTrace();
            Toast.makeText(voucherCouponActs.this, "Unable to share the screenshot", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * FileProvider turns the cache file into a content URI. The authority has to match a provider
     * declared for this package with that suffix. The read grant lets the receiving app open the
     * file.
     */
    private void openScreenshot(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Shows the gift dialog where the recipient's phone number and a message are entered before
     * clickGiftOk.
     */
    public void clickforGifts(View view) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                myAlert.alertGift();
                myAlert.myalertgift.show();
                myAlert.etPhoneno.setText(myAlert.etPhoneno.getText());
                myAlert.etMessage.setText(myAlert.etMessage.getText());

            }
        });

    }

    /**
     * Starts the gift flow; everything else happens in the network callbacks.
     */
    public void clickGiftOk(View view) {
        checkPaymentSecurityWebcall();
    }

    /**
     * Shows the dialog's loading row and refreshes the signed values. It then sends a GET with the
     * phone, the PIN and the three signed values. The request is asynchronous, and its reply is
     * handled by checkPaymentSecurityFinisher on the OkHttp worker thread.
     */
    public void checkPaymentSecurityWebcall() {

        myAlert.lyloading.setVisibility(View.VISIBLE);

        panggilSigned();

        String url = "https://app-host.example/wallet/checkpaymentsecurity.php?phone=" + myProfile.myPhone +
                "&pin=" + myProfile.myPin + "&signed=" + mySigned1 + ";" + mySigned2 + ";" + mySigned3;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== checkPaymentSecurityWebcall phone = " + myProfile.myPhone);

        Request request = new Request.Builder().url(url).build();

        // FirebasePerfOkHttpClient.enqueue records performance metrics for the request and
        // otherwise behaves like Call.enqueue.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                voucherCouponActs.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myAlert.lyloading.setVisibility(View.GONE);
                        System.out.println("=== fail ka");
                    }
                });

                // Called from the worker thread; myerroralert posts its own UI work, so this is
                // allowed.
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is turned into text by mygeneralfunction and passed to the finisher on
                // the same background thread.
                String myResponse = mygeneralfunction.responseText(response);
                checkPaymentSecurityFinisher(myResponse);
            }
        });
    }

    /**
     * Picks the next step by the first tag the reply contains, tested in this order. A reply
     * holding both "<ok>" and "<pin>" therefore goes straight to the gift request. A reply with
     * none of the tags, including an empty one, ends in the server-communication error.
     */
    public void checkPaymentSecurityFinisher(String result) {

        System.out.println("=== checkPaymentSecurityFinisher (withdrawalAct): " + result);

        myAlert.lyloading.setVisibility(View.VISIBLE);


        if (result.contains("<ok>")) {
            giftprocessWebcall();
        } else if (result.contains("<biometric>")) {

            // The biometric branch hands the flow to fingerprintAct. It carries the voucher data
            // and the recipient phone and message as currently typed, and the flag tells that
            // screen which caller to return to.
            flag = "fromVoucherCoupon";
            startActivity(new Intent(this, fingerprintAct.class).putExtra("flag",flag)
                    .putExtra("ref", myRef).putExtra("receiveddate", myReceiveddate)
                    .putExtra("expirydate", myExpirydate).putExtra("imageurl", myImgUrlvoucher)
                    .putExtra("location", mylocation).putExtra("merchant", mymerchantName)
                    .putExtra("amount", myAmount).putExtra("category", myCategory)
                    .putExtra("shareable", myshareable).putExtra("orderid", myOrderid)
                    .putExtra("msg", mymsg).putExtra("startdate", myStartdate)
                    .putExtra("status", mystatus).putExtra("quantity", myquantity)
                    .putExtra("promono", myPromono).putExtra("mid",myMid)
                    .putExtra("dealtype", myDealtype).putExtra("giftdate",myGiftMsg)
                    .putExtra("giftdate", myGiftDate).putExtra("gifttime",myGiftTime)
                    .putExtra("giftPhone", myAlert.etPhoneno.getText().toString())
                    .putExtra("giftMsg",myAlert.etMessage.getText().toString())
            );

            overridePendingTransition(0,0);


        } else if (result.contains("<pin>")) {
            // The PIN branch shows the security dialog with the keyboard forced open. It turns off
            // the up button so the user cannot navigate away while entering the PIN; the back key
            // is already ignored by onBackPressed.
            System.out.println("=== here pin");
            flag = "fromVoucherCoupon";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    //kalau ye tunjuk alert securepin
                    myAlert.alertsecurityauth();
                    myAlert.myalertsecurityauth.show();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        getSupportActionBar().setHomeButtonEnabled(false);
                    }

                    // confirm the entered pin with the server
                    myAlert.pinview1.setPinViewEventListener(new pinview.PinViewEventListener() {
                        @Override
                        public void onDataEntered(pinview pinview, boolean fromUser) {

                            voucherCouponActs.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAlert.lyloading.setVisibility(View.VISIBLE);
                                }
                            });
                            confirmsecurepinWebCall(pinview.getValue());
                        }
                    });
                }
            });

        } else if (result.contains("<closed>")) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAlert.lyloading.setVisibility(View.GONE);
                }
            });

            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable,
                    R.drawable.errorplaceholderservermaintenance);

        } else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAlert.lyloading.setVisibility(View.GONE);
                }
            });

            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                    R.drawable.errorplaceholderservercommunication);
        }
    }

    /**
     * Hides the keyboard and sends the entered PIN with the profile phone to the server; the reply
     * is handled by confirmSecurePinFinisher on the worker thread.
     */
    public void confirmsecurepinWebCall(String sConfirm) {

        hideSoftKeyboard(this);

        String url = "https://app-host.example/wallet/confirmsecurepin.php?phone=" + myProfile.myPhone
                + "&confirm=" + sConfirm;

        OkHttpClient client = new OkHttpClient();
        System.out.println("=== confirmsecurepinwebcall (settingsact) phone = " + myProfile.myPhone);

        Request request = new Request.Builder().url(url).build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                //alert inflate content return error and internet low connection
                myAlert.myalertsecurityauth.dismiss();
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                System.out.println("=== call error confirmsecurepin.php (settingsact) = " + e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String myResponse = mygeneralfunction.responseText(response);
                confirmSecurePinFinisher(myResponse);
            }
        });
    }

    /**
     * Runs on the OkHttp worker thread. On "<ok>" it closes all three dialogs, shows the page
     * loading view and sends the gift. On "<error>" it reports a wrong PIN and gives the up button
     * back. Any other reply shows the generic error and also gives the up button back.
     */
    public void confirmSecurePinFinisher(String result) {

        System.out.println("=== confirmsecurepinFinisher (settingsact): " + result);

        hideSoftKeyboard(this);

        if (result.contains("<ok>")) {
            myAlert.myalertgift.dismiss();
            myAlert.myalertsecurityauth.dismiss();
            myAlert.myalertsharecoupon.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    lyLoading.setVisibility(View.VISIBLE);
                }
            });

            giftprocessWebcall();


        } else if (result.contains("<error>")) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(voucherCouponActs.this);
                    builder.setTitle("Error");
                    builder.setMessage("Your pin is incorrect");

                    builder.setPositiveButton("OK", null);
                    builder.show();
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setHomeButtonEnabled(true);
                    }


                }
            });

        } else {

            myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setHomeButtonEnabled(true);
                    }
                }
            });

        }
    }

    /**
     * Does nothing when no view has focus, because there is then no window token to close the
     * keyboard for.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if(activity.getCurrentFocus()!=null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }



    /**
     * Back button inside the security dialog: it hides the dialog's loading row and closes the
     * dialog.
     */
    public void clickBack(View view) {

        myAlert.lyloading.setVisibility(View.GONE);

        myAlert.myalertsecurityauth.dismiss();
    }

    /**
     * Sends the gift using the profile phone and PIN, the voucher's ref and category, and the
     * recipient number and message typed in the dialog. The phone and PIN are stored as ints, so
     * they are converted to text for the form.
     */
    public void giftprocessWebcall() {

        final HashMap<String, String> map = new HashMap<>();

        map.put("phone", Integer.toString(myProfile.myPhone));
        map.put("pin", Integer.toString(myProfile.myPin));
        map.put("ref",myRef);
        map.put("category",myCategory);
        map.put("giftPhone",myAlert.etPhoneno.getText().toString());
        map.put("msg",myAlert.etMessage.getText().toString());


        System.out.println("=== hashmap giftprocesswebcall ref " + myRef + " category " + myCategory);

        // The reply comes through the ResponseListener. onResponse always hides the dialog's
        // loading row first and then acts on the result.
        WebAsyncGiftProcess runner = new WebAsyncGiftProcess("https://app-host.example/coupon/", map, new ResponseListener() {
            @Override
            public void onResponse(httpResponse aResponse) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myAlert.lyloading.setVisibility(View.GONE);
                    }
                });

                String result = aResponse.getResult();

                System.out.println("=== serverreturn giftprocess " + result);

                // Matching here is exact, unlike the contains tests of the finishers. A reply with
                // extra text or whitespace matches neither branch, and only the loading row is
                // hidden.
                if (result.equals("<ok>")) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            lyLoading.setVisibility(View.GONE);

                            myAlert.alertstatus();
                            // Skips showing the status dialog when the activity is already
                            // finishing, because a dialog cannot be shown on a window that is
                            // going away.
                            if (!isFinishing()) {
                                myAlert.myalertstatus.show();
                                myAlert.tvTittle.setText("Gift Sent!");
                                myAlert.imStatus.setImageResource(R.drawable.goodhand);
                            }
                            // This Handler is created inside a runOnUiThread block, so it is bound
                            // to the main looper. After 2*1000 = 2000 ms it closes the dialogs and
                            // returns to availableAct.
                            new Handler().postDelayed(new Runnable() {

                                public void run() {
                                    myAlert.myalertsharecoupon.dismiss();
                                    myAlert.myalertgift.dismiss();
                                    myAlert.myalertstatus.dismiss();
                                    finish();
                                    startActivity(new Intent(voucherCouponActs.this, availableAct.class));
                                    overridePendingTransition(0, 0);

                                }
                            }, 2*1000);
                        }
                    });


                } else if (result.equals("<no>")) {

                    //not ok
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lyLoading.setVisibility(View.GONE);
                        }
                    });
                    // "<no>" means the server refused the gift; the page loading view is hidden
                    // and a general error is shown.
                    myerroralert(R.string.errortittle_erroroccured, R.string.error_msgoccured, R.drawable.notgood);

                }


            }

            @Override
            public void onError(final String aError)  {

                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                System.out.println("=== string error " + aError);

            }
        });

        runner.execute();


    }


    /**
     * Cancelling closes the dialogs and relaunches this screen with the same voucher extras,
     * including productname. The flag and the recipient phone and message as currently typed are
     * carried into the new instance.
     */
    public void clickGiftCancel(View view) {

        myAlert.myalertgift.dismiss();
        myAlert.myalertsharecoupon.dismiss();
        finish();
        Intent i = new Intent(this, voucherCouponActs.class);
        i.putExtra("flag",flag);
        i.putExtra("ref", myRef);
        i.putExtra("receiveddate", myReceiveddate);
        i.putExtra("expirydate", myExpirydate);
        i.putExtra("productname", myProductname);
        i.putExtra("imageurl", myImgUrlvoucher);
        i.putExtra("location", mylocation);
        i.putExtra("merchant", mymerchantName);
        i.putExtra("amount", myAmount);
        i.putExtra("category", myCategory);
        i.putExtra("shareable", myshareable);
        i.putExtra("orderid", myOrderid);
        i.putExtra("msg", mymsg);
        i.putExtra("startdate", myStartdate);
        i.putExtra("status", mystatus);
        i.putExtra("quantity", myquantity);
        i.putExtra("promono", myPromono);
        i.putExtra("mid",myMid);
        i.putExtra("dealtype", myDealtype);
        i.putExtra("giftdate",myGiftMsg);
        i.putExtra("giftdate", myGiftDate);
        i.putExtra("gifttime",myGiftTime);
        i.putExtra("giftPhone", myAlert.etPhoneno.getText().toString());
        i.putExtra("giftMsg",myAlert.etMessage.getText().toString());
        startActivity(i);
        overridePendingTransition(0,0);
    }


    /**
     * Handler for the gift button shown while the entered number is not valid; it only shows a
     * toast.
     */
    public void clickNotValiGift(View view) {

        Toast.makeText(voucherCouponActs.this, "Please enter correct Phone number", Toast.LENGTH_SHORT).show();

    }


    /**
     * Opens the system picker over phone-number rows and clears the phone field at once;
     * onActivityResult fills the field when a contact is chosen.
     */
    public void bookAdd(View v) {

        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(contactPickerIntent, PICK_CONTACT_REQUEST);

        myAlert.etPhoneno.setText("");

    }


    /**
     * Only a successful result for PICK_CONTACT_REQUEST is handled. The picked row is queried and
     * its DATA1 column, which holds the number for phone rows, is copied into the gift dialog. The
     * display name is only logged.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT_REQUEST):
                if (resultCode == RESULT_OK) {

                    Uri contactData = data.getData();

                    //holder variable untuk get phone number dari contact phone
                    String phoneName = "";
                    String phoneSubs = "";

                    Cursor c = getContentResolver().query(contactData, null, null, null, null);

                    if (c != null && c.moveToFirst()) {

                        int columnIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        phoneName = c.getString(columnIndex);

                        int columnIndexNumber = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
                        String phoneNumber = c.getString(columnIndexNumber);

                        System.out.println("=== select phone name from sim: " + phoneName);
                        System.out.println("=== select phone number from sim: " + phoneNumber);

                        // strip the +673 country code and spaces from the picked number
                        if(phoneNumber.contains("+673")){

                            // Both replaces act on every occurrence; for example "+673 123 4567"
                            // becomes "1234567". Numbers without that prefix are copied unchanged,
                            // spaces included.
                            phoneSubs = phoneNumber.replace("+673", "").replace(" ", "");

                            //tunjuk kat edittext phoneno
                            myAlert.etPhoneno.setText(phoneSubs);

                            System.out.println("=== phoneSubs: " + phoneSubs);

                        }
                        else{
                            myAlert.etPhoneno.setText(phoneNumber);

                        }
                        c.close();


                    }


                }

                break;
        }

    }


    /**
     * The back key does nothing, so leaving goes through the toolbar up button or the navigation
     * done in the dialog handlers.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before super.onDestroy so its thread does not outlive the
        // activity.
        if (myTimer != null) {
            myTimer.cancel();
        }
        super.onDestroy();
    }


}
