/*
 * Shows the user's wallet QR code and, when opened from a notification, a pending payment request.
 * onCreate builds the views, the request dialog and the helper objects before any network call,
 * because phoneqrWebcall reads the phone from myProfile and a ticket from mysecurity. Each
 * phoneqr.php reply is drawn as a QR image and starts a 30-second countdown. The end of that
 * countdown fetches a new code, so the code renews in a loop until the screen is destroyed. The
 * approval.php reply is parsed by setInputApproval into the merchant, mid, terminal and amount
 * fields, which approvalFinisher shows and paymentmethod hands on to enterPayAmount.
 */
package pocket.com.bn.qr;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.general_class.universe;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.payment.enterPayAmount;

public class myqrwalletAct extends AppCompatActivity {

    alert myAlert;
    profileClass myProfile;
    security mysecurity;
    generalFunction mygeneralfunction;

    ImageView ivQR;

    universe myuniverse;
    String myRoot;
    File pocketFolder;
    androidFile myAndroidFile;
    FileSystem myFileSystem;
    String getWalletLink;

    ProgressDialog pdialog;
    ImageView imPRmerchantname;
    TextView tvPRmerchantname,tvPRamount;
    LinearLayout lyPRaccept;

    Dialog myDialog;
    /**
     * merchantStr, midStr, terminalStr and amountStr are filled only by setInputApproval, amtStr
     * by approvalFinisher, and flag from the launching intent; the other strings are not assigned
     * in this class.
     */
    String status,tiketNo,mySecretEncrypt,merchantStr,midStr,terminalStr,amountStr,amtStr,flag="",sevenDigits;
    String myMethod,auth;
    TextView tvRefresh;
    /**
     * Holds the timer from the latest setTimer call so onDestroy can cancel it before its onFinish
     * starts another fetch.
     */
    CountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myqrwallet);
        viewholder();
        toolbar();
        // customdialog must run before approvalFinisher can fire, since that callback fills views
        // looked up here.
        customdialog();
        // Must precede phoneqrWebcall and approvalWebcall, which read myProfile, mysecurity and
        // mygeneralfunction created here.
        classdeclaration();




        phoneqrWebcall();

        // The launching intent must carry a "flag" extra; only the value "fromnotification" adds
        // the pending-request lookup on top of the QR refresh.
        flag = getIntent().getExtras().getString("flag");


        if(flag.equals("fromnotification"))

        {

            approvalWebcall();


        }


    }

    public void viewholder()
    {
        ivQR = findViewById(R.id.ivQR);
        tvRefresh = findViewById(R.id.tvRefresh);


    }

    public void toolbar()
    {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                // NEW_TASK together with CLEAR_TASK drops every activity in the task and starts
                // myqrAct as the only one, so back from there cannot return here.
                Intent myintent = new Intent(myqrwalletAct.this, myqrAct.class);
                myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myintent);
                overridePendingTransition(0, 0);


                return true;
            // go back
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    public void classdeclaration()
    {

        myAlert = new alert(this);

        // Each constructor failure in this method is only printed, and that field stays null for
        // the methods that use it.
        try {
            mysecurity = new security(getApplicationContext());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mygeneralfunction = new generalFunction();

        myuniverse = new universe();
        myRoot = String.valueOf(myuniverse.getMypath());
        pocketFolder = new File(myRoot);
        try {
            myFileSystem = new FileSystem(pocketFolder, getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }

        myAndroidFile = new androidFile();



        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The link is read from the FileSystem built above, so it depends on that constructor
        // having succeeded.
        getWalletLink = myFileSystem.getWalletLink();

    }

    public void customdialog()
    {

        myDialog = new Dialog(myqrwalletAct.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the request dialog closes only through dDecline or prAccept.
        myDialog.setCancelable(false);
        myDialog.setContentView(R.layout.custompopup_paymentrequest);

        imPRmerchantname = myDialog.findViewById(R.id.imPRmerchantname);
        tvPRmerchantname = myDialog.findViewById(R.id.tvPRmerchantname);
        tvPRamount = myDialog.findViewById(R.id.tvPRamount);
        lyPRaccept = myDialog.findViewById(R.id.lyPRaccept);


        pdialog = new ProgressDialog(myqrwalletAct.this);
        pdialog.setTitle("Loading");
        pdialog.setMessage("Processing...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);


    }

    public void phoneqrWebcall()
    {


        // The query carries the profile phone with the ticket from mysecurity appended directly
        // after it.
        String urlq = "https://payments.example/wallet/phoneqr.php?phone="
                + myProfile.myPhone
                + mysecurity.generateTicket();

        OkHttpClient client = new OkHttpClient();

        System.out.println("=== phoneqrUrl (mywalletqrAct) = " + urlq);

        Request request = new Request.Builder()
                .url(urlq)
                .build();

        // The Firebase wrapper enqueues the call through OkHttp asynchronously, so both callbacks
        // run off the main thread and must hop back with runOnUiThread before touching views.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=== call error (myqrwalletAct) = " + e.getMessage());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure shows the internet error alert and starts no timer, so
                        // the QR stops renewing until the screen is opened again.
                        myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body text is read on the callback thread before being handed to
                // phoneqrFinisher.
                String response_str = mygeneralfunction.responseText(response);

                phoneqrFinisher(response_str);

            }
        });

    }

    public void phoneqrFinisher(String serverReturn)
    {
        //updating UI Main thread
        System.out.println("=== server return at phoneqr.php: " + serverReturn);

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // a code that comes back after the screen is gone starts no refresh timer
                if (isDestroyed()) return;
                createQR(serverReturn);
                // Starting the countdown only after a reply keeps one fetch in flight at a time,
                // because the next fetch comes from this timer's onFinish.
                setTimer();

            }

        });

    }

    public void createQR(String textQR)
    {

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

        try {
            // The whole server reply is encoded as the QR content at 1400 by 1400 pixels; if
            // encoding throws WriterException, the image view keeps its previous bitmap.
            BitMatrix bitMatrix = multiFormatWriter.encode(textQR, BarcodeFormat.QR_CODE, 1400, 1400);

            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);

            ivQR.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }



    }

    public void setTimer()
    {

        // A one-element array lets the anonymous timer decrement the count, since captured locals
        // must be effectively final.
        final int[] time = new int[]{30};

        myCountDownTimer = new CountDownTimer(30000, 1000) {


            //This is one second in
            //milliseconds and this interval
            //method gets called after every 1 second
            @Override
            public void onTick(long millisUntilFinished) {


                // The label counts down from the value shown on the first tick, for example "30
                // Secs", then "29 Secs" a second later.
                tvRefresh.setText(time[0] + " Secs");
                System.out.println("=== time: " + time.toString());
                time[0]--;

            }

            @Override
            public void onFinish() {
                // finish function
                tvRefresh.setText("0 Secs");
                // Fetching here closes the refresh loop: the reply redraws the QR and
                // phoneqrFinisher starts a fresh 30-second timer.
                phoneqrWebcall();




            }

        }.start();


    }

    public void approvalWebcall()
    {

        // Phone and PIN both travel as query parameters of the request.
        String urlq = "https://payments.example/shop/approval.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin;

        OkHttpClient client = new OkHttpClient();

        // the PIN is kept out of the log
        System.out.println("=== approvalWebcall (mywalletqrAct) = " + "https://payments.example/shop/approval.php?phone=" + myProfile.myPhone + "&pin=****");

        Request request = new Request.Builder()
                .url(urlq)
                .build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=== call error approval.php (mywalletqr) = " + e.getMessage());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String response_str = mygeneralfunction.responseText(response);

                approvalFinisher(response_str);

            }
        });


    }

    public void approvalFinisher(String serverReturn)
    {

        //updating UI Main thread
        System.out.println("=== server return at approval.php: " + serverReturn);

        runOnUiThread(new Runnable() {

            @Override
            public void run() {


                // Fields are set only for keys present in the reply, so any field whose key is
                // absent keeps its earlier value.
                setInputApproval(serverReturn);
                // a reply with no amount (no pending request, or an error) has no request to show
                if (amountStr == null) return;

                myDialog.show();

                // The merchant name forms the image file name; Picasso loads it asynchronously
                // into the dialog's image view.
                String imageUrlEnterAmount = "https://payments.example/wallet/merchant_image/" + merchantStr + ".png";
                System.out.println("=== imageUrlEnterAmount: " + imageUrlEnterAmount);

                //settingimageincachememory
                Picasso.with(getApplicationContext())
                        .load(imageUrlEnterAmount)
                        .into(imPRmerchantname);

                System.out.println("=== amountstr 2dcp (paymentrequestAct) : " + amountStr);


                tvPRmerchantname.setText(merchantStr);

                // amountStr must parse as a number. For example, "12.5" is shown as "12.50", while
                // amtStr becomes "12.5", and amtStr is what is passed on for payment.
                Double d = Double.parseDouble(amountStr);
                tvPRamount.setText(String.format("%.2f",d));

                amtStr = d.toString();


            }

        });

    }

    public void setInputApproval(String fullStr)
    {


            // The reply is a list of key<eq>value pairs joined by <and>. For example,
            // "merchant<eq>Shop<and>amount<eq>12.5" sets merchantStr to "Shop" and amountStr to
            // "12.5"; unknown keys are skipped.
            String[] temp = fullStr.split(("<and>"));

            for (String i : temp) {

                // The -1 limit keeps a trailing empty value, so "amount<eq>" yields an empty
                // amountStr instead of a one-element array.
                String[] temp1 = i.split("<eq>", -1);

                if (temp1[0].equals("merchant")) {
                    merchantStr = temp1[1];

                    System.out.println("=== merchantStr " + merchantStr);

                } else if (temp1[0].equals("mid")) {
                    midStr = temp1[1];

                    System.out.println("=== midStr: " + midStr);

                } else if (temp1[0].equals("terminal")) {
                    terminalStr = temp1[1];

                    System.out.println("=== terminalStr: " + terminalStr);

                } else if (temp1[0].equals("amount")) {
                    amountStr = temp1[1];

                    System.out.println("=== amountStr: " + amountStr);

                }


            }


    }

    public void myerroralert(int title,int mesage,int image)
    {

        // alerterrorplaceholder is called before the alert's dialog and view fields are used.
        myAlert.alerterrorplaceholder();
        myAlert.myalerterrorplaceholder.show();

        myAlert.tveptittle.setText(title);
        myAlert.tvepmessage.setText(mesage);
        myAlert.imepimage.setImageResource(image);
    }

    /**
     * Takes a View so the layout can bind it as an onClick handler; it leaves this screen for
     * newFace.
     */
    public void clickOk(View view)
    {

        finish();

        startActivity(new Intent(myqrwalletAct.this, newFace.class));
        overridePendingTransition(0, 0);

    }

    public void prAccept(View view)
    {
        paymentmethod();
    }

    /**
     * Closes only the request dialog; the QR and its refresh timer keep running.
     */
    public void dDecline(View v)
    {

        myDialog.dismiss();

    }

    /**
     * Left empty so the hardware back key does nothing; the screen is left only through the
     * toolbar arrow or the buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy()
    {
        // The timer is null if no phoneqr.php reply arrived yet; cancelling stops an onFinish that
        // would fetch for a destroyed screen.
        if (myCountDownTimer != null)
        {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    public void paymentmethod()
    {
        // the request is paid as a fixed-amount payment to its merchant
        myDialog.dismiss();
        finish();
        // The extras hand the parsed merchant, mid and terminal, plus amtStr from
        // approvalFinisher, to enterPayAmount under the "payfix" flag.
        startActivity(new Intent(myqrwalletAct.this, enterPayAmount.class).putExtra("flag", "payfix")
                .putExtra("brand", merchantStr).putExtra("mid", midStr).putExtra("terminal", terminalStr)
                .putExtra("amount", amtStr));
        overridePendingTransition(0, 0);
    }

}
