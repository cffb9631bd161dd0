/*
 * Scans a QR code with the ZXing scanner, decrypts the scanned text and sends it either to the
 * payment-amount screen or to a cashier deposit web call. Control starts in onCreateView, which
 * calls startQR. The scan comes back in onActivityResult, which picks a branch from the markers in
 * the decrypted or raw text; for an unknown code it vibrates and scans again. setInputQR and
 * setinputdeposit fill shared instance fields from the "<and>"/"<eq>" key-value format, and those
 * fields are read when building Intent extras or the deposit alert. cashierStampWebCall's
 * callbacks run off the main thread, so every UI change they make is posted through runOnUiThread.
 */
package pocket.com.bn.newpayment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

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
import pocket.com.bn.payment.enterPayAmount;

public class cameraScanner extends Fragment {

    RelativeLayout rlcamera;
    ProgressDialog pdialog;
    /**
     * Shared scan state. resultQR holds the trimmed raw scan and decryptStr its decrypted form.
     * The myd* fields hold a parsed deposit reply and the other my* fields a parsed payment code.
     * All of them persist across scans in the same fragment instance.
     */
    String resultQR,qrcode,decryptStr,requestId,mydbrand,mydref,mydamount,myddate,mydtime,
            myCommand,myBrand,myInvoice,myInvtime,myInvdate,myTerminal,myMID,myAmount,paymentcode,flag
            ,merchantName,bal,switchUrl;
    ScanningIndicator scanningIndicator;
    /**
     * Request code that onRequestPermissionsResult matches for the camera permission.
     */
    final int RequestCameraPermissionID = 1001;


    alert myAlert;
    security mySecurity;
    profileClass myProfileclass;
    androidFile myAndroidFile, myBalFile;
    dataClass myDataClass;
    generalFunction mygeneralfunction;

    public cameraScanner() {
        // Required empty public constructor
    }

    /**
     * Restarts the scanner only when the camera request code comes back with its first result
     * granted, and it re-checks the permission before scanning. A denial leaves the screen without
     * a scanner.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RequestCameraPermissionID) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                System.out.println("=== show camera");
                if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startQR(cameraScanner.this);
                }
            }
        }
    }

    /**
     * Returns a new fragment with an empty argument Bundle attached; the two parameters are not
     * read.
     */
    public static cameraScanner newInstance(String param1, String param2) {
        cameraScanner fragment = new cameraScanner();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View cs = inflater.inflate(R.layout.fragment_camera_scanner, container, false);
        rlcamera =(RelativeLayout) cs.findViewById(R.id.rlcamera);
        myAlert = new alert(getContext());
        try {
            // If creating the security helper throws, mySecurity stays null. The later
            // decryptMerchant call then fails inside its try, and the scan carries on with
            // decryptStr set to "null".
            mySecurity = new security(getActivity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        myDataClass = new dataClass();
        mygeneralfunction = new generalFunction();

        // Scanning begins as soon as the view is built, and the result arrives later in
        // onActivityResult.
        startQR(cameraScanner.this);

        return cs;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's, and those
        // go straight to the superclass. A result with null contents means no code was read, and
        // the user is sent to the newFace screen.
        IntentResult results= IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(results!=null) {
            if (results.getContents() == null) {
                startActivity(new Intent(getActivity(), newFace.class));
            } else {
                hideSoftKeyboard(getActivity());

                // The scan sound player releases itself when playback completes, so each scan
                // creates and frees its own MediaPlayer.
                MediaPlayer scanPlayer = MediaPlayer.create(getActivity(), R.raw.scan);
                scanPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                scanPlayer.start();
                resultQR = results.getContents().trim();
                System.out.println("=== read contain from qr result: " + resultQR);
                try {
                    System.out.println("=== i be here 3");
                    // A failed decryption becomes the literal text "null", which matches none of
                    // the payment markers below. Such a scan can only reach the deposit or retry
                    // branches.
                    decryptStr = mySecurity.decryptMerchant(resultQR, "MERCHANT_QR_KEY_PLACEHOLDER");
                } catch (Exception e) {
                    e.printStackTrace();
                    decryptStr = "null";
                }
                System.out.println("=== read contain from qr decryptStr: " + decryptStr);

                // payunbill qrcode
                if (decryptStr.contains("payunbill")) {
                    flag = "payunbill";
                    paymentcode = "notdabill";
                    setInputQR(decryptStr);
                    Intent i = new Intent(getActivity(), enterPayAmount.class);
                    i.putExtra("flag", flag);
                    i.putExtra("brand", myBrand);
                    i.putExtra("terminal", myTerminal);
                    i.putExtra("mid", myMID);
                    // The unbilled flow sends an empty amount so the next screen asks for one,
                    // while the payfix and dabill branches pass the amount read from the code.
                    i.putExtra("amount", "");
                    i.putExtra("paymentcode", paymentcode);
                    startActivity(i);
                }
                // payfix qrcode
                else if (decryptStr.contains("payfix")) {
                    flag = "payfix";
                    paymentcode = "notdabill";
                    setInputQR(decryptStr);
                    Intent i = new Intent(getActivity(), enterPayAmount.class);
                    i.putExtra("flag", flag);
                    i.putExtra("brand", myBrand);
                    System.out.println("=== mybrand payfix " + myBrand);
                    i.putExtra("terminal", myTerminal);
                    i.putExtra("mid", myMID);
                    i.putExtra("amount", myAmount);
                    i.putExtra("paymentcode", paymentcode);
                    startActivity(i);
                }
                // dabill qrcode
                else if (decryptStr.contains("paydabill")) {
                    System.out.println("=== dabill decrypt " + decryptStr);
                    // For a bill code the flag sent is "paybill" rather than the marker text. The
                    // brand is sent under both the "brand" and "merchant" keys, together with the
                    // invoice number, date and time.
                    flag = "paybill";
                    paymentcode = "dabill";
                    setInputQR(decryptStr);
                    Intent i = new Intent(getActivity(), enterPayAmount.class);
                    i.putExtra("flag", flag);
                    i.putExtra("brand", myBrand);
                    i.putExtra("merchant", myBrand);
                    i.putExtra("terminal", myTerminal);
                    i.putExtra("mid", myMID);
                    i.putExtra("amount", myAmount);
                    i.putExtra("invtime", myInvtime);
                    i.putExtra("invdate", myInvdate);
                    i.putExtra("invno", myInvoice);
                    i.putExtra("paymentcode", paymentcode);
                    System.out.println("=== dabill mybrand " + myBrand);
                    System.out.println("=== dabill paymentcode " + paymentcode);
                    System.out.println("=== dabill flag " + flag);
                    startActivity(i);
                }
                //check deposit option
                else if (resultQR.contains("depositid")) {
                    System.out.println("=== aku masuk deposit");
                    System.out.println("=== read contain from qr: " + resultQR);
                    cashierStampWebCall();
                }
                // if other than that, then vibrate to indicate user fail to read the proper qrcode
                else {
                    System.out.println("=== vibrate fail scan");
                    Vibrator v = (Vibrator) getActivity().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // API 26 and later take a VibrationEffect, while older devices use the
                    // millisecond overload; both vibrate for 500 ms.
                    if (android.os.Build.VERSION.SDK_INT >= 26) {
                        v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        System.out.println("=== fail scan");
                        //deprecated in API 26
                        v.vibrate(500);
                    }
                    // After the vibration the scanner reopens, so a wrong code keeps the user in
                    // the scan loop.
                    startQR(cameraScanner.this);
                }

            }
            super.onActivityResult(requestCode, resultCode, data);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Configures the scanner for QR codes only, with locked orientation, camera id 0, no beep, no
     * saved barcode image and CaptureActivityPortrait as the capture screen.
     * forSupportFragment(this) routes the result to this fragment's onActivityResult rather than
     * the activity's; the fragment argument is not used.
     */
    public void startQR(Fragment fragment){
        IntentIntegrator integrator= IntentIntegrator.forSupportFragment(this); // `this` is the current Fragment
        integrator.setDesiredBarcodeFormats("QR_CODE");
        integrator.setOrientationLocked(true);
        integrator.setCameraId(0);
        integrator.setPrompt("Scan");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false); //to remove the beep
        integrator.setBarcodeImageEnabled(false);
        integrator.setCaptureActivity(CaptureActivityPortrait.class);
        integrator.initiateScan();
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
    }

    /**
     * Parses text of the form key<eq>value<and>key<eq>value into the payment fields. For
     * "command<eq>payfix<and>brand<eq>Shop<and>amount<eq>5.00" it sets myCommand to "payfix",
     * myBrand to "Shop" and myAmount to "5.00". Unknown keys are ignored, and fields whose keys
     * are absent keep their earlier values.
     */
    public void setInputQR(String qr){
        String[] nilaiawal;
        System.out.println("=== qr full str: "+ qr);
        nilaiawal = qr.split("<and>");

        for (String data : nilaiawal) {
            // The -1 limit keeps an empty value after "<eq>" as "" instead of dropping it. A
            // recognised key must still be followed by "<eq>", because tag[1] is read without a
            // length check.
            String[] tag = data.split("<eq>",-1);
            if (tag[0].equals("command")) {
                myCommand = tag[1];
                System.out.println("=== myCommand: "+ myCommand);
            }
            else if (tag[0].equals("brand")) {
                myBrand = tag[1];
                System.out.println("=== myBrand: "+ myBrand);
            }
            else if (tag[0].equals("merchant")) {
                myBrand = tag[1];
                System.out.println("=== myBrandmerchant: "+ myBrand);
            }
            else if (tag[0].equals("terminal")) {
                myTerminal = tag[1];
                System.out.println("=== myterminal: "+ myTerminal);
            }
            else if (tag[0].equals("mid")) {
                myMID = tag[1];
                System.out.println("=== myMID: "+ myMID);
            }
            else if (tag[0].equals("amount")) {
                myAmount = tag[1];
                System.out.println("=== myAmount: "+ myAmount);
            }
            else if (tag[0].equals("invno")) {
                myInvoice = tag[1];
                System.out.println("=== myInvoice: "+ myInvoice);
            }
            else if (tag[0].equals("invtime")) {
                myInvtime = tag[1];
                System.out.println("=== myInvtime: "+ myInvtime);
            }
            else if (tag[0].equals("invdate")) {
                myInvdate = tag[1];
                System.out.println("=== myInvdate: "+ myInvdate);
            }
        }
    }

    /**
     * Parses the cashier reply into the deposit fields, using the same key<eq>value<and> format.
     * mydamount is the value the success alert shows.
     */
    public void setinputdeposit(String qrcode){
        String[] nilaiawal;
        nilaiawal = qrcode.split("<and>");

        for (String data : nilaiawal) {
            String[] tag = data.split("<eq>",-1);

            if (tag[0].equals("brand")) {
                mydbrand = tag[1];
                System.out.println("=== mydbrand: "+ mydbrand);
            }
            else if (tag[0].equals("ref")) {
                mydref = tag[1];
                System.out.println("=== mydref: "+ mydref);
            }
            else if (tag[0].equals("amount")) {
                mydamount= tag[1];
                System.out.println("=== mydamount: "+ mydamount);
            }
            else if (tag[0].equals("date")) {
                myddate = tag[1];
                System.out.println("=== myddate: "+ myddate);
            }
            else if (tag[0].equals("time")) {
                mydtime = tag[1];
                System.out.println("=== mydtime: "+ mydtime);
            }

        }
    }

    /**
     * Reads the server base URL from the stored "switch" file and appends cashierstamp.php, the
     * raw scanned query and the authentication string. It then sends a GET request asynchronously
     * through Firebase Performance's OkHttp wrapper.
     */
    public void cashierStampWebCall() {

        //read switch
        myAndroidFile = new androidFile();
        myAndroidFile.setPath("switch");
        try {
            // If the read throws, switchUrl keeps whatever value it held before.
            switchUrl = myAndroidFile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The authentication suffix begins with "&", so it joins onto the scanned query string as
        // further parameters.
        String cashierextra = authenticationStr();

        String urlnopay = switchUrl + "cashierstamp.php?" + resultQR + cashierextra;
        OkHttpClient client = new OkHttpClient();
        // credentials are left out of the log
        System.out.println("=== cashierStamp webcall = " + switchUrl + "cashierstamp.php?" + resultQR);
        Call call1 = client.newCall(new Request.Builder().url(urlnopay).build());

        // Both callbacks run off the main thread, which is why alerts go through runOnUiThread
        // here and in myerroralert.
        FirebasePerfOkHttpClient.enqueue(call1, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

                // The null check lets the failure path finish when no progress dialog was created.
                if (pdialog != null) {
                    pdialog.cancel();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The whole response body is read into text. A reply counts as a success only if
                // it contains "<stamped>"; any other text shows the server communication error.
                requestId = mygeneralfunction.responseText(response);
                System.out.println(" === cashierstamp.php return: " + requestId);

                if (requestId.contains("<stamped>")) {

                    // The deposit fields are parsed before the UI task is posted, so mydamount is
                    // already set when the success title is built.
                    setinputdeposit(requestId);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            myAlert.alertstatus();
                            myAlert.myalertstatus.show();
                            myAlert.tvTittle.setText("Successful Deposit BND "+mydamount);
                            myAlert.imStatus.setImageResource(R.drawable.successdark);
                            // The success alert stays for 2000 ms, then closes and opens the
                            // newFace screen.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    myAlert.myalertstatus.dismiss();
                                    startActivity(new Intent(getActivity(), newFace.class));
                                }
                            }, 2000);
                        }
                    });

                    // The balance is taken from the reply's "bal" key and written to the "bal"
                    // file, replacing the stored balance. This runs on the network thread while
                    // the alert shows.
                    if (requestId.contains("bal")) {
                        System.out.println("=== bal in enterpayamount: ");
                        String[] nilaiawal;
                        nilaiawal = requestId.split("<and>");

                        for (String data : nilaiawal) {
                            String[] tag = data.split("<eq>");

                            if (tag[0].equals("bal")) {
                                bal = tag[1];
                                System.out.println("=== bal enterpayAmount: " + bal);
                            }
                        }

                        //replace bal file
                        myBalFile = new androidFile();

                        myBalFile.setPath("bal");
                        myBalFile.save(bal);
                    }


                }
                else {
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }

            }

        });

    }

    // authentication query string for the web call
    public String authenticationStr (){

        // Builds "&phone=...&pin=..." from a newly loaded profile and appends the security
        // helper's ticket text. A profile load failure only prints the stack trace.
        try {
            myProfileclass = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String authen = "&phone=" + myProfileclass.myPhone +
                "&pin=" + myProfileclass.myPin +
                mySecurity.generateTicket();

        return authen;
    }
    /**
     * Shows the error alert with the given title, message and image resource ids on the UI thread,
     * so it can be called from network callbacks.
     */
    public void myerroralert(int mytittle, int mymessage, int myimage){
        getActivity().runOnUiThread(new Runnable() {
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
}
