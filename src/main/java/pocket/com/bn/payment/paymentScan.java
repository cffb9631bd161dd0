/*
 * Scans a QR code on start and routes the payer by what the code contains. The scanned text is
 * decrypted with a fixed merchant key. A result containing "payunbill" or "payfix" opens
 * enterPayAmount, and one containing "paydabill" opens enterPayAmount2 with invoice details.
 * Otherwise, a code whose raw text contains "depositid" is sent to the server's cashierstamp.php,
 * and any other code vibrates the phone and reopens the scanner. setInputQR and setinputdeposit
 * fill shared fields from "<and>"-separated "key<eq>value" strings, and the navigation and deposit
 * steps then read those fields.
 */
package pocket.com.bn.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.CaptureActivityPortrait;
import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.homepage.newFace;

public class paymentScan extends AppCompatActivity {

    /**
     * The parsers fill these fields and later steps read them. They are not reset between scans,
     * so a key missing from a new code keeps the value from an earlier scan in this activity, or
     * stays null.
     */
    String myCommand,myBrand,myTerminal,myMID,myAmount,switchUrl,requestId,myRef,myDate,myTime,myInvoice,myInvtime,myInvdate,
            mydref,mydbrand,mydamount,myddate,mydtime,depositId,decryptStr,depoMid,depoTicket,depoCents,depoTerm,depoPin,depoAuth,
            resultQR,merchantName,bal,flag;

    ProgressDialog pdialog;

    alert myAlert;
    androidFile myAndroidFile,myBalFile;
    generalFunction mygeneralfunction;
    profileClass myProfileclass;
    dataClass myDataClass;
    security mySecurity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_scan);

        myAlert = new alert(paymentScan.this);

        AudioManager audioManager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,AudioManager.ADJUST_SAME,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
        );

        // The scan result arrives later through onActivityResult, after onCreate returns, so
        // mySecurity and mygeneralfunction created below are in place by then.
        startQR(paymentScan.this);

        try {
            mySecurity = new security(this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        myDataClass = new dataClass();

        mygeneralfunction = new generalFunction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //intent param is to receive result send from the child Activity
        IntentResult result = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, intent);

        if (result != null) {
            // Null contents means the scanner closed without a code. The activity finishes and the
            // home screen opens with no transition animation.
            if (result.getContents() == null) {
                //if scan is cancelled.
                finish();
                startActivity(new Intent(getApplicationContext(),newFace.class));
                overridePendingTransition(0,0);

            } else {

                hideSoftKeyboard(paymentScan.this);
                // The player releases itself when the sound ends, so no reference to it needs to
                // be kept.
                MediaPlayer mp = MediaPlayer.create(paymentScan.this, R.raw.scan);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.start();
                //if scan success

                resultQR=result.getContents().trim();
                System.out.println("=== read contain from qr result: "+resultQR);

                try {
                    System.out.println("=== i be here 3");
                    // Any decryption failure stores the literal "null", which contains none of the
                    // keywords below. Such a code can therefore only reach the deposit check or
                    // the rescan branch.
                    decryptStr = mySecurity.decryptMerchant(resultQR,"MERCHANT_QR_KEY_PLACEHOLDER_0000");
                } catch (Exception e) {
                    e.printStackTrace();
                    decryptStr="null";

                }

                System.out.println("=== read contain from qr decryptStr: "+decryptStr);

                // These are substring checks run in this order, so a string containing more than
                // one keyword takes the first matching branch. setInputQR must run before the
                // intent is built, because the extras read the fields it fills.
                if (decryptStr.contains("payunbill"))
                {
                    flag="payunbill";
                    setInputQR(decryptStr);
                    // Calling finish before startActivity removes this screen from the back stack,
                    // so pressing back on the amount screen does not return to the scanner.
                    finish();
                    Intent intent0 = new Intent(paymentScan.this,enterPayAmount.class);
                    intent0.putExtra("flag", flag);
                    intent0.putExtra("brand", myBrand);
                    intent0.putExtra("terminal", myTerminal);
                    intent0.putExtra("mid", myMID);
                    // An unbilled payment passes an empty amount instead of any parsed value.
                    intent0.putExtra("amount", "");
                    startActivity(intent0);
                    overridePendingTransition(0,0);

                }
                else if (decryptStr.contains("payfix"))
                {

                    flag="payfix";
                    setInputQR(decryptStr);
                    finish();
                    Intent intent0 = new Intent(paymentScan.this,enterPayAmount.class);
                    intent0.putExtra("flag", flag);
                    intent0.putExtra("brand", myBrand);
                    System.out.println("=== mybrand payfix "+myBrand);
                    intent0.putExtra("terminal", myTerminal);
                    intent0.putExtra("mid", myMID);
                    intent0.putExtra("amount", myAmount);
                    startActivity(intent0);
                    overridePendingTransition(0,0);

                }
                else if(decryptStr.contains("paydabill"))
                {
                    System.out.println("=== decrypt "+decryptStr);
                    // The flag passed on is "paybill", not the keyword that matched.
                    flag="paybill";
                    setInputQR(decryptStr);
                    finish();
                    Intent intent0 = new Intent(paymentScan.this,enterPayAmount2.class);
                    intent0.putExtra("flag", flag);
                    intent0.putExtra("brand", myBrand);
                    // myBrand is sent twice, under "brand" and under "merchant"; setInputQR fills
                    // it from either key.
                    intent0.putExtra("merchant", myBrand);
                    System.out.println("=== mybrand payfix "+myBrand);
                    intent0.putExtra("terminal", myTerminal);
                    intent0.putExtra("mid", myMID);
                    intent0.putExtra("amount", myAmount);
                    intent0.putExtra("invtime", myInvtime);
                    intent0.putExtra("invdate", myInvdate);
                    intent0.putExtra("invno", myInvoice);
                    startActivity(intent0);
                    overridePendingTransition(0,0);

                }
                else if(resultQR.contains("depositid"))
                {
                    System.out.println("=== aku masuk deposit");
                    System.out.println("=== read contain from qr: "+resultQR);

                    cashierStampWebCall();

                }
               else {
                    // unrecognised code: vibrate and scan again
                    Vibrator vibr = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    //Vibrate for 500 milliseconds
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibr.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        vibr.vibrate(500);
                    }

                    // Reopening the scanner keeps this activity open, and its next result comes
                    // back to this method.
                    startQR(paymentScan.this);

                }
            }


        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);

    }

    public void startQR(Activity oA) {

        /* start a Qr activity and set it to result by back pressed */

        //start qr scanner
        //set activity from current class (this).
        IntentIntegrator scanIntegrator = new IntentIntegrator(oA);

        //set decode format to qr
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);

        scanIntegrator.setPrompt("Scan");

        scanIntegrator.setCameraId(0);      //0 for back 1 for front
        scanIntegrator.setBeepEnabled(false);
        scanIntegrator.setBarcodeImageEnabled(false);

        // Orientation is left unlocked while the capture screen is CaptureActivityPortrait. The
        // scan result returns to oA's onActivityResult.
        scanIntegrator.setOrientationLocked(false);
        scanIntegrator.setCaptureActivity(CaptureActivityPortrait.class);


        //start actvity which this qr is embed for scanning will be shown
        scanIntegrator.initiateScan();


    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);

    }

    /**
     * Splits on "<and>" and then on "<eq>" with limit -1, so "amount<eq>" gives an empty amount
     * instead of an exception, and unknown keys are ignored. For example,
     * "command<eq>payfix<and>brand<eq>X<and>amount<eq>5.00" sets myCommand to "payfix", myBrand to
     * "X" and myAmount to "5.00". Both "brand" and "merchant" write myBrand, so whichever comes
     * later in the string wins. A recognised key with no "<eq>" would throw when myEq[1] is read.
     */
    public void setInputQR(String type) {

        System.out.println("=== qr full str: " + type);

        String[] myArray = type.split("<and>");

        for (String eq : myArray) {

            String[] myEq = eq.split("<eq>",-1);

            if (myEq[0].equals("command")) {
                myCommand = myEq[1];
                System.out.println("=== myCommand: "+myCommand);
            } else if (myEq[0].equals("brand")) {
                myBrand = myEq[1];
                System.out.println("=== myBrand: "+myBrand);
            }
            else if (myEq[0].equals("merchant")) {
                myBrand = myEq[1];
                System.out.println("=== myBrandmerchant: "+myBrand);
            }
            else if (myEq[0].equals("terminal")) {
                myTerminal= myEq[1];
                System.out.println("=== myterminal: "+myTerminal);
            }
            else if (myEq[0].equals("mid")) {
                myMID = myEq[1];
                System.out.println("=== myMID: "+myMID);
            }
            else if (myEq[0].equals("amount")) {
                myAmount = myEq[1];
                System.out.println("=== myAmount: "+myAmount);
            }
            else if (myEq[0].equals("invno")) {
                myInvoice = myEq[1];
                System.out.println("=== myInvoice: "+myInvoice);
            }
            else if (myEq[0].equals("invtime")) {
                myInvtime = myEq[1];
                System.out.println("=== myInvtime: "+myInvtime);
            }
            else if (myEq[0].equals("invdate")) {
                myInvdate = myEq[1];
                System.out.println("=== myInvdate: "+myInvdate);
            }

        }

    }

    /**
     * Uses the same format as setInputQR but parses the server's deposit reply into the deposit
     * fields. Keys other than brand, ref, amount, date and time are skipped.
     */
    public void setinputdeposit(String type) {
        String[] myArray = type.split("<and>");

        for (String eq : myArray) {

            String[] deposit = eq.split("<eq>",-1);

           if (deposit[0].equals("brand")) {
                mydbrand = deposit[1];
                System.out.println("=== mydbrand: "+mydbrand);
            }
            else if (deposit[0].equals("ref")) {
                mydref = deposit[1];
                System.out.println("=== mydref: "+mydref);
            }
            else if (deposit[0].equals("amount")) {
                mydamount = deposit[1];
                System.out.println("=== mydamount: "+mydamount);
            }
            else if (deposit[0].equals("date")) {
                myddate = deposit[1];
                System.out.println("=== myddate: "+myddate);
            }
            else if (deposit[0].equals("time")) {
                mydtime = deposit[1];
                System.out.println("=== mydtime: "+mydtime);
            }



        }

    }

    /**
     * Reads the server base URL from the "switch" file, then appends "cashierstamp.php?", the raw
     * scanned text as the query, and the credentials, and sends the request asynchronously. The
     * base URL must end with a path separator for this concatenation to form a valid path.
     */
    public void cashierStampWebCall() {

        myAndroidFile = new androidFile();
        myAndroidFile.setPath("switch");

        try {
            switchUrl = myAndroidFile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // authenticationStr begins with "&", so it extends the query string formed by resultQR.
        String myUrl = switchUrl + "cashierstamp.php?" + resultQR + authenticationStr();

        OkHttpClient client = new OkHttpClient();

        // The logged URL leaves out the credentials.
        System.out.println("=== cashierStamp webcall = " + switchUrl + "cashierstamp.php?" + resultQR);

        Request request = new Request.Builder()
                .url(myUrl)
                .build();

        // FirebasePerfOkHttpClient.enqueue queues the call like call.enqueue while recording it
        // for Firebase Performance Monitoring. Both callbacks run on an OkHttp worker thread, not
        // the UI thread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {

            @Override
            public void onFailure(final Call call, IOException e) {

                System.out.println("call error = " + e.getMessage());

                // myerroralert posts its work to the UI thread itself, so it can be called from
                // this worker-thread callback.
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
                if (pdialog != null) {
                    pdialog.cancel();
                }

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                requestId = mygeneralfunction.responseText(response);

                System.out.println(" === cashierstamp.php return: " + requestId);

                // A reply containing "<stamped>" marks success; any other reply, including an
                // empty one, shows the server-communication error.
                if (requestId.contains("<stamped>")) {

                        // The reply is parsed before the UI runnable is posted, so mydamount is
                        // already set when the alert title is built.
                        setinputdeposit(requestId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAlert.alertstatus();
                                myAlert.myalertstatus.show();
                                myAlert.tvTittle.setText("Successful Deposit BND "+mydamount);
                                myAlert.imStatus.setImageResource(R.drawable.successdark);
                                // This Handler is created inside the UI runnable, so it posts to
                                // the main thread. After 2000 ms the alert closes and the home
                                // screen opens.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        myAlert.myalertstatus.dismiss();
                                        finish();
                                        startActivity(new Intent(paymentScan.this, newFace.class));
                                        overridePendingTransition(0,0);
                                    }
                                }, 2000);
                            }
                        });

                        // This is a substring test. Only a segment whose key is exactly "bal" sets
                        // the field, which is then written to the "bal" file.
                        if (requestId.contains("bal"))
                        {
                            System.out.println("=== bal in enterpayamount: ");

                            String[] myArray = requestId.split("<and>");

                            for (String eq : myArray) {

                                String[] myBalance = eq.split("<eq>",-1);

                                if (myBalance[0].equals("bal"))
                                {
                                    bal = myBalance[1];
                                    System.out.println("=== bal enterpayAmount: "+bal);
                                }
                            }

                            myBalFile = new androidFile();
                            myBalFile.setPath("bal");
                            myBalFile.save(bal);

                        }



                } else {
                    myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);
                }
            }

        });
    }

    /**
     * Returns "&phone=" and "&pin=" pairs taken from a new profileClass on each call, followed by
     * the ticket from mySecurity.generateTicket().
     */
    public String authenticationStr() {

        try {
            myProfileclass = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "&phone=" + myProfileclass.myPhone +
                "&pin=" + myProfileclass.myPin + mySecurity.generateTicket();

    }

    /**
     * Like clickRescan and clickOk, this is a button handler for an alert layout. It closes the
     * scan-failed alert, finishes the activity and returns to the home screen.
     */
    public void clickCancel(View view) {

        myAlert.myalertqrscanfailed.dismiss();
        finish();
        startActivity(new Intent(getApplicationContext(),newFace.class));

    }

    public void clickRescan(View view) {
        myAlert.myalertqrscanfailed.dismiss();
        startQR(paymentScan.this);
    }

    /**
     * Takes string and drawable resource ids and can be called from any thread, because the alert
     * is built and shown on the UI thread.
     */
    public void myerroralert(final int mytittle, final int mymessage,final int myimage) {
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
     * Closing the error alert always ends this activity and opens the home screen.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(paymentScan.this,newFace.class));
        overridePendingTransition(0,0);
    }

}
