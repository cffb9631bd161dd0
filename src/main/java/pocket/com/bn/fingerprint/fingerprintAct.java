/*
 * Confirms a pending payment, purchase or membership action with the device fingerprint, or with a
 * PIN that a web call checks, and passes the flow's data on through private shared preferences.
 * onCreate reads the intent extras into fields chosen by the flag string and shows the fingerprint
 * alert. Where the device has fingerprint hardware, permission, enrolled prints and a secure lock
 * screen, it creates a keystore key, initialises a cipher with it, starts authentication through
 * fingerprinthandler and then writes the flow's fields to preferences. clickPincode swaps in a PIN
 * dialog whose entry goes through confirmsecurepinWebCall to confirmSecurePinFinisher, which
 * writes the same preferences and opens fingerprintstatusAct. clickBack leaves for the screen that
 * matches the flag, which every method branches on.
 */
package pocket.com.bn.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.deals.dealservices.dealserviceAct;
import pocket.com.bn.deals.mycoupons.voucherCouponActs;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.fingerprint.fingerprinthandler;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.pinview;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.membership.membershipcardAct;
import pocket.com.bn.messages.biller;
import pocket.com.bn.tapau.restaurant.restaurant.restaurantList;
import pocket.com.bn.withdrawalAct;

/**
 * One activity serves every payment flow in the app. The flag extra decides which fields are read,
 * which preference keys are written and where the back button leads, so a new flow needs matching
 * branches in onCreate's intent block, onCreate's preference block, confirmSecurePinFinisher and
 * clickBack.
 */
public class fingerprintAct extends AppCompatActivity{
    /**
     * Loading layout, made visible at the same moment as the fingerprint alert in onCreate.
     */
    LinearLayout lyloading;
    /**
     * flag is the route key read from the intent. Some branches test it with equals and others
     * with contains, and the preference blocks reassign it to a canonical name such as "dealcard",
     * so later checks and clickBack see the canonical value. myOrderRef and myMerchantId are set
     * only for "paymentcardtopup".
     */
    String flag, myOrderRef,myMerchantId;
    /**
     * Fields shared by most card and wallet flows. The extra key each one comes from changes by
     * flow: "getuseramount" in most flows, but "amount" for instalment, tapaucard, topup and
     * paymentcarddiscvoucher.
     */
    String amount,cardToken,cardSlot,midNo,terminalNo,merchantName,signed;
    /**
     * Voucher and coupon details, filled only for "fromVoucherCoupon". They are stored in
     * preferences and passed back to voucherCouponActs from clickBack.
     */
    String myGiftPhone, myGiftMsg, myGiftDate, myGiftTime, myCategory, myReceiveddate, myExpirydate, myImgUrlvoucher, mylocation, mymerchantName,  myAmount,   myshareable, myOrderid, mystatus, mymsg, myMsg, myMid, myDealtype, myStartdate, myPromono,  myquantity;
    /**
     * Alias of the AES key that generateKey creates and cipherInit loads from the Android
     * keystore; both methods must use the same alias.
     */
    private static final String KEY_NAME = "AndroHub";
    /**
     * Voucher number. It is read from "vno" in most voucher flows and from "discvno" for
     * "paymentcarddiscvoucher".
     */
    String refvoucher;
    String typevoucher;
    /**
     * PIN that was last sent for checking, kept so that confirmSecurePinFinisher can pass it to
     * fingerprintstatusAct as the "pin" extra.
     */
    String mysec;
    /**
     * Withdrawal details, read only when flag equals "withdrawal".
     */
    String myBankName,myAccNo,myWithAmount;
    /**
     * Membership id, name and duration. myduration is also reused for the instalment duration.
     */
    String myid, myname, myduration;
    /**
     * Applicant details for "addnewmembership", copied straight from the extras into preferences.
     */
    String mybruic,mymalayic,mytypemember,mydob,myemail,myaddress,general;
    String mynamevita;
    /**
     * Instalment values. myRemark also carries the biller "tagval" extra, and myFee holds the
     * "downpay" extra.
     */
    String myMethod, myFee,myRemark, myMonthly, myCharge, myInitmin, myTokenset;
    String mytime;
    /**
     * Set for tapaucard (paytype and the "type" extra) and for paymentcarddiscvoucher
     * (typecoupon).
     */
    String mypaytype,myEatsSelection,typeCoupon;
    /**
     * Biller and instalment reference with invoice date and time. The dabill flows keep their
     * invoice fields in the separate myInvoice group below.
     */
    String ref/*for biller*/, invdate, invtime, issueddate;
    String myInvoice, myInvdate, myInvtime;
    /**
     * Wrapper for the dialogs this activity uses: the fingerprint prompt, the status dialog, the
     * PIN dialog and the error view fields set in myerroralert.
     */
    alert myAlert;
    generalFunction mygeneralfunction;
    /**
     * Source of the phone number sent with the PIN check. It stays null if its constructor throws
     * in onCreate.
     */
    profileClass myprofile;
    static Dialog myDialog;
    //for fingerprint
    private KeyStore keyStore;
    /**
     * AES/CBC/PKCS7 cipher initialised by cipherInit and wrapped in the CryptoObject that
     * fingerprint authentication unlocks.
     */
    private Cipher cipher;

    /**
     * Setup runs in four steps: build the helpers and show the prompt, read the flow's extras,
     * check that fingerprint authentication is possible, then start authentication and save the
     * flow's fields. Each later step depends on the flag read in the second.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);

        //declare profile class and generalfuction class
        try {
            // profileClass declares an IOException. It is caught and only printed here, so the
            // activity carries on even when the profile could not be loaded.
            myprofile = new profileClass();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        mygeneralfunction = new generalFunction();
        myAlert = new alert(fingerprintAct.this);////////////alert
        lyloading = (LinearLayout)findViewById(R.id.lyloading);

        // onCreate already runs on the UI thread, so this Runnable runs at once and the
        // fingerprint alert and loading view appear before any extras are read.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alertfingerauth();//////////////alert
                myAlert.myalertfingerauth.show();//////////////alert
                lyloading.setVisibility(View.VISIBLE);
            }
        });

        // getExtras and the "flag" extra are dereferenced with no null check, so every caller must
        // supply at least a flag extra.
        Intent mybundle = getIntent();
        Bundle myextra = mybundle.getExtras();

        flag = myextra.getString("flag");

        // Each flow block below reads its own extras. The blocks are independent ifs, not
        // else-ifs, so a flag that passes several contains tests runs every matching block.
        if(flag.equals("withdrawal")){
            myBankName = myextra.getString("bankname");
            myAccNo = myextra.getString("accno");
            myWithAmount = myextra.getString("amount");
        }

        // contains rather than equals, so "paymentwalletdabill" and "paymentwalletvoucher" also
        // run this block. Their own blocks then read the same merchant fields again and add
        // invoice or voucher data.
        if(flag.contains("paymentwallet")){
            merchantName = myextra.getString("merchantname");
            terminalNo = myextra.getString("terminalno");
            midNo = myextra.getString("midno");
            amount = myextra.getString("getuseramount");
            signed = myextra.getString("signed");
        }

        // equals, so "paymentcarddabill" and "paymentcarddiscvoucher" skip this block and are
        // handled by their own blocks.
        if(flag.equals("paymentcard")){

            merchantName = myextra.getString("merchantname");

            terminalNo = myextra.getString("terminalno");
            midNo = myextra.getString("midno");
            amount = myextra.getString("getuseramount");
            cardSlot = myextra.getString("cardslot");
            cardToken = myextra.getString("cardtoken");
            signed = myextra.getString("signed");
            System.out.println("=== signed "+signed);
            System.out.println("=== flag paymentcard "+flag);
        }


        // Wallet payment of an invoice. It repeats the base wallet fields and adds the invoice
        // number, date and time from "invno", "invdate" and "invtime".
        if(flag.contains("paymentwalletdabill")){
            merchantName = myextra.getString("merchantname");
            terminalNo = myextra.getString("terminalno");
            midNo = myextra.getString("midno");
            amount = myextra.getString("getuseramount");
            signed = myextra.getString("signed");

            myInvdate = myextra.getString("invdate");
            myInvtime = myextra.getString("invtime");
            myInvoice = myextra.getString("invno");
        }

        // Card form of the invoice payment, with card slot and token added to the wallet fields.
        if(flag.equals("paymentcarddabill")){

            merchantName = myextra.getString("merchantname");
            terminalNo = myextra.getString("terminalno");
            midNo = myextra.getString("midno");
            amount = myextra.getString("getuseramount");
            cardSlot = myextra.getString("cardslot");
            cardToken = myextra.getString("cardtoken");
            signed = myextra.getString("signed");

            myInvdate = myextra.getString("invdate");
            myInvtime = myextra.getString("invtime");
            myInvoice = myextra.getString("invno");

            System.out.println("=== dabill signed "+signed);
            System.out.println("=== dabill flag paymentcard "+flag);
        }

        // Wallet payment with a voucher number from "vno".
        if(flag.contains("paymentwalletvoucher")){
            merchantName = myextra.getString("merchantname");
            terminalNo = myextra.getString("terminalno");
            midNo = myextra.getString("midno");
            amount = myextra.getString("getuseramount");
            signed = myextra.getString("signed");

            refvoucher = myextra.getString("vno");
        }

        // payunbill, frommerchantselection, payfix and proceedpaymentbill read the same set of
        // extras: merchant and card data plus voucher number and voucher type.
        if(flag.equals("payunbill")){

            merchantName = myextra.getString("merchantname");
            terminalNo = myextra.getString("terminalno");
            midNo = myextra.getString("midno");
            amount = myextra.getString("getuseramount");
            cardSlot = myextra.getString("cardslot");
            cardToken = myextra.getString("cardtoken");
            signed = myextra.getString("signed");

            //voucher
            refvoucher = myextra.getString("vno");
            typevoucher = myextra.getString("type");

            System.out.println("=== signed "+signed);
            System.out.println("=== flag paymentcard "+flag);
            System.out.println("=== refvoucher "+refvoucher);
        }

        if(flag.equals("frommerchantselection")){

            merchantName = myextra.getString("merchantname");
            terminalNo = myextra.getString("terminalno");
            midNo = myextra.getString("midno");
            amount = myextra.getString("getuseramount");
            cardSlot = myextra.getString("cardslot");
            cardToken = myextra.getString("cardtoken");
            signed = myextra.getString("signed");

            //voucher
            refvoucher = myextra.getString("vno");
            typevoucher = myextra.getString("type");

            System.out.println("=== signed "+signed);
            System.out.println("=== flag paymentcard "+flag);
            System.out.println("=== refvoucher "+refvoucher);
        }

        if(flag.equals("payfix")){

            merchantName = myextra.getString("merchantname");
            terminalNo = myextra.getString("terminalno");
            midNo = myextra.getString("midno");
            amount = myextra.getString("getuseramount");
            cardSlot = myextra.getString("cardslot");
            cardToken = myextra.getString("cardtoken");
            signed = myextra.getString("signed");

            //voucher
            refvoucher = myextra.getString("vno");
            typevoucher = myextra.getString("type");

            System.out.println("=== signed "+signed);
            System.out.println("=== flag paymentcard "+flag);
            System.out.println("=== refvoucher "+refvoucher);
        }

        if(flag.equals("proceedpaymentbill")){

            merchantName = myextra.getString("merchantname");
            terminalNo = myextra.getString("terminalno");
            midNo = myextra.getString("midno");
            amount = myextra.getString("getuseramount");
            cardSlot = myextra.getString("cardslot");
            cardToken = myextra.getString("cardtoken");
            signed = myextra.getString("signed");

            //voucher
            refvoucher = myextra.getString("vno");
            typevoucher = myextra.getString("type");

            System.out.println("=== signed "+signed);
            System.out.println("=== flag paymentcard "+flag);
            System.out.println("=== refvoucher "+refvoucher);
        }

        // Discount voucher flow. The amount comes from "amount", not "getuseramount", and the
        // voucher number from "discvno". The coupon type is kept apart from the voucher type.
        if(flag.equals("paymentcarddiscvoucher")){//voucher

            merchantName = myextra.getString("merchantname");
            terminalNo = myextra.getString("terminalno");
            midNo = myextra.getString("midno");
            amount = myextra.getString("amount");
            cardSlot = myextra.getString("cardslot");
            cardToken = myextra.getString("cardtoken");
            signed = myextra.getString("signed");

            refvoucher = myextra.getString("discvno");//voucher
            typeCoupon = myextra.getString("typecoupon");

            typevoucher = myextra.getString("type");

            System.out.println("=== signed "+signed);
            System.out.println("=== flag paymentcard "+flag);
            System.out.println("=== refvoucher "+refvoucher);
        }

        // Biller extras use the shorter keys "merchant" and "terminal". The "tagval" value is kept
        // in myRemark.
        if (flag.equals("biller")) {
            merchantName= myextra.getString("merchant");
            terminalNo = myextra.getString("terminal");
            midNo = myextra.getString("midno");
            amount = myextra.getString("getuseramount");
            cardSlot = myextra.getString("cardslot");
            cardToken = myextra.getString("cardtoken");
            invdate = myextra.getString("invdate");
            invtime = myextra.getString("invtime");
            ref = myextra.getString("ref");

            signed = myextra.getString("signed");
            myRemark = myextra.getString("tagval");
            System.out.println("=== signed blr finger "+signed);
            System.out.println("=== tagval blr finger "+myRemark);
        }

        // Instalment reads the biller fields plus the token set, charge, minimum, duration and
        // down payment. The amount comes from "amount".
        if (flag.equals("instalment")) {
            System.out.println("===flag instalment ");
            merchantName= myextra.getString("merchant");
            terminalNo = myextra.getString("terminal");
            midNo = myextra.getString("midno");
            amount = myextra.getString("amount");
            cardSlot = myextra.getString("cardslot");
            cardToken = myextra.getString("cardtoken");
            invdate = myextra.getString("invdate");
            invtime = myextra.getString("invtime");
            ref = myextra.getString("ref");

            signed = myextra.getString("signed");
            myRemark = myextra.getString("tagval");
            myTokenset = myextra.getString("tokenset");
            myCharge = myextra.getString("charge");
            myInitmin = myextra.getString("initmin");
            myduration = myextra.getString("duration");
            myFee = myextra.getString("downpay");
            System.out.println("=== myFee instl finger "+myFee);
            System.out.println("=== signed instl finger "+signed);
            System.out.println("=== myInitmin instl finger "+myInitmin);
            System.out.println("=== tagval instl finger "+myRemark);
            System.out.println("=== myMonthly charge finger "+myCharge);
            System.out.println("=== downpay charge finger "+myFee);
        }

        // No extras are read for wallet deals or wallet takeaway. Only the flag is later written
        // to preferences for them.
        if (flag.contains("dealwallet")) {


        }

        // Deal card flow, read with the merchant-payment key names; the card slot and token are
        // read twice with the same keys.
        if (flag.contains("dealcard")) {
            merchantName= myextra.getString("merchantname");
            amount = myextra.getString("getuseramount");
            terminalNo = myextra.getString("terminalno");
            midNo = myextra.getString("midno");
            cardSlot = myextra.getString("cardslot");
            cardToken = myextra.getString("cardtoken");
            cardSlot = myextra.getString("cardslot");
            cardToken = myextra.getString("cardtoken");
            signed = myextra.getString("signed");
            System.out.println("=== signed deals "+signed);
        }

        if (flag.contains("tapauwallet")) {

        }

        // Takeaway card flow. Its extras use "mid", "terminal" and "restname" in place of the
        // merchant-payment keys, and "type" carries the eats selection.
        if (flag.contains("tapaucard")) {

            amount = myextra.getString("amount");
            mytime = myextra.getString("time");
            mypaytype = myextra.getString("paytype");
            cardSlot = myextra.getString("cardslot");
            cardToken = myextra.getString("cardtoken");

            midNo = myextra.getString("mid");
            terminalNo = myextra.getString("terminal");
            merchantName= myextra.getString("restname");
            signed = myextra.getString("signed");
            myEatsSelection = myextra.getString("type");

            System.out.println("=== signed tapau "+signed);
            System.out.println("=== mypaytype tapau "+mypaytype);
            System.out.println("=== midNo tapau "+midNo);
            System.out.println("=== mytime tapau "+mytime);
            System.out.println("=== amount tapau "+amount);
            System.out.println("=== terminal tapau "+terminalNo);
            System.out.println("=== myEatsSelection tapau "+myEatsSelection);
        }

        // Membership renewal paid by card. Reassigning flag to the value it already equals has no
        // effect.
        if (flag.equals("paymentcardmembership")) {
            flag = "paymentcardmembership";
            midNo = myextra.getString("mid");
            myid = myextra.getString("id");
            myname = myextra.getString("name");
            myduration = myextra.getString("duration");
            cardToken = myextra.getString("cardtoken");
            cardSlot = myextra.getString("cardslot");
            amount = myextra.getString("getuseramount");
            signed = myextra.getString("signed");

        }

        // New membership sign-up. The "name" extra fills both myname and mynamevita, so both
        // always hold the same value.
        if (flag.equals("addnewmembership")) {
            midNo = myextra.getString("mid");
            myname = myextra.getString("name");/**for merchant name**/
            mynamevita = myextra.getString("name");/**for membername2**/
            mybruic= myextra.getString("bruic");
            mymalayic = myextra.getString("myic");
            mytypemember= myextra.getString("type");
            mydob = myextra.getString("dob");
            myemail= myextra.getString("email");
            myaddress = myextra.getString("address");
            cardToken = myextra.getString("cardtoken");
            cardSlot = myextra.getString("cardslot");
            amount = myextra.getString("getuseramount");
            signed = myextra.getString("signed");
            general = myextra.getString("general");

            System.out.println("=== myname addmember "+myname);

        }

        // Voucher details are read only so they can be written to preferences or sent back to
        // voucherCouponActs; "category" is read twice with the same key.
        if (flag.equals("fromVoucherCoupon")) {
            flag = "fromVoucherCoupon";
            ref = myextra.getString("ref");
            myCategory = myextra.getString("category");
            myGiftPhone = myextra.getString("giftPhone");
            myGiftMsg = myextra.getString("giftMsg");
            myReceiveddate = myextra.getString("receiveddate");
            myExpirydate = myextra.getString("expirydate");
            myImgUrlvoucher = myextra.getString("imageurl");
            mylocation = myextra.getString("location");
            mymerchantName = myextra.getString("merchant");
            myAmount = myextra.getString("amount");
            myCategory = myextra.getString("category");
            myshareable = myextra.getString("shareable");
            myOrderid = myextra.getString("orderid");
            mymsg= myextra.getString("msg");
            myStartdate = myextra.getString("startdate");
            mystatus = myextra.getString("status");
            myquantity = myextra.getString("quantity");
            myPromono = myextra.getString("promono");
            myMid = myextra.getString("mid");
            myDealtype = myextra.getString("dealtype");
            myGiftDate = myextra.getString("giftdate");
            myGiftTime = myextra.getString("gifttime");

            System.out.println("=== giftmsg print "+myGiftMsg);
        }

        // Card top-up. The "merchant" extra here goes to myMerchantId, not merchantName, and the
        // order reference comes from "orderRef".
        if (flag.equals("paymentcardtopup")) {

            terminalNo = myextra.getString("terminalno");
            amount = myextra.getString("amount");
            myOrderRef = myextra.getString("orderRef");
            myMerchantId = myextra.getString("merchant");
            cardSlot = myextra.getString("cardslot");
            cardToken = myextra.getString("cardtoken");
            signed = myextra.getString("signed");

            System.out.println("=== paymentcardtopup signed "+signed);
            System.out.println("=== paymentcardtopup flag "+flag);

        }


        // FingerprintManager exists only from API 23. On older devices none of the checks below
        // run, so only the alert shown above is on screen.
        if (Build.VERSION.SDK_INT >= 23) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

            // The checks are nested so that each failure shows its own message and stops the flow:
            // no hardware, missing permission, no enrolled print, then an insecure lock screen.
            if(fingerprintManager!=null && fingerprintManager.isHardwareDetected()){
                // USE_FINGERPRINT is a normal-level permission, so this check fails only if the
                // manifest lacks it. The toast is the only reaction.
                if(ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,"Fingerprint is not set", Toast.LENGTH_LONG).show();
                }else{
                    // With no enrolled print, only the flag is stored before the error status is
                    // shown. None of the flow's other fields are written on this path.
                    if(!fingerprintManager.hasEnrolledFingerprints()){
                        SharedPreferences myalert = getSharedPreferences("", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = myalert.edit();
                        editor.putString("flag", flag);
                        editor.commit();

                        // Status dialog with an error icon. The Timer below dismisses it after
                        // 3000 ms and then cancels itself so its thread ends.
                        myAlert.alertstatus();//////////////alert
                        myAlert.myalertstatus.show();//////////////alert
                        myAlert.tvTittle.setText("Touch ID authentication is error. Please Try Again");
                        myAlert.imStatus.setImageResource(R.drawable.untickgrey);

                        final Timer t = new Timer();
                        t.schedule(new TimerTask() {
                            public void run() {
                                myAlert.myalertstatus.dismiss(); // when the task active then close the dialog
                                t.cancel();
                            }
                        }, 3000);

                        System.out.println("=== sini not register");

                        Toast.makeText(this,"Fingerprint is not registered", Toast.LENGTH_LONG).show();
                    }else {
                        // An insecure keyguard means keys that require user authentication cannot
                        // be used, so the key is not generated on this path.
                        if(!keyguardManager.isKeyguardSecure()){
                            Toast.makeText(this,"Lock screen setting disable", Toast.LENGTH_LONG).show();

                        }else{
                            Toast.makeText(this,"Place your Finger on Scanner to Access the App.", Toast.LENGTH_LONG).show();
                            // A fresh key is generated under KEY_NAME on each pass before
                            // cipherInit loads it, so generateKey must run first.
                            generateKey();


                            // cipherInit returns false only when the key has been permanently
                            // invalidated. In that case authentication is not started and no
                            // preferences are written.
                            if(cipherInit()){
                                // The cipher is wrapped so that the key, which was created with
                                // user authentication required, becomes usable only after a
                                // fingerprint match.
                                FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                                // The helper receives this activity as its context and takes over
                                // the authentication callbacks; this method does not wait for a
                                // result.
                                fingerprinthandler helper = new fingerprinthandler(this);
                                helper.startAuth(fingerprintManager, cryptoObject);

                                // The flow's fields are written after authentication has started
                                // and are committed together at the end of this block.
                                SharedPreferences myalert = getSharedPreferences("", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = myalert.edit();

                                // Each block below writes the fields read for one flow, under
                                // preference keys that mostly match the extra keys. The exceptions
                                // are noted where they occur.
                                if(flag.equals("withdrawal")){
                                    flag = "withdrawal";

                                    editor.putString("flag", "withdrawal");
                                    editor.putString("bankname", myBankName);
                                    editor.putString("accno", myAccNo);
                                    editor.putString("amount", myWithAmount);

                                }

                                // This excludes the two longer wallet flags, which contain
                                // "paymentwallet", so that each wallet flow writes only its own
                                // block. For example, "paymentwalletvoucher" fails this test and
                                // is handled at the voucher block below.
                                if(flag.contains("paymentwallet") && !flag.contains("paymentwalletdabill") && !flag.contains("paymentwalletvoucher")){
                                    flag = "paymentwallet";

                                    editor.putString("flag", "paymentwallet");
                                    editor.putString("merchantname", merchantName);
                                    editor.putString("terminalno", terminalNo);
                                    editor.putString("midno", midNo);
                                    editor.putString("getuseramount", amount);
                                    editor.putString("signed", signed);
                                }

                                // Plain card payment, where flag equals "paymentcard".
                                if(flag.equals("paymentcard")){
                                    flag = "paymentcard";

                                    editor.putString("flag", "paymentcard");
                                    editor.putString("merchantname", merchantName);
                                    editor.putString("terminalno", terminalNo);
                                    editor.putString("midno", midNo);
                                    editor.putString("getuseramount", amount);
                                    editor.putString("cardslot", cardSlot);
                                    editor.putString("cardtoken", cardToken);
                                    editor.putString("signed", signed);

                                    System.out.println("=== signed 1 card ="+signed);
                                    System.out.println("=== flag 1 card ="+flag);
                                }


                                // Invoice fields are written under the same keys they were read
                                // from: "invdate", "invtime" and "invno".
                                if(flag.contains("paymentwalletdabill")){
                                    flag = "paymentwalletdabill";

                                    editor.putString("flag", "paymentwalletdabill");
                                    editor.putString("merchantname", merchantName);
                                    editor.putString("terminalno", terminalNo);
                                    editor.putString("midno", midNo);
                                    editor.putString("getuseramount", amount);
                                    editor.putString("signed", signed);

                                    editor.putString("invdate", myInvdate);
                                    editor.putString("invtime", myInvtime);
                                    editor.putString("invno", myInvoice);
                                }

                                // Card invoice payment. Its keys match the wallet invoice block
                                // with "cardslot" and "cardtoken" added.
                                if(flag.equals("paymentcarddabill")){
                                    flag = "paymentcarddabill";

                                    editor.putString("flag", "paymentcarddabill");
                                    editor.putString("merchantname", merchantName);
                                    editor.putString("terminalno", terminalNo);
                                    editor.putString("midno", midNo);
                                    editor.putString("getuseramount", amount);
                                    editor.putString("cardslot", cardSlot);
                                    editor.putString("cardtoken", cardToken);
                                    editor.putString("signed", signed);

                                    editor.putString("invdate", myInvdate);
                                    editor.putString("invtime", myInvtime);
                                    editor.putString("invno", myInvoice);


                                    System.out.println("=== dabill signed 1 card ="+signed);
                                    System.out.println("=== dabill flag 1 paymentcarddabill ="+flag);
                                }

                                // Voucher wallet payment. It stores the wallet fields plus "vno".
                                if(flag.contains("paymentwalletvoucher")){
                                    flag = "paymentwalletvoucher";

                                    editor.putString("flag", "paymentwalletvoucher");
                                    editor.putString("merchantname", merchantName);
                                    editor.putString("terminalno", terminalNo);
                                    editor.putString("midno", midNo);
                                    editor.putString("getuseramount", amount);
                                    editor.putString("signed", signed);
                                    editor.putString("vno", refvoucher);//voucher


                                }

                                // proceedpaymentbill, payunbill, frommerchantselection and payfix
                                // store the same keys, so their consumers read identical
                                // preferences and tell the flows apart by "flag" alone.
                                if(flag.equals("proceedpaymentbill")){
                                    flag = "proceedpaymentbill";

                                    editor.putString("flag", "proceedpaymentbill");
                                    editor.putString("merchantname", merchantName);
                                    editor.putString("terminalno", terminalNo);
                                    editor.putString("midno", midNo);
                                    editor.putString("getuseramount", amount);
                                    editor.putString("cardslot", cardSlot);
                                    editor.putString("cardtoken", cardToken);
                                    editor.putString("signed", signed);

                                    editor.putString("vno", refvoucher);//voucher
                                    editor.putString("type", typevoucher);//voucher

                                    System.out.println("=== signed 1 card ="+signed);
                                    System.out.println("=== flag 1 card ="+flag);
                                    System.out.println("=== refvoucher 1 card ="+refvoucher);
                                }

                                if(flag.equals("payunbill")){
                                    flag = "payunbill";

                                    editor.putString("flag", "payunbill");
                                    editor.putString("merchantname", merchantName);
                                    editor.putString("terminalno", terminalNo);
                                    editor.putString("midno", midNo);
                                    editor.putString("getuseramount", amount);
                                    editor.putString("cardslot", cardSlot);
                                    editor.putString("cardtoken", cardToken);
                                    editor.putString("signed", signed);

                                    editor.putString("vno", refvoucher);//voucher
                                    editor.putString("type", typevoucher);

                                    System.out.println("=== signed 1 card ="+signed);
                                    System.out.println("=== flag 1 card ="+flag);
                                    System.out.println("=== refvoucher 1 card ="+refvoucher);
                                }

                                if(flag.equals("frommerchantselection")){
                                    flag = "frommerchantselection";

                                    editor.putString("flag", "frommerchantselection");
                                    editor.putString("merchantname", merchantName);
                                    editor.putString("terminalno", terminalNo);
                                    editor.putString("midno", midNo);
                                    editor.putString("getuseramount", amount);
                                    editor.putString("cardslot", cardSlot);
                                    editor.putString("cardtoken", cardToken);
                                    editor.putString("signed", signed);

                                    editor.putString("vno", refvoucher);//voucher
                                    editor.putString("type", typevoucher);

                                    System.out.println("=== signed 1 card ="+signed);
                                    System.out.println("=== flag 1 card ="+flag);
                                    System.out.println("=== refvoucher 1 card ="+refvoucher);
                                }

                                if(flag.equals("payfix")){
                                    flag = "payfix";

                                    editor.putString("flag", "payfix");
                                    editor.putString("merchantname", merchantName);
                                    editor.putString("terminalno", terminalNo);
                                    editor.putString("midno", midNo);
                                    editor.putString("getuseramount", amount);
                                    editor.putString("cardslot", cardSlot);
                                    editor.putString("cardtoken", cardToken);
                                    editor.putString("signed", signed);

                                    editor.putString("vno", refvoucher);//voucher
                                    editor.putString("type", typevoucher);

                                    System.out.println("=== signed 1 card ="+signed);
                                    System.out.println("=== flag 1 card ="+flag);
                                    System.out.println("=== refvoucher 1 card ="+refvoucher);
                                }

                                // The keys mirror the extras read: "amount" for the amount and
                                // "discvno" for the voucher number.
                                if(flag.equals("paymentcarddiscvoucher")){
                                    flag = "paymentcarddiscvoucher";

                                    editor.putString("flag", "paymentcarddiscvoucher");
                                    editor.putString("merchantname", merchantName);
                                    editor.putString("terminalno", terminalNo);
                                    editor.putString("midno", midNo);
                                    editor.putString("amount", amount);
                                    editor.putString("cardslot", cardSlot);
                                    editor.putString("cardtoken", cardToken);
                                    editor.putString("signed", signed);

                                    editor.putString("discvno", refvoucher);//voucher
                                    editor.putString("type", typevoucher);

                                    editor.putString("typecoupon", typeCoupon);

                                    System.out.println("=== signed 1 card ="+signed);
                                    System.out.println("=== flag 1 card ="+flag);
                                    System.out.println("=== refvoucher 1 card ="+refvoucher);
                                }

                                // Only the flag is stored, because no extras were read for this
                                // flow.
                                if (flag.contains("dealwallet")) {
                                    flag = "dealwallet";

                                    editor.putString("flag", "dealwallet");
                                }

                                // The deal fields were read as "midno", "terminalno" and
                                // "merchantname" but are stored as "mid", "terminal" and
                                // "merchant".
                                if (flag.contains("dealcard")) {
                                    flag = "dealcard";

                                    editor.putString("flag", "dealcard");
                                    editor.putString("mid", midNo);
                                    editor.putString("terminal", terminalNo);
                                    editor.putString("merchant", merchantName);
                                    editor.putString("getuseramount", amount);
                                    editor.putString("cardslot", cardSlot);
                                    editor.putString("cardtoken", cardToken);
                                    editor.putString("signed", signed);

                                    System.out.println("=== slot (fingerprintact): " + cardSlot);
                                    System.out.println("=== token (fingerprintact): " + cardSlot);
                                }

                                if (flag.contains("tapauwallet")) {
                                    flag = "tapauwallet";

                                    editor.putString("flag", "tapauwallet");

                                }

                                // The restaurant name read from "restname" is stored as
                                // "merchant". The eats selection goes under "type".
                                if (flag.contains("tapaucard")) {
                                    flag = "tapaucard";

                                    editor.putString("flag", "tapaucard");
                                    editor.putString("mid", midNo);
                                    editor.putString("paytype", mypaytype);
                                    editor.putString("terminal", terminalNo);
                                    editor.putString("merchant", merchantName);
                                    editor.putString("amount", amount);
                                    editor.putString("cardslot", cardSlot);
                                    editor.putString("cardtoken", cardToken);
                                    editor.putString("time", mytime);
                                    editor.putString("signed", signed);
                                    editor.putString("type", myEatsSelection);

                                    System.out.println("=== slot (fingerprintact): " + cardSlot);
                                    System.out.println("=== token (fingerprintact): " + cardSlot);
                                    System.out.println("=== merchantName (fingerprintact): " + merchantName);
                                    System.out.println("=== mypaytype (fingerprintact): " + mypaytype);
                                    System.out.println("=== terminalNo (fingerprintact): " + terminalNo);
                                    System.out.println("=== myEatsSelection (fingerprintact): " + myEatsSelection);
                                }

                                // Membership renewal. It stores the fields read for this flag
                                // under the same keys.
                                if (flag.equals("paymentcardmembership")) {
                                    flag = "paymentcardmembership";

                                    editor.putString("flag", "paymentcardmembership");
                                    editor.putString("mid", midNo);
                                    editor.putString("id", myid);
                                    editor.putString("name", myname);
                                    editor.putString("duration", myduration);
                                    editor.putString("cardtoken", cardToken);
                                    editor.putString("cardslot", cardSlot);
                                    editor.putString("getuseramount", amount);
                                    editor.putString("signed", signed);

                                }

                                // Writes the flag variable, which equals "biller" here. "tagname"
                                // is always the constant "invno", while "tagval" holds the remark
                                // read from the intent.
                                if (flag.equals("biller")) {
                                    flag = "biller";
                                    System.out.println("=== in biller flag");

                                    editor.putString("flag", flag);
                                    editor.putString("mid", midNo);
                                    editor.putString("terminal", terminalNo);
                                    editor.putString("merchant", merchantName);
                                    editor.putString("cardtoken", cardToken);
                                    editor.putString("cardslot", cardSlot);
                                    editor.putString("invdate", invdate);
                                    editor.putString("invtime", invtime);
                                    editor.putString("getuseramount", amount);
                                    editor.putString("ref", ref);

                                    editor.putString("tagval", myRemark);
                                    editor.putString("tagname", "invno");
                                    editor.putString("signed", signed);
                                    System.out.println("=== signed " + signed);

                                }

                                // Instalment stores the biller fields plus the instalment values.
                                // "monthly" comes from myMonthly, which no extra in this class
                                // sets.
                                if (flag.equals("instalment")) {
                                    flag = "instalment";
                                    System.out.println("=== in biller flag");

                                    editor.putString("flag", flag);
                                    editor.putString("mid", midNo);
                                    editor.putString("terminal", terminalNo);
                                    editor.putString("merchant", merchantName);
                                    editor.putString("cardtoken", cardToken);
                                    editor.putString("cardslot", cardSlot);
                                    editor.putString("invdate", invdate);
                                    editor.putString("invtime", invtime);
                                    editor.putString("amount", amount);
                                    editor.putString("ref", ref);

                                    editor.putString("tagval", myRemark);
                                    editor.putString("tagname", "invno");
                                    editor.putString("signed", signed);

                                    editor.putString("tokenset", myTokenset);
                                    editor.putString("charge", myCharge);
                                    editor.putString("initmin", myInitmin);
                                    editor.putString("monthly", myMonthly);
                                    editor.putString("duration", myduration);
                                    editor.putString("downpay", myFee);
                                    System.out.println("=== signed " + signed);
                                    System.out.println("=== myMonthly " + myMonthly);
                                    System.out.println("=== myCharge " + myCharge);
                                    System.out.println("=== downpay " + myFee);

                                }

                                // Both puts use the key "name", so the second one (mynamevita) is
                                // the value stored. The two values come from the same extra.
                                if (flag.equals("addnewmembership")) {
                                    flag = "addnewmembership";

                                    editor.putString("flag", "addnewmembership");
                                    editor.putString("mid", midNo);
                                    editor.putString("name", myname);
                                    editor.putString("name", mynamevita);
                                    editor.putString("bruic", mybruic);
                                    editor.putString("myic", mymalayic);
                                    editor.putString("type", mytypemember);
                                    editor.putString("dob", mydob);
                                    editor.putString("email", myemail);
                                    editor.putString("address", myaddress);
                                    editor.putString("cardtoken", cardToken);
                                    editor.putString("cardslot", cardSlot);
                                    editor.putString("getuseramount", amount);
                                    editor.putString("signed", signed);
                                    editor.putString("general", general);

                                    System.out.println("=== PARAMETER fingerprint : "+flag+midNo +myname +mybruic+mymalayic+mytypemember+mydob);
                                    System.out.println("=== signed fingerprint : "+signed);
                                }

                                // Stores every voucher detail under the key it was read from.
                                if (flag.equals("fromVoucherCoupon")) {
                                    flag = "fromVoucherCoupon";

                                    editor.putString("flag", "fromVoucherCoupon");
                                    editor.putString("ref", ref);
                                    editor.putString("category", myCategory);
                                    editor.putString("giftPhone", myGiftPhone);
                                    editor.putString("giftMsg", myGiftMsg);
                                    editor.putString("receiveddate", myReceiveddate);
                                    editor.putString("expirydate", myExpirydate);
                                    editor.putString("imageurl", myImgUrlvoucher);
                                    editor.putString("location", mylocation);
                                    editor.putString("merchant", mymerchantName);
                                    editor.putString("amount", myAmount);
                                    editor.putString("shareable", myshareable);
                                    editor.putString("orderid", myOrderid);
                                    editor.putString("msg", mymsg);
                                    editor.putString("startdate", myStartdate);
                                    editor.putString("status", mystatus);
                                    editor.putString("quantity", myquantity);
                                    editor.putString("promono", myPromono);
                                    editor.putString("mid", myMid);
                                    editor.putString("dealtype", myDealtype);
                                    editor.putString("giftdate", myGiftDate);
                                    editor.putString("gifttime", myGiftTime);

                                    System.out.println("=== giftmsg print "+myGiftMsg);
                                }

                                // Top-up stores the merchant id under "merchant" and the order
                                // reference under "orderRef".
                                if (flag.equals("paymentcardtopup")) {
                                    flag = "paymentcardtopup";

                                    editor.putString("flag", "paymentcardtopup");
                                    editor.putString("terminalno", terminalNo);
                                    editor.putString("amount", amount);
                                    editor.putString("orderRef", myOrderRef);
                                    editor.putString("merchant", myMerchantId);
                                    editor.putString("cardslot", cardSlot);
                                    editor.putString("cardtoken", cardToken);
                                    editor.putString("signed", signed);
                                    System.out.println("=== terminal topup "+terminalNo);

                                }

                                // commit writes the preferences synchronously, so they are on disk
                                // before onCreate returns.
                                editor.commit();

                            }

                        }

                    }

                }

            }else{
                // Reached when getSystemService returns no FingerprintManager or no sensor is
                // detected.
                Toast.makeText(this,"Fingerprint does not exist", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Creates an AES key in the Android keystore for CBC mode with PKCS7 padding, usable for
     * encryption and decryption only after the user authenticates. A failure to get the key
     * generator or to set it up becomes a RuntimeException that ends the activity.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void generateKey(){
        try {
            // getInstance is static and called through the field. A failure here is only printed,
            // which leaves keyStore unset for the load below.
            keyStore = keyStore.getInstance("AndroidKeyStore");
        }catch(Exception e){
            e.printStackTrace();

        }

        KeyGenerator keyGenerator;

        try{
            // Naming the "AndroidKeyStore" provider makes the generated key live in the platform
            // keystore instead of the app's memory.
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

        }catch(NoSuchAlgorithmException | NoSuchProviderException e){
            throw new RuntimeException("Failed to get KeyGenerator instance", e);

        }
        try {
            // A keystore must be loaded before use; the Android keystore takes a null parameter.
            keyStore.load(null);
            // The purposes, block mode and padding here must match the transformation string
            // cipherInit asks for, or cipher.init rejects the key.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,KeyProperties.PURPOSE_ENCRYPT| KeyProperties.PURPOSE_DECRYPT)

                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            // Stores the key under KEY_NAME. Because the key requires authentication, encryption
            // with it works only through a CryptoObject after a fingerprint match.
            keyGenerator.generateKey();

        }catch(NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e ){
            throw new RuntimeException(e);
        }

    }

    /**
     * Builds the cipher and initialises it in encrypt mode with the key stored under KEY_NAME. It
     * returns true on success and false only when the key was permanently invalidated, which the
     * platform does after fingerprint or lock-screen changes. Any other failure becomes a
     * RuntimeException.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean cipherInit(){
        try {
            // "AES/CBC/PKCS7Padding", built from the same constants that generateKey used.
            cipher = cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    +KeyProperties.BLOCK_MODE_CBC + "/"
                    +KeyProperties.ENCRYPTION_PADDING_PKCS7);
        }catch(NoSuchAlgorithmException | NoSuchPaddingException e){
            throw new RuntimeException("Failed to get Cipher", e);
        }try{
            // It reloads the keystore set up in generateKey, so generateKey must have run first.
            keyStore.load(null);
            // The key is null if nothing is stored under KEY_NAME; cipher.init then throws
            // InvalidKeyException, which becomes a RuntimeException below.
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            // No IV is supplied, so the cipher generates one. Only the initialised state matters
            // here, because the cipher exists to be unlocked by authentication.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;

        }catch(KeyPermanentlyInvalidatedException e){
            // An invalidated key is not recreated here. The false result makes onCreate skip
            // authentication and the preference writes.
            return false;

        }catch(KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e){
            // Every other keystore or cipher error ends the activity with a RuntimeException.
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    //used by xml
    public void clickBack(View view)/**back button**/{
        // Back button handler, wired from the layout. It closes the fingerprint prompt, finishes
        // this activity and opens the screen that belongs to the flag, with no transition
        // animation.
        System.out.println("=== clickback flag:"+flag);

        // Called from a layout click, so this already runs on the UI thread and the dismissal
        // happens at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.myalertfingerauth.dismiss();
            }
        });

        // Each flag block finishes this activity before starting the target. finish only marks the
        // activity for closing, so the startActivity and overridePendingTransition calls after it
        // still run.
        if(flag.equals("withdrawal")){
            flag = "withdrawal";

            finish();
            startActivity(new Intent(fingerprintAct.this, withdrawalAct.class));
            overridePendingTransition(0, 0);

        }

        // contains matches all three wallet flags. For example, "paymentwalletdabill" lands here,
        // becomes "paymentwallet", and then fails the later dabill check, so each wallet flow goes
        // to newFace once.
        if(flag.contains("paymentwallet")){
            flag = "paymentwallet";

            finish();
            startActivity(new Intent(fingerprintAct.this, newFace.class));
            overridePendingTransition(0, 0);

        }

        // Every card payment, invoice and voucher flow from here to paymentcarddiscvoucher returns
        // to newFace.
        if(flag.equals("paymentcard")){
            flag = "paymentcard";

            finish();
            startActivity(new Intent(fingerprintAct.this, newFace.class));
            overridePendingTransition(0, 0);

        }

        if(flag.contains("paymentwalletdabill")){
            flag = "paymentwalletdabill";

            finish();
            startActivity(new Intent(fingerprintAct.this, newFace.class));
            overridePendingTransition(0, 0);

        }

        if(flag.equals("paymentcarddabill")){
            flag = "paymentcarddabill";

            finish();
            startActivity(new Intent(fingerprintAct.this, newFace.class));
            overridePendingTransition(0, 0);

        }

        if(flag.contains("paymentwalletvoucher")){
            flag = "paymentwalletvoucher";

            finish();
            startActivity(new Intent(fingerprintAct.this, newFace.class));
            overridePendingTransition(0, 0);

        }

        if(flag.equals("proceedpaymentbill")){
            flag = "proceedpaymentbill";

            finish();
            startActivity(new Intent(fingerprintAct.this, newFace.class));
            overridePendingTransition(0, 0);

        }

        if(flag.equals("payunbill")){
            flag = "payunbill";

            finish();
            startActivity(new Intent(fingerprintAct.this, newFace.class));
            overridePendingTransition(0, 0);

        }

        if(flag.equals("frommerchantselection")){
            flag = "frommerchantselection";

            finish();
            startActivity(new Intent(fingerprintAct.this, newFace.class));
            overridePendingTransition(0, 0);

        }

        if(flag.equals("payfix")){
            flag = "payfix";

            finish();
            startActivity(new Intent(fingerprintAct.this, newFace.class));
            overridePendingTransition(0, 0);

        }

        if(flag.equals("paymentcarddiscvoucher")){
            flag = "paymentcarddiscvoucher";

            finish();
            startActivity(new Intent(fingerprintAct.this, newFace.class));
            overridePendingTransition(0, 0);
        }

        // Wallet and card deal flows return to dealserviceAct.
        if (flag.contains("dealwallet")) {
            flag = "dealwallet";

            finish();
            startActivity(new Intent(fingerprintAct.this, dealserviceAct.class));
            overridePendingTransition(0, 0);
        }

        if (flag.contains("dealcard")) {
            flag = "dealcard";

            finish();
            startActivity(new Intent(fingerprintAct.this, dealserviceAct.class));
            overridePendingTransition(0, 0);
        }

        // Both takeaway flows return to restaurantList.
        if (flag.contains("tapauwallet")) {
            flag = "tapauwallet";

            finish();
            startActivity(new Intent(fingerprintAct.this, restaurantList.class));
            overridePendingTransition(0, 0);
        }

        if (flag.contains("tapaucard")) {
            flag = "tapaucard";

            finish();
            startActivity(new Intent(fingerprintAct.this, restaurantList.class));
            overridePendingTransition(0, 0);
        }

        // Membership renewal and new membership both return to membershipcardAct.
        if (flag.equals("paymentcardmembership")) {
            flag = "paymentcardmembership";

            finish();
            startActivity(new Intent(fingerprintAct.this, membershipcardAct.class));
            overridePendingTransition(0, 0);
        }

        if (flag.equals("addnewmembership")) {
            flag = "addnewmembership";

            finish();
            startActivity(new Intent(fingerprintAct.this, membershipcardAct.class));
            overridePendingTransition(0, 0);
        }

        // Biller and instalment both return to biller.
        if (flag.equals("biller")) {
            flag = "biller";

            finish();
            startActivity(new Intent(fingerprintAct.this, biller.class));
            overridePendingTransition(0, 0);
        }

        if (flag.equals("instalment")) {
            flag = "instalment";

            finish();
            startActivity(new Intent(fingerprintAct.this, biller.class));
            overridePendingTransition(0, 0);
        }

        // Only this flow sends data back: the voucher details read in onCreate go out again as
        // extras under their original keys, so the voucher screen can rebuild its view.
        if (flag.equals("fromVoucherCoupon")) {
            flag = "fromVoucherCoupon";
            //back to voucher act
            finish();
            startActivity(new Intent(fingerprintAct.this, voucherCouponActs.class)
                    .putExtra("flag", flag)
                    .putExtra("ref", ref)
                    .putExtra("category", myCategory)
                    .putExtra("giftPhone", myGiftPhone)
                    .putExtra("giftMsg", myGiftMsg)
                    .putExtra("receiveddate", myReceiveddate)
                    .putExtra("expirydate", myExpirydate)
                    .putExtra("imageurl", myImgUrlvoucher)
                    .putExtra("location", mylocation)
                    .putExtra("merchant", mymerchantName)
                    .putExtra("amount", myAmount)
                    .putExtra("category", myCategory)
                    .putExtra("shareable", myshareable)
                    .putExtra("orderid", myOrderid)
                    .putExtra("msg", mymsg)
                    .putExtra("startdate", myStartdate)
                    .putExtra("status", mystatus)
                    .putExtra("quantity", myquantity)
                    .putExtra("promono", myPromono)
                    .putExtra("mid", myMid)
                    .putExtra("dealtype", myDealtype)
                    .putExtra("giftdate", myGiftDate)
                    .putExtra("gifttime", myGiftTime));

            overridePendingTransition(0, 0);

            System.out.println("=== giftmsg print " + myGiftMsg);
        }

        // Top-up only finishes and starts no new screen, so the user returns to whatever activity
        // is below in the back stack.
        if (flag.contains("paymentcardtopup")) {
            flag = "paymentcardtopup";

            finish();
        }
    }

    /**
     * PIN fallback, wired from the layout. It replaces the fingerprint prompt with the PIN dialog,
     * opens the keyboard and sends each completed entry to confirmsecurepinWebCall.
     */
    public void clickPincode(View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fingerprint prompt is dismissed before the PIN dialog is built and shown, so
                // only one dialog is on screen.
                myAlert.myalertfingerauth.dismiss();
                myAlert.alertsecurityauth();
                myAlert.myalertsecurityauth.show();
                System.out.println("=== here i am ");
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up until it is hidden on purpose; forceHide does
                // that after a correct PIN.
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1); //shwoforced=2

                // The home/up button is disabled while the PIN dialog is showing, when an action
                // bar exists.
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setHomeButtonEnabled(false);
                }

                 /* FUNCTION WEBCALL PIN */
                myAlert.pinview1.setPinViewEventListener(new pinview.PinViewEventListener() {
                    @Override
                    public void onDataEntered(pinview pinview, boolean fromUser) {
                        // Handle Data

                        System.out.println("=== here i am again ");
                        // onDataEntered fires when the pin view has a complete value. Each
                        // complete entry, including a retry after a wrong PIN, starts a new web
                        // call.
                        confirmsecurepinWebCall(pinview.getValue());

                    }
                });
            }
        });
    }

    /**
     * Sends the entered PIN and the profile's phone number to the server as query parameters and
     * routes the reply to confirmSecurePinFinisher. The request is asynchronous, so this method
     * returns before the check is done.
     */
    public void confirmsecurepinWebCall(String confirm) {//cari pin dalam server

        // The values are joined into the URL without encoding, so they are sent exactly as they
        // stand.
        String url = "https://pocket.example/wallet/confirmsecurepin.php?phone=" + myprofile.myPhone + "&confirm=" + confirm;
        // Saved before the call so that confirmSecurePinFinisher can hand the PIN to the status
        // screen.
        mysec = confirm;
        // A new client is built for every call, with no shared connection pool between attempts.
        OkHttpClient client = new OkHttpClient();

        System.out.println("=== confirmsecurepinwebcall (settingsact) fingerprint");

        Request request = new Request.Builder()
                .url(url)
                .build();


        Call call = client.newCall(request);
        // FirebasePerfOkHttpClient.enqueue runs the call as OkHttp's enqueue does, with
        // performance tracing added. Both callbacks run on a background thread, not the UI thread.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            // On a network failure the PIN dialog is closed and the error view is filled with the
            // internet error text and image.
            public void onFailure(Call call, IOException e) {
                myAlert.myalertsecurityauth.dismiss();
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                System.out.println("=== call error confirmsecurepin.php (settingsact) = " + e.getMessage());
            }

            // responseText from generalFunction turns the response into a string; that string
            // decides the outcome in the finisher.
            public void onResponse(Call call, Response response) throws IOException {
                String myresponse = mygeneralfunction.responseText(response);
                confirmSecurePinFinisher(myresponse);
            }
        });

    }

    /**
     * Handles the PIN check reply by substring. A reply containing "<ok>" saves the flow's fields
     * and opens fingerprintstatusAct; "<error>" shows a wrong-PIN dialog and leaves the PIN dialog
     * open for another try; any other reply shows the server communication error.
     */
    public void confirmSecurePinFinisher(String response) {
        System.out.println("=== confirmsecurepinFinisher (settingsact): " + response);
        // This is a substring test, so a reply with extra text around the tag still counts as
        // success.
        if (response.contains("<ok>")) {
            System.out.println("=== server return " + response);

            myAlert.myalertsecurityauth.dismiss();

            System.out.println("=== aku dsini sdh");

            // This activity is finished before the status screen starts, so going back from that
            // screen skips this one.
            finish();
            // The status screen gets the PIN and the flag as they stood before the blocks below
            // rename flag.
            Intent i = new Intent(this, fingerprintstatusAct.class);
            i.putExtra("pin", mysec);
            i.putExtra("flag", flag);

            overridePendingTransition(0, 0);

            // The preference blocks repeat those in onCreate, so the PIN path hands on the same
            // data as the fingerprint path. The withdrawal block also writes "signed", and the
            // deal card block writes only the card fields.
            SharedPreferences myalert = getSharedPreferences("", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myalert.edit();

            if(flag.equals("withdrawal")){
                flag = "withdrawal";

                editor.putString("flag", "withdrawal");
                editor.putString("bankname", myBankName);
                editor.putString("accno", myAccNo);
                editor.putString("amount", myWithAmount);
                editor.putString("signed", signed);
            }

            // As in onCreate, the two longer wallet flags are excluded so that each wallet flow
            // writes only its own block.
            if(flag.contains("paymentwallet") && !flag.contains("paymentwalletdabill") && !flag.contains("paymentwalletvoucher")){
                flag = "paymentwallet";

                editor.putString("flag", "paymentwallet");
                editor.putString("merchantname", merchantName);
                editor.putString("terminalno", terminalNo);
                editor.putString("midno", midNo);
                editor.putString("getuseramount", amount);
                editor.putString("signed", signed);
            }

            // Card payment block. Its keys match the fingerprint path in onCreate.
            if(flag.equals("paymentcard")){
                System.out.println("=== payment flag "+flag);
                flag = "paymentcard";

                editor.putString("flag", "paymentcard");
                editor.putString("merchantname", merchantName);
                editor.putString("terminalno", terminalNo);
                editor.putString("midno", midNo);
                editor.putString("getuseramount", amount);
                editor.putString("cardslot", cardSlot);
                editor.putString("cardtoken", cardToken);
                editor.putString("signed", signed);

                System.out.println("=== signed 2 "+signed);
            }

            if(flag.contains("paymentwalletdabill")){
                flag = "paymentwalletdabill";

                editor.putString("flag", "paymentwalletdabill");
                editor.putString("merchantname", merchantName);
                editor.putString("terminalno", terminalNo);
                editor.putString("midno", midNo);
                editor.putString("getuseramount", amount);
                editor.putString("signed", signed);

                editor.putString("invdate", myInvdate);
                editor.putString("invtime", myInvtime);
                editor.putString("invno", myInvoice);
            }

            if(flag.equals("paymentcarddabill")){
                System.out.println("=== payment flag "+flag);
                flag = "paymentcarddabill";

                editor.putString("flag", "paymentcarddabill");
                editor.putString("merchantname", merchantName);
                editor.putString("terminalno", terminalNo);
                editor.putString("midno", midNo);
                editor.putString("getuseramount", amount);
                editor.putString("cardslot", cardSlot);
                editor.putString("cardtoken", cardToken);
                editor.putString("signed", signed);

                editor.putString("invdate", myInvdate);
                editor.putString("invtime", myInvtime);
                editor.putString("invno", myInvoice);

                System.out.println("=== dabill signed 2 "+signed);
                System.out.println("=== dabill flag 2 "+flag);
            }

            if(flag.contains("paymentwalletvoucher")){
                flag = "paymentwalletvoucher";

                editor.putString("flag", "paymentwalletvoucher");
                editor.putString("merchantname", merchantName);
                editor.putString("terminalno", terminalNo);
                editor.putString("midno", midNo);
                editor.putString("getuseramount", amount);
                editor.putString("signed", signed);

                editor.putString("vno", refvoucher);//voucher
            }

            // proceedpaymentbill, payunbill, frommerchantselection and payfix write identical
            // keys, including the voucher number and type.
            if(flag.equals("proceedpaymentbill")){
                System.out.println("=== payment flag "+flag);
                flag = "proceedpaymentbill";

                editor.putString("flag", "proceedpaymentbill");
                editor.putString("merchantname", merchantName);
                editor.putString("terminalno", terminalNo);
                editor.putString("midno", midNo);
                editor.putString("getuseramount", amount);
                editor.putString("cardslot", cardSlot);
                editor.putString("cardtoken", cardToken);
                editor.putString("signed", signed);

                editor.putString("vno", refvoucher);//voucher
                editor.putString("type", typevoucher);//voucher

                System.out.println("=== signed voucher "+signed);
                System.out.println("=== typevoucher voucher "+typevoucher);
                System.out.println("=== refvoucher voucher "+signed);
            }

            if(flag.equals("payunbill")){
                System.out.println("=== payment flag "+flag);
                flag = "payunbill";

                editor.putString("flag", "payunbill");
                editor.putString("merchantname", merchantName);
                editor.putString("terminalno", terminalNo);
                editor.putString("midno", midNo);
                editor.putString("getuseramount", amount);
                editor.putString("cardslot", cardSlot);
                editor.putString("cardtoken", cardToken);
                editor.putString("signed", signed);

                editor.putString("vno", refvoucher);//voucher
                editor.putString("type", typevoucher);//voucher

                System.out.println("=== signed voucher "+signed);
                System.out.println("=== typevoucher voucher "+typevoucher);
                System.out.println("=== refvoucher voucher "+signed);
            }

            if(flag.equals("frommerchantselection")){
                System.out.println("=== payment flag "+flag);
                flag = "frommerchantselection";

                editor.putString("flag", "frommerchantselection");
                editor.putString("merchantname", merchantName);
                editor.putString("terminalno", terminalNo);
                editor.putString("midno", midNo);
                editor.putString("getuseramount", amount);
                editor.putString("cardslot", cardSlot);
                editor.putString("cardtoken", cardToken);
                editor.putString("signed", signed);

                editor.putString("vno", refvoucher);//voucher
                editor.putString("type", typevoucher);//voucher

                System.out.println("=== signed voucher "+signed);
                System.out.println("=== typevoucher voucher "+typevoucher);
                System.out.println("=== refvoucher voucher "+signed);
            }

            if(flag.equals("payfix")){
                System.out.println("=== payment flag "+flag);
                flag = "payfix";

                editor.putString("flag", "payfix");
                editor.putString("merchantname", merchantName);
                editor.putString("terminalno", terminalNo);
                editor.putString("midno", midNo);
                editor.putString("getuseramount", amount);
                editor.putString("cardslot", cardSlot);
                editor.putString("cardtoken", cardToken);
                editor.putString("signed", signed);

                editor.putString("vno", refvoucher);//voucher
                editor.putString("type", typevoucher);//voucher

                System.out.println("=== signed voucher "+signed);
                System.out.println("=== typevoucher voucher "+typevoucher);
                System.out.println("=== refvoucher voucher "+signed);
            }

            // The amount and voucher number go under "amount" and "discvno", matching the keys
            // read in onCreate.
            if(flag.equals("paymentcarddiscvoucher")){
                System.out.println("=== payment flag "+flag);
                flag = "paymentcarddiscvoucher";

                editor.putString("flag", "paymentcarddiscvoucher");
                editor.putString("merchantname", merchantName);
                editor.putString("terminalno", terminalNo);
                editor.putString("midno", midNo);
                editor.putString("amount", amount);
                editor.putString("cardslot", cardSlot);
                editor.putString("cardtoken", cardToken);
                editor.putString("signed", signed);

                editor.putString("discvno", refvoucher);//voucher
                editor.putString("type", typevoucher);

                editor.putString("typecoupon", typeCoupon);


                System.out.println("=== signed voucher "+signed);
                System.out.println("=== typevoucher voucher "+typevoucher);
                System.out.println("=== refvoucher voucher "+signed);
            }

            if (flag.contains("dealwallet")) {
                flag = "dealwallet";

                editor.putString("flag", "dealwallet");
            }

            // Only the card slot, token and signature are written for deal card payments here. The
            // merchant fields are written only on the fingerprint path.
            if (flag.contains("dealcard")) {
                flag = "dealcard";

                editor.putString("flag", "dealcard");
                editor.putString("cardslot", cardSlot);
                editor.putString("cardtoken", cardToken);
                editor.putString("signed", signed);

                System.out.println("=== slot (fingerprintact): " + cardSlot);
                System.out.println("=== token (fingerprintact): " + cardSlot);
            }

            if (flag.contains("tapauwallet")) {
                flag = "tapauwallet";

                editor.putString("flag", "tapauwallet");

            }

            // Takeaway card payment. It writes the same keys as the fingerprint path, in a
            // different order.
            if (flag.contains("tapaucard")) {
                flag = "tapaucard";

                editor.putString("flag", "tapaucard");
                editor.putString("cardslot", cardSlot);
                editor.putString("cardtoken", cardToken);

                editor.putString("amount", amount);
                editor.putString("time", mytime);
                editor.putString("mid", midNo);
                editor.putString("terminal", terminalNo);
                editor.putString("merchant", merchantName);
                editor.putString("paytype", mypaytype);
                editor.putString("signed", signed);
                editor.putString("type", myEatsSelection);

                System.out.println("=== tapau slot (fingerprintact): " + cardSlot);
                System.out.println("=== tapau token (fingerprintact): " + cardSlot);
                System.out.println("=== tapau signed (fingerprintact): " + signed);
                System.out.println("=== tapau merchant (fingerprintact): " + merchantName);
                System.out.println("=== tapau mytime (fingerprintact): " + mytime);
                System.out.println("=== tapau mypaytype (fingerprintact): " + mypaytype);
                System.out.println("=== tapau myEatsSelection (fingerprintact): " + myEatsSelection);
            }

            if (flag.equals("paymentcardmembership")) {
                flag = "paymentcardmembership";

                editor.putString("flag", "paymentcardmembership");
                editor.putString("mid", midNo);
                editor.putString("id", myid);
                editor.putString("name", myname);
                editor.putString("duration", myduration);
                editor.putString("cardtoken", cardToken);
                editor.putString("cardslot", cardSlot);
                editor.putString("getuseramount", amount);
                editor.putString("signed", signed);

            }

            // As in onCreate, the second "name" write replaces the first, with the same value.
            if (flag.equals("addnewmembership")) {
                flag = "addnewmembership";

                editor.putString("flag", "addnewmembership");
                editor.putString("mid", midNo);
                editor.putString("name", myname);
                editor.putString("name", mynamevita);
                editor.putString("bruic", mybruic);
                editor.putString("myic", mymalayic);
                editor.putString("type", mytypemember);
                editor.putString("dob", mydob);
                editor.putString("email", myemail);
                editor.putString("address", myaddress);
                editor.putString("cardtoken", cardToken);
                editor.putString("cardslot", cardSlot);
                editor.putString("getuseramount", amount);
                editor.putString("signed", signed);
                editor.putString("general", general);

                System.out.println("=== membername3 : "+myname);
                System.out.println("=== membername3 vita : "+mynamevita);
                System.out.println("=== signed fpa: "+signed);

            }

            // Biller keys with the fixed "tagname" of "invno".
            if (flag.equals("biller")) {
                flag = "biller";

                editor.putString("flag", "biller");
                editor.putString("mid", midNo);
                editor.putString("terminal", terminalNo);
                editor.putString("merchant", merchantName);
                editor.putString("invdate", invdate);
                editor.putString("invtime", invtime);
                editor.putString("cardtoken", cardToken);
                editor.putString("cardslot", cardSlot);
                editor.putString("getuseramount", amount);
                editor.putString("ref", ref);

                editor.putString("signed", signed);
                editor.putString("tagval", myRemark);
                editor.putString("tagname", "invno");
                System.out.println("=== signed blr finger "+signed);

            }

            // Instalment keys, including "monthly" from myMonthly.
            if (flag.equals("instalment")) {
                flag = "instalment";

                editor.putString("flag", "instalment");
                editor.putString("mid", midNo);
                editor.putString("terminal", terminalNo);
                editor.putString("merchant", merchantName);
                editor.putString("invdate", invdate);
                editor.putString("invtime", invtime);
                editor.putString("cardtoken", cardToken);
                editor.putString("cardslot", cardSlot);
                editor.putString("amount", amount);
                editor.putString("ref", ref);

                editor.putString("signed", signed);
                editor.putString("tagval", myRemark);
                editor.putString("tagname", "invno");

                editor.putString("tokenset", myTokenset);
                editor.putString("charge", myCharge);
                editor.putString("initmin", myInitmin);
                editor.putString("monthly", myMonthly);
                editor.putString("duration", myduration);
                editor.putString("downpay", myFee);
                System.out.println("=== signed blr finger "+signed);
                System.out.println("=== myFee blr finger "+myFee);
            }

            // Voucher details are written under the same keys they were read from.
            if (flag.equals("fromVoucherCoupon")) {
                flag = "fromVoucherCoupon";

                editor.putString("flag", "fromVoucherCoupon");
                editor.putString("ref", ref);
                editor.putString("category", myCategory);
                editor.putString("giftPhone", myGiftPhone);
                editor.putString("giftMsg", myGiftMsg);
                editor.putString("receiveddate", myReceiveddate);
                editor.putString("expirydate", myExpirydate);
                editor.putString("imageurl", myImgUrlvoucher);
                editor.putString("location", mylocation);
                editor.putString("merchant", mymerchantName);
                editor.putString("amount", myAmount);
                editor.putString("shareable", myshareable);
                editor.putString("orderid", myOrderid);
                editor.putString("msg", mymsg);
                editor.putString("startdate", myStartdate);
                editor.putString("status", mystatus);
                editor.putString("quantity", myquantity);
                editor.putString("promono", myPromono);
                editor.putString("mid", myMid);
                editor.putString("dealtype", myDealtype);
                editor.putString("giftdate", myGiftDate);
                editor.putString("gifttime", myGiftTime);

                System.out.println("=== giftmsg print "+myGiftMsg);
            }

            // Top-up keys, matching those in onCreate.
            if (flag.equals("paymentcardtopup")) {
                flag = "paymentcardtopup";

                editor.putString("flag", "paymentcardtopup");
                editor.putString("terminalno", terminalNo);
                editor.putString("amount", amount);
                editor.putString("orderRef", myOrderRef);
                editor.putString("merchant", myMerchantId);
                editor.putString("cardslot", cardSlot);
                editor.putString("cardtoken", cardToken);
                editor.putString("signed", signed);

                System.out.println("=== terminal topup "+terminalNo);
            }

            // Hides the keyboard that clickPincode forced open, before the status screen appears.
            forceHide(this,myAlert.pinview1);
            // The activity is started before the commit on the next line, which writes the
            // preferences synchronously on this callback thread.
            startActivity(i);
            editor.commit();

        } else if (response.contains("<error>")) {
            // A wrong PIN leaves the PIN dialog open; the alert is built on the UI thread because
            // this runs on the network callback thread.
            System.out.println("=== 2");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fingerprintAct.this);
                    builder.setTitle("Error").setMessage("Your pin is incorrect").setPositiveButton("OK", null).show();
                }
            });
        } else {
            // Any reply with neither tag is treated as a server communication failure.
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);///error server communication
        }

    }

    /**
     * Fills the error view fields of the alert with a title, message and image from resource ids
     * and shows the back link in place of the OK row. It does not show a dialog itself; it runs on
     * the UI thread because network callbacks call it.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.tvclickback.setVisibility(View.VISIBLE);
                myAlert.lyepok.setVisibility(View.GONE);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
    }

    /**
     * Hides the soft keyboard for the given activity, using the pin view's window token, and keeps
     * it hidden for later focus changes in this window.
     */
    public void forceHide(final Activity activity,final pinview editText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The focused view is checked first; when it is missing or is not an EditText, the
                // pin view takes focus so the keyboard belongs to a known view.
                View view = activity.getCurrentFocus();
                if (view == null || (!(view instanceof EditText))) {
                    // focus the pin view when no text field has focus
                    view = editText;
                    view.requestFocus();
                }
                // hide the keyboard
                InputMethodManager force = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The pin view's window token is used whichever view had focus;
                // hideSoftInputFromWindow needs a token from the window that owns the keyboard.
                force.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                // ALWAYS_HIDDEN stops the keyboard from opening again when focus moves, for as
                // long as this window stays open.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            }
        });
    }



}
