/*
 * Carries out whichever pending transaction an earlier screen stored in shared preferences.
 * onCreate reads the "flag" key, copies that flow's values from the same preferences into fields,
 * and calls at most one sender. Senders post to wallet, card, order, gift or membership endpoints
 * through OkHttp or the project's WebAsyncTask classes. Each reply is a string of key<eq>value
 * pairs joined by <and>; it is tested with contains() and split into fields. Success mostly
 * finishes this activity and opens successPayment with the parsed values as extras, while failures
 * show the alert object's error placeholder or a timed status dialog that moves to the home or
 * membership screen.
 */
package pocket.com.bn.fingerprint;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.deals.checkout.checkoutAct;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.httpnetwork.ResponseListener;
import pocket.com.bn.general_class.httpnetwork.WebAsyncGiftProcess;
import pocket.com.bn.general_class.httpnetwork.WebAsyncTaskBillerCardPay;
import pocket.com.bn.general_class.httpnetwork.WebAsyncTaskMerchantCardPay;
import pocket.com.bn.general_class.httpnetwork.WebAsyncTaskNewMember;
import pocket.com.bn.general_class.httpnetwork.WebAsyncTaskRenewship;
import pocket.com.bn.general_class.httpnetwork.WebAsyncTaskTapauOrderRequest;
import pocket.com.bn.general_class.httpnetwork.httpResponse;
import pocket.com.bn.general_class.membership.databasehelpermembership;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.general_class.universe;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.membership.membershipcardAct;
import pocket.com.bn.payment.successPayment;
import pocket.com.bn.tapau.restaurant.WebAsyncTaskTapauPaypost;
import pocket.com.bn.tapau.restaurant.status.statusList;

/**
 * All state lives in instance fields filled either from preferences in onCreate or by the reply
 * parsers. A parser assigns a field only when its key appears in the reply, so an absent key
 * leaves that field at its earlier value, which is null for a fresh activity.
 */
public class fingerprintstatusAct extends AppCompatActivity {

    /**
     * flag picks the branch in onCreate, later decides where mydialogstatus navigates, and is
     * forwarded to some success and order screens. amount is sent exactly as the string read from
     * preferences; nothing here parses or checks it.
     */
    String alreadyExecuted,amount,bal,cardSlot,cardtoken,flag,general,getWalletLink;
    public String hint;
    String idno;
    ImageView imStatus;
    /**
     * layarTerusServerReturn keeps the latest reply from a layarterus.php call so the finisher can
     * test it. invdate and invtime are sent unchanged with the billed and instalment card posts.
     */
    String invdate,invtime,layarTerusServerReturn;
    /**
     * Inline loading layout used by the POST-based flows. The GET-based and membership flows use
     * the pdialog spinner instead.
     */
    LinearLayout lyloading;
    String membername,merchantName,midNo,myAccNo,myAccepted;
    alert myAlert;
    String myAmount,myAmountSplit;
    androidFile myAndroidfile;
    String myBankName,myCategory,myConnected;
    dataClass myDataClass;
    String myDate,myDealtype;
    Dialog myDialog1;
    String myEatsSelection,myExpirydate,myFee;
    FileSystem myFileSystem;
    /**
     * These my-prefixed strings are filled either from preferences (gift, voucher, top-up and
     * instalment inputs) or from reply keys such as ref, date, time, mname, tname and offset, and
     * are then forwarded as intent extras.
     */
    String myGiftDate,myGiftMsg,myGiftPhone,myGiftTime,myImgUrlvoucher,myInvoice,myIssueddate,myMerchantId,myMid,myMname,myMonthly,myMsg,myNotice,myOffset,myOrderRef,myOrderhold,myOrderid;
    SharedPreferences myPrefs;
    profileClass myProfile;
    String myPromono,myReceiveddate,myRef,myRefVoucher,myRefe,myRemark,myRoot,mySigned,myStartdate,myTapauAmount,myTapauTime,myTime,myTname,myTypeCoupon,myTypeVoucher,myWithAmount;
    String myaccepted,myaddress,mybruic,mycardno,mycharge,myconnected;
    databasehelpermembership mydb;
    String mydob,myduration,myemail,myexpirydate;
    generalFunction mygeneralfunction;
    /**
     * myid and mymid are set by setinputnewmember and read by BackTask; the renewal flow uses
     * myidr and mymidr from setinputrenew instead, so the two membership paths do not overwrite
     * each other's identifiers.
     */
    String myid,myidr,myinitmin,mylocation,mymalayic,mymember,mymerchant,mymerchantName,mymid,mymidr,mymonthly,myname,mynamevita,mypaytype,myquantity,myref;
    security mysecurity;
    String myshareable,mystatus,mytagname,mytokenset,mytypemember;
    universe myuniverse;
    String orderno;
    ProgressDialog pdialog,pdialog1;
    String pin;
    File pocketFolder;
    String ref,securityString,signed,terminalNo,time;
    TextView tvTittle;
    String walletURL;

    /**
     * Builds the helpers first because every sender needs myProfile, mysecurity, pdialog and
     * getWalletLink. Then it dispatches on the stored flag, so each helper must exist before the
     * matching branch runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fingerprintstatus);
        System.out.println("===== iam in status");


        // One androidFile object is reused for every read and save below, and each use is preceded
        // by setPath. The path set last therefore decides which file is touched.
        myAndroidfile=new androidFile();

        lyloading=(LinearLayout)findViewById(R.id.lyloading);
        // The loader starts visible so the screen shows progress while the chosen request runs;
        // branches and reply handlers hide it. A flag that matches no branch leaves it visible
        // with no request pending.
        lyloading.setVisibility(View.VISIBLE);


        // ADJUST_SAME leaves the music volume unchanged. FLAG_REMOVE_SOUND_AND_VIBRATE asks the
        // system to drop any queued or playing feedback sound or vibration.
        AudioManager audioManager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        myNotice="";

        // The membership database helper is used only by BackTask and BackTask1, which store the
        // downloaded card image.
        mydb=new databasehelpermembership(fingerprintstatusAct.this);

        //myProfile
        try {

            // If the constructor throws IOException, the trace is printed and myProfile stays
            // null. Phone and pin are read from it by almost every sender.
            myProfile = new profileClass();
        } catch (IOException e) {

            e.printStackTrace();
        }

        //mySecurity
        try {
            // On UnsupportedEncodingException only the trace is printed and mysecurity stays null.
            // generateTicket is called on it by every sender.
            mysecurity = new security(getApplicationContext());
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

        //myAlert
        myAlert = new alert(fingerprintstatusAct.this);
        // alertstatus() is called again before each myalertstatus.show() below. This first call
        // happens before any flow starts.
        myAlert.alertstatus();
        //mygeneralfunction
        mygeneralfunction=new generalFunction();

        //myuniverse
        myuniverse=new universe();
        // The root path from universe becomes the folder handed to FileSystem, which supplies the
        // wallet link below.
        myRoot=String.valueOf(myuniverse.getMypath());
        pocketFolder = new File(myRoot);
        //myFileSystem;
        try {
            myFileSystem = new FileSystem(pocketFolder,getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // getWalletLink is the base URL for the static, voucher, biller and instalment card posts.
        // The layarterus.php GETs append "layarterus.php?" straight onto it, so it is used as a
        // directory prefix.
        getWalletLink=myFileSystem.getWalletLink();

        pdialog=new ProgressDialog(this);
        pdialog.setTitle("Processing...");
        pdialog.setMessage("Please wait...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // With cancelable false, the back key cannot close the spinner; only the finishers'
        // cancel() calls remove it.
        pdialog.setCancelable(false);

        // Mode 0 is MODE_PRIVATE. Every key read below must have been written to this same
        // preferences file before this activity starts; a missing key yields the given default, ""
        // for most keys.
        myPrefs = getSharedPreferences("", 0);
        // The pin is read here but the posts take it from myProfile.myPin.
        flag=myPrefs.getString("flag","");
        pin=myPrefs.getString("pin","");
        System.out.println("=== flag (fingerprintstatusact): "+flag);

        myDataClass=new dataClass();
        //wallet withdraw
        if(flag.equals("withdrawal")){
            flag="withdrawal";
            myBankName= myPrefs.getString("bankname", "");
            myAccNo= myPrefs.getString("accno", "");
            myWithAmount= myPrefs.getString("amount", "");
            mySigned= myPrefs.getString("signed", "");
            // Unlike the other flows, withdrawal passes its values as arguments instead of letting
            // the sender read fields.
            withdrawWebCall(myBankName,myAccNo,myWithAmount,mySigned);
        }
        //payment static wallet
        if(flag.equals("paymentwallet")){
            flag="paymentwallet";
            merchantName= myPrefs.getString("merchantname", "");
            terminalNo= myPrefs.getString("terminalno", "");
            midNo= myPrefs.getString("midno", "");
            amount= myPrefs.getString("getuseramount", "");
            mySigned= myPrefs.getString("signed", "");
            // paymentStr reads merchantName, terminalNo, midNo and amount from fields, so they
            // must be assigned before this call, as they are just above.
            enterAmountWebCall();
        }
        //payment static card
        if(flag.equals("paymentcard")){
            flag="paymentcard";
            merchantName= myPrefs.getString("merchantname", "");
            terminalNo= myPrefs.getString("terminalno", "");
            midNo= myPrefs.getString("midno", "");
            amount= myPrefs.getString("getuseramount", "");
            cardSlot=myPrefs.getString("cardslot","");
            // This flow sends the card token stored in preferences. queorderPost, payPost,
            // topUppayPost and merchantDabillPost instead re-read the token from the card file for
            // the slot.
            cardtoken = myPrefs.getString("cardtoken", "");
            mySigned= myPrefs.getString("signed", "");
            System.out.println("=== signed =="+mySigned);
            System.out.println("=== flag paymentcard fingerstatus "+flag);

            // Card payment for a static QR merchant; the reply decides between the success screen
            // and an error alert.
            merchantcardpayPost();
        }

        //################DABYLL PAYMENT################
        //dabill wallet
        if(flag.equals("paymentwalletdabill")){
            flag="paymentwalletdabill";
            merchantName= myPrefs.getString("merchantname", "");
            terminalNo= myPrefs.getString("terminalno", "");
            midNo= myPrefs.getString("midno", "");
            amount= myPrefs.getString("getuseramount", "");
            mySigned= myPrefs.getString("signed", "");
            invdate= myPrefs.getString("invdate", "");
            invtime= myPrefs.getString("invtime", "");
            myInvoice= myPrefs.getString("invno", "");
            // The dabill wallet GET goes through paymentStr, which carries only merchant,
            // terminal, mid and amount. The invoice fields read here travel only with
            // merchantDabillPost.
            enterAmountWebCalldabill();
        }
        //dabill card
        if(flag.equals("paymentcarddabill")){
            flag="paymentcarddabill";
            merchantName= myPrefs.getString("merchantname", "");
            terminalNo= myPrefs.getString("terminalno", "");
            midNo= myPrefs.getString("midno", "");
            amount= myPrefs.getString("getuseramount", "");
            cardSlot=myPrefs.getString("cardslot","");
            cardtoken = myPrefs.getString("cardtoken", "");
            mySigned= myPrefs.getString("signed", "");
            invdate= myPrefs.getString("invdate", "");
            invtime= myPrefs.getString("invtime", "");
            myInvoice= myPrefs.getString("invno", "");
            System.out.println("=== dabill signed =="+mySigned);
            System.out.println("=== dabill flag paymentcard fingerstatus "+flag);

            // merchantDabillPost re-reads the token from the card file for cardSlot, replacing the
            // preference value read just above.
            merchantDabillPost();
        }
        //################VOUCHER PAYMENT################
        //voucher wallet
        if(flag.equals("paymentwalletvoucher")){
            flag="paymentwalletvoucher";
            merchantName= myPrefs.getString("merchantname", "");
            terminalNo= myPrefs.getString("terminalno", "");
            midNo= myPrefs.getString("midno", "");
            amount= myPrefs.getString("getuseramount", "");
            mySigned= myPrefs.getString("signed", "");
            myRefVoucher= myPrefs.getString("vno", "");
            // Wallet payment with a voucher reference. The request itself carries the same
            // paymentStr fields as the plain wallet flow.
            enterAmountWebCallvoucher();
        }
        //voucher bill
        if(flag.equals("proceedpaymentbill")){
            flag="proceedpaymentbill";
            merchantName= myPrefs.getString("merchantname", "");
            terminalNo= myPrefs.getString("terminalno", "");
            midNo= myPrefs.getString("midno", "");
            amount= myPrefs.getString("getuseramount", "");
            cardSlot=myPrefs.getString("cardslot","");
            cardtoken = myPrefs.getString("cardtoken", "");
            mySigned= myPrefs.getString("signed", "");
            myRefVoucher= myPrefs.getString("vno", "");

            System.out.println("=== biller voucher signed =="+mySigned);
            System.out.println("=== biller voucher flag paymentcard fingerstatus "+flag);
            System.out.println("=== biller voucher myRefVoucher paymentcard fingerstatus "+myRefVoucher);

            // The "biller" source tells voucher_sales which kind of payment the voucher applies
            // to. The scan branch below passes "static".
            merchantcardpayPostvoucher("biller");
        }
        //scan qr payment
        if(flag.equals("payunbill")||flag.equals("frommerchantselection")||flag.equals("payfix")){
            // Three entry flags collapse into "payunbill". merchantcardpayPostvoucher forwards
            // flag unchanged, so successPayment sees "payunbill" for all three.
            flag="payunbill";
            merchantName= myPrefs.getString("merchantname", "");
            terminalNo= myPrefs.getString("terminalno", "");
            midNo= myPrefs.getString("midno", "");
            amount= myPrefs.getString("getuseramount", "");
            cardSlot=myPrefs.getString("cardslot","");
            cardtoken = myPrefs.getString("cardtoken", "");
            mySigned= myPrefs.getString("signed", "");
            myRefVoucher= myPrefs.getString("vno", "");
            System.out.println("=== scanqr voucher signed =="+mySigned);
            System.out.println("=== scanqr voucher flag paymentcard fingerstatus "+flag);
            System.out.println("=== scanqr voucher myRefVoucher paymentcard fingerstatus "+myRefVoucher);
            merchantcardpayPostvoucher("static");
        }

        //discount voucher card
        if(flag.equals("paymentcarddiscvoucher")){
            flag="paymentcarddiscvoucher";
            System.out.println("=== disc here fingerprint");
            merchantName= myPrefs.getString("merchantname", "");
            terminalNo= myPrefs.getString("terminalno", "");
            midNo= myPrefs.getString("midno", "");
            // The discount-voucher branch reads the "amount" key, not "getuseramount" like the
            // other card branches.
            amount= myPrefs.getString("amount", "");
            cardSlot=myPrefs.getString("cardslot","");
            cardtoken = myPrefs.getString("cardtoken", "");
            mySigned= myPrefs.getString("signed", "");
            // The discount voucher number comes from its own "discvno" key and is posted under
            // that same name.
            myRefVoucher= myPrefs.getString("discvno", "");
            myTypeCoupon= myPrefs.getString("typecoupon", "");
            myTypeVoucher= myPrefs.getString("type", "");

            System.out.println("=== disc signed =="+mySigned);
            System.out.println("=== disc flag paymentcard fingerstatus "+flag);
            System.out.println("=== disc myRefVoucher paymentcard fingerstatus "+myRefVoucher);
            System.out.println("=== disc myTypeCoupon paymentcard fingerstatus "+myTypeCoupon);
            System.out.println("=== disc myTypeVoucher paymentcard fingerstatus "+myTypeVoucher);
            merchantcardpayPostDiscountvoucher();
        }
        //payment bill
        if(flag.equals("biller")){
            flag="biller";
            // The biller branch reads the "merchant", "terminal" and "mid" keys rather than
            // merchantname, terminalno and midno.
            merchantName= myPrefs.getString("merchant", "");
            terminalNo= myPrefs.getString("terminal", "");
            midNo= myPrefs.getString("mid", "");
            amount= myPrefs.getString("getuseramount", "");
            cardSlot=myPrefs.getString("cardslot","");
            cardtoken = myPrefs.getString("cardtoken", "");
            invtime = myPrefs.getString("invtime", "");
            invdate = myPrefs.getString("invdate", "");
            ref = myPrefs.getString("ref", "");
            mySigned = myPrefs.getString("signed", "");
            myRemark = myPrefs.getString("tagval", "");
            // When no tagname was stored, the default "invno" is used.
            mytagname = myPrefs.getString("tagname", "invno");
            System.out.println("=== sgined biler fp "+mySigned);
            merchantcardpayPost2();
        }
        // The instalment flow adds plan values (tokenset, charge, initmin, monthly, duration,
        // downpay) on top of the biller fields.
        if(flag.equals("instalment")){
            flag="instalment";
            merchantName= myPrefs.getString("merchant", "");
            terminalNo= myPrefs.getString("terminal", "");
            midNo= myPrefs.getString("mid", "");
            amount= myPrefs.getString("amount", "");
            cardSlot=myPrefs.getString("cardslot","");
            cardtoken = myPrefs.getString("cardtoken", "");
            invtime = myPrefs.getString("invtime", "");
            invdate = myPrefs.getString("invdate", "");
            ref = myPrefs.getString("ref", "");
            mySigned = myPrefs.getString("signed", "");
            myRemark = myPrefs.getString("tagval", "");
            mytagname = myPrefs.getString("tagname", "invno");

            mytokenset = myPrefs.getString("tokenset", "");
            mycharge = myPrefs.getString("charge", "");
            myinitmin = myPrefs.getString("initmin", "");
            mymonthly = myPrefs.getString("monthly", "");
            myduration = myPrefs.getString("duration", "");
            myFee = myPrefs.getString("downpay", "");

            System.out.println("=== sgined biler fp "+mySigned);

            // The exact string "0.00" means no down payment, so the full amount is posted under
            // the key "amount". Any other text, for example "50.00", is posted under "downpay"
            // instead, and the map then has no "amount" key. "0" or "0.0" also take the downpay
            // route.
            if(myFee.equals("0.00")){
                merchantcardinstalmentpayPost("amount",amount);
                System.out.println("=== amount post "+amount);

            }else{
                merchantcardinstalmentpayPost("downpay",myFee);
                System.out.println("=== feeset post "+ myFee);
            }
        }

        //from deal
        if(flag.equals("dealwallet")){
            flag="dealwallet";
            // Re-reading the same key puts the stored value back into flag; that value becomes
            // checkoutAct's "flag" extra.
            flag = myPrefs.getString("flag", "");
            // The deal wallet flow sends no request here. Calling finish before startActivity
            // keeps this screen out of the back stack under checkoutAct.
            finish();
            startActivity(new Intent(this,checkoutAct.class).putExtra("flag",flag));
            overridePendingTransition(0,0);
        }
        // Unlike dealwallet, this branch does not call finish, so this activity stays beneath
        // checkoutAct. It forwards the slot and token so checkoutAct can charge the card.
        if (flag.equals("dealcard")) {
            lyloading.setVisibility(View.GONE);
            flag="dealcard";
            flag = myPrefs.getString("flag", "");
            cardSlot= myPrefs.getString("cardslot","");
            cardtoken= myPrefs.getString("cardtoken","");
            startActivity(new Intent(fingerprintstatusAct.this,checkoutAct.class) .putExtra("flag",flag)
                    .putExtra("signed", mySigned)
                    .putExtra("cardslot", cardSlot)
                    .putExtra("cardtoken", cardtoken));

            overridePendingTransition(0, 0);

        }

        //from tapau
        if(flag.equals("tapauwallet")){
            flag="tapauwallet";
            flag = myPrefs.getString("flag", "");
            finish();
            // The tapau wallet flow hands control to the order status list with the stored flag
            // and sends nothing itself.
            startActivity(new Intent(this,statusList.class).putExtra("flag",flag));
            overridePendingTransition(0,0);
        }

        if (flag.equals("tapaucard")) {
            // The loader is hidden before the order request starts. queorderPost does not show it
            // again; payPost shows it only when its reply arrives.
            lyloading.setVisibility(View.GONE);
            flag="tapaucard";
            flag = myPrefs.getString("flag", "");
            cardSlot= myPrefs.getString("cardslot","");
            cardtoken= myPrefs.getString("cardtoken","");
            amount= myPrefs.getString("amount","");
            myTime = myPrefs.getString("time", "");
            midNo= myPrefs.getString("mid", "");
            terminalNo= myPrefs.getString("terminal", "");
            merchantName= myPrefs.getString("merchant", "");
            mypaytype= myPrefs.getString("paytype", "");
            mySigned= myPrefs.getString("signed", "");
            // The order type is stored under "type" and posted as "type" by queorderPost.
            myEatsSelection= myPrefs.getString("type", "");

            System.out.println("=== fpsa signed fingerstatus " + mySigned);
            System.out.println("=== fpsa amount fingerstatus " + amount);
            System.out.println("=== fpsa cardSlot fingerstatus " + cardSlot);
            System.out.println("=== fpsa time fingerstatus " + myTime);
            System.out.println("=== fpsa terminalNo fingerstatus " + terminalNo);
            System.out.println("=== fpsa paytype fingerstatus " + mypaytype);
            System.out.println("=== fpsa flag fingerstatus " + flag);
            System.out.println("=== fpsa merchantname fingerstatus " + merchantName);
            System.out.println("=== fpsa eatsselection fingerstatus " + myEatsSelection);

            // Starts a two-step chain: queorderPost places the order and, on an orderhold reply,
            // calls payPost to hold the card payment.
            queorderPost();
        }
        //membership member
        if(flag.equals("paymentcardmembership")){
            flag="paymentcardmembership";
            // Membership renewal takes the merchant id from "mid" and the membership id from "id".
            // renewshippost posts both along with the duration.
            midNo= myPrefs.getString("mid", "");
            System.out.println("=== midnomidno: "+midNo);
            idno=myPrefs.getString("id","");
            myduration = myPrefs.getString("duration", "");
            cardtoken = myPrefs.getString("cardtoken", "");
            cardSlot=myPrefs.getString("cardslot","");
            terminalNo= myPrefs.getString("terminalno", "");
            amount= myPrefs.getString("getuseramount", "");
            mySigned= myPrefs.getString("signed", "");
            myname= myPrefs.getString("name", "");
            renewshippost();
        }
        //membership merchant
        if(flag.equals("addnewmembership")){
            flag="addnewmembership";
            midNo= myPrefs.getString("mid", "");
            myname= myPrefs.getString("name", "");
            // The same "name" key fills two fields: the general post sends myname and the vita
            // post sends mynamevita.
            mynamevita= myPrefs.getString("name", "");
            mybruic= myPrefs.getString("bruic", "");
            mymalayic= myPrefs.getString("myic", "");
            mytypemember= myPrefs.getString("type", "");
            mydob= myPrefs.getString("dob", "");
            myemail= myPrefs.getString("email", "");
            myaddress= myPrefs.getString("address", "");
            cardtoken = myPrefs.getString("cardtoken", "");
            cardSlot=myPrefs.getString("cardslot","");
            amount= myPrefs.getString("getuseramount", "");
            mySigned= myPrefs.getString("signed", "");
            general= myPrefs.getString("general", "");

            System.out.println("=== PARAMETER : "+flag+midNo+membername+mybruic+mymalayic+mytypemember+mydob);
            System.out.println("=== PARAMETER : "+flag+midNo+myname+mybruic+mymalayic+mytypemember+mydob);
            System.out.println("=== membername fpa : "+mynamevita);
            System.out.println("=== signed fps : "+mySigned);
            //membership general
            if(general.equals("0")){
                newmemberpost();
            }
            //membership vita
            else if(general.equals("2")){
                newmemberpostvita();

            }
        }
        if(flag.equals("fromVoucherCoupon")){
            flag="fromVoucherCoupon";

            // Of these gift values, giftprocessWebcall sends only ref, category, giftPhone and
            // giftMsg, together with phone and pin from the profile.
            myRef = myPrefs.getString("ref", "");
            myCategory = myPrefs.getString("category", "");
            myGiftPhone = myPrefs.getString("giftPhone", "");
            myGiftMsg = myPrefs.getString("giftMsg", "");
            myReceiveddate = myPrefs.getString("receiveddate", "");
            myExpirydate = myPrefs.getString("expirydate", "");
            myImgUrlvoucher = myPrefs.getString("imageurl", "");
            mylocation = myPrefs.getString("location", "");
            mymerchantName = myPrefs.getString("merchant", "");
            myAmount = myPrefs.getString("amount", "");
            myCategory = myPrefs.getString("category", "");
            myshareable = myPrefs.getString("shareable", "");
            myOrderid = myPrefs.getString("orderid", "");
            myMsg = myPrefs.getString("msg", "");
            myStartdate = myPrefs.getString("startdate", "");
            mystatus = myPrefs.getString("status", "");
            myquantity = myPrefs.getString("quantity", "");
            myPromono = myPrefs.getString("promono", "");
            myMid=myPrefs.getString("mid","");
            myDealtype=myPrefs.getString("dealtype","");

            myGiftDate=myPrefs.getString("giftdate","");
            myGiftTime=myPrefs.getString("gifttime","");
            giftprocessWebcall();
        }

        if(flag.equals("paymentcardtopup")){
            flag="paymentcardtopup";
            terminalNo= myPrefs.getString("terminalno", "");
            amount= myPrefs.getString("amount", "");
            cardSlot=myPrefs.getString("cardslot","");
            cardtoken = myPrefs.getString("cardtoken", "");
            mySigned= myPrefs.getString("signed", "");
            myOrderRef= myPrefs.getString("orderRef", "");
            // The stored "merchant" value is posted by topUppayPost as both merchant and mid.
            myMerchantId= myPrefs.getString("merchant", "");


            System.out.println("=== paymentcardtopup signed =="+mySigned);
            System.out.println("=== paymentcardtopup flag paymentcard fingerstatus "+flag);

            topUppayPost();
        }

    }//onCreate

    //WALLET WITHDRAWAL
    public void withdrawWebCall( String bankname, String myAccNo, String amount,String signed){
        // Shows the blocking spinner, then GETs the withdraw command with the bank, account
        // number, amount and profile phone joined into the query. The security ticket is appended
        // after the last parameter.
        pdialog.show();

        String getLink = "https://wallet-app.example/wallet/x.php?";
        String getWithdrawPara = "command=withdraw&bank="+bankname+"&accno="+myAccNo+"&amount="+amount+"&phone="+myProfile.myPhone;
        String url= getLink+getWithdrawPara+mysecurity.generateTicket();
        OkHttpClient myclient = new OkHttpClient();
        System.out.println("=== transferFeeWebCall (transferSendAct) = "+url);

        Request request = new Request.Builder().url(url).build();
        Call call=myclient.newCall(request);
        // FirebasePerfOkHttpClient.enqueue runs the call asynchronously with performance tracing.
        // Both callbacks arrive on an OkHttp worker thread.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // myerroralert posts its work to the UI thread, so it can be called from this
                // worker callback.
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // the finisher builds its dialog, which only the UI thread may do
                final String myResponse = mygeneralfunction.responseText(response);
                runOnUiThread(new Runnable() { public void run() { withdrawFinisher(myResponse); } });

            }
        });
    }

    /**
     * Runs on the UI thread via the Runnable above. The checks are tested in order, so a reply
     * containing both "<and>connected<eq>1" and "<error>" counts as a success.
     */
    public void withdrawFinisher(String serverreturn){
        System.out.println("=== withdrawFinisher (withdrawalAct): "+serverreturn);
        // Closes the spinner shown by withdrawWebCall before any dialog appears.
        pdialog.cancel();
        //dialog
        myDialog1 = new Dialog(this);
        myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog1.setCancelable(false);
        myDialog1.setContentView(R.layout.custompopup_payment);

        //textview
        tvTittle=(TextView)myDialog1.findViewById(R.id.tvTittle);

        //imageview
        imStatus=(ImageView)myDialog1.findViewById(R.id.imStatus);

        if (serverreturn.contains("<and>connected<eq>1")){
            System.out.println("=== server return " + serverreturn);
            // With flag "withdrawal", mydialogstatus takes its default branch and opens the home
            // screen after three seconds.
            mydialogstatus("Successful", R.drawable.successdark);

        }else if (serverreturn.contains("<error>")){

            mydialogstatus("Unsuccessful", R.drawable.error);
        }
        else if (serverreturn.contains("<closed>")){
            // A "<closed>" marker means the service is down for maintenance, and the user sees
            // that placeholder instead of a generic failure.
            myerroralert(R.string.errortittle_serviceunavailable,R.string.error_serviceunavailable,R.drawable.errorplaceholderservermaintenance);

        }else{
            // Any reply with none of the three markers, including an empty one, is treated as a
            // server communication failure.
            myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);
        }
    }
    //!WALLET WITHDRAWAL
    //ORDER POST

    public void queorderPost() {

        //getCardToken
        myAndroidfile.setPath("signed/signed_" + cardSlot);
        // Reads the signed value and card token stored for the selected slot. On IOException only
        // the trace is printed and the field keeps its previous value.
        try {
            signed = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myAndroidfile.setPath("card/card_" + cardSlot);
        try {
            cardtoken = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The profile phone is an int, so it is converted to text for the form map.
        HashMap<String,String> myHashMap = new HashMap<String, String>();
        myHashMap.put("phone", Integer.toString(myProfile.myPhone));
        myHashMap.put("cardslot", cardSlot);
        myHashMap.put("amount", amount);
        myHashMap.put("paytype", mypaytype);
        myHashMap.put("time", myTime);
        myHashMap.put("cardtoken", cardtoken);
        myHashMap.put("signed", signed);
        myHashMap.put("type", myEatsSelection);
        myHashMap.put("signed", mySigned);
        System.out.println("=== amount qorder " + amount);
        System.out.println("=== paytype qorder " + mypaytype);
        System.out.println("=== time qorder " + myTime);
        System.out.println("=== mySelectedSlot qorder " + cardSlot);
        System.out.println("=== phone qorder " + Integer.toString(myProfile.myPhone));
        System.out.println("=== myEatsSelection qorder " + myEatsSelection);
        // Places the eats order. Only a reply containing "<and>orderhold<eq>1" moves on to
        // payPost; any other reply just hides the loader.
        new WebAsyncTaskTapauOrderRequest("https://wallet-app.example/dapau", myHashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                System.out.println("=== myReturn for Tapau php post: " + response.getResult());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });

                String getReturn = response.getResult();
                // Example: "x<and>orderhold<eq>1<and>ref<eq>R7<and>orderno<eq>55" splits into four
                // pieces. "x" matches no case; the others set myOrderhold to "1", myRef to "R7"
                // and orderno to "55".
                if (getReturn.contains("<and>orderhold<eq>1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String getTemp = getReturn;
                            String[] abc = getTemp.split("<and>");
                            for (String def : abc) {
                                String[] d = def.split("<eq>");
                                // The switch reads d[1] only for the three listed keys, so pieces
                                // without a value that carry another key are skipped untouched.
                                switch (d[0]) {
                                    case "orderhold":
                                        myOrderhold = d[1];
                                        System.out.println("=== orderhold: " + myOrderhold);
                                        break;
                                    case "ref":
                                        myRef = d[1];
                                        System.out.println("=== myRef" + myRef);
                                        break;
                                    case "orderno":
                                        orderno = d[1];
                                        System.out.println("=== orderno" + orderno);
                                        break;
                                }
                            }

                        }
                    });
                    // payPost sends orderno, the value the parsing block above fills from this
                    // reply.
                    payPost();
                }
            }

            @Override
            public void onError(String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                System.out.println("=== myReturn for Tapau php post error: " + error);
            }
        }).execute();
    }


    //TAPAU PAY POST

    public void payPost(){
        System.out.println("=== pzypost called");
        myAndroidfile.setPath("switch");
        try {
            walletURL = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reloads the card token from the slot's card file so the hold uses the stored token.
        myAndroidfile.setPath("card/card_" + cardSlot);
        try {
            cardtoken = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("=== weblink "+"https://www.checkout-hub.example/wallet/");
        // The ticket is generated and handed to myDataClass right before its myTicket and myAuth
        // are read into the map. Every card post below repeats this order.
        securityString = mysecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> myHashMap = new HashMap<String, String>();
        // cardpay_hold with source "eats" ties the card hold to the order number that queorderPost
        // obtained.
        myHashMap.put("command", "cardpay_hold");
        myHashMap.put("source", "eats");
        myHashMap.put("orderno", orderno);
        myHashMap.put("phone", Integer.toString(myProfile.myPhone));
        myHashMap.put("mid", midNo);
        myHashMap.put("terminal", terminalNo);
        myHashMap.put("merchant", merchantName);
        myHashMap.put("amount",amount);
        myHashMap.put("token", cardtoken);
        myHashMap.put("slot", cardSlot);
        myHashMap.put("ticket",myDataClass.myTicket);
        myHashMap.put("auth", myDataClass.myAuth);
        myHashMap.put("signed", mySigned);



        System.out.println("=== terminal fingerst x "+terminalNo);

        new WebAsyncTaskTapauPaypost("https://www.checkout-hub.example/wallet/", myHashMap, new ResponseListener() {
            @Override
            public void onResponse(final httpResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loader reappears as soon as a reply arrives and stays until the
                        // success delay below or until an error path leaves it.
                        lyloading.setVisibility(View.VISIBLE);
                    }
                });

                System.out.println("=== myReturn for Tapau php payPost: " + response.getResult());
                String getreturn = response.getResult();
                System.out.println("=== getreturn  payPost"+getreturn);
                // Success requires connected and hold in this exact order as one substring.
                if (getreturn.contains("<and>connected<eq>1<and>hold<eq>1")) {

                    // After one second, the loader is hidden and the order status alert is built
                    // and shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            lyloading.setVisibility(View.GONE);
                            myAlert.alertOrderStatus();
                            myAlert.myalertOrderStatus.show();

                        }
                    }, 1000);
                } else {
                    // Any reply lacking the connected-and-hold pair shows the server communication
                    // error.
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                            R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(String error) {
                // Network failures only hide the loader and log, like the order request above.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                System.out.println("=== myReturn for Tapau php post error: " + error);
            }
        }).execute();

    }


    //merchantcardpost for static
    public void merchantcardpayPost() {
        // When called from onCreate, runOnUiThread runs the Runnable at once because that is
        // already the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });

        final String getWalletLink2 = getWalletLink;

        // Fresh ticket for this request; myTicket and myAuth are read into the map only after it
        // is set.
        securityString = mysecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> myHashMap = new HashMap<String, String>();
        // cardpay_nobill with source "static" pays a QR merchant by card with no invoice. The
        // profile pin is included as well.
        myHashMap.put("command", "cardpay_nobill");
        myHashMap.put("phone", Integer.toString(myProfile.myPhone));
        myHashMap.put("merchant", merchantName);
        myHashMap.put("terminal", terminalNo);
        myHashMap.put("mid", midNo);
        myHashMap.put("amount", amount);
        myHashMap.put("signed", mySigned);
        myHashMap.put("source","static");
        myHashMap.put("slot", cardSlot);
        myHashMap.put("token", cardtoken);
        myHashMap.put("ticket", myDataClass.myTicket);//return ticket
        myHashMap.put("auth", myDataClass.myAuth);//return auth
        myHashMap.put("pin", Integer.toString(myProfile.myPin));

        System.out.println("=== phone:"+Integer.toString(myProfile.myPhone)+"=== merchant "+merchantName+"=== terminal:"+terminalNo+"=== mid:"+midNo+
                "=== amount: "+amount+"=== slot: "+cardSlot);
        System.out.println("=== myticket1" + myDataClass.myTicket);
        System.out.println("=== myAuth1 == " +myDataClass.myAuth);

        new WebAsyncTaskMerchantCardPay(getWalletLink2, myHashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });


                // The reply string is tested against several markers in turn, so the order of the
                // branches below decides which one wins.
                String getReturn = response.getResult();

                System.out.println("=== merchantcardpay return on fingerprintsuccess act: "+getReturn);

                System.out.println("=== masuk merchant post dari fingerprint");
                 // The success test is one contiguous substring, so order matters.
                 // "...<and>connected<eq>1<and>accepted<eq>1<and>ref<eq>..." matches, while
                 // "...<and>accepted<eq>1<and>connected<eq>1" falls through to the later branches.
                 if (getReturn.contains("<and>connected<eq>1<and>accepted<eq>1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String tempreturn = getReturn;
                            // Pieces without "<eq>" produce a one-element array. They are skipped
                            // because c[1] is read only when c[0] equals one of the listed keys.
                            String[] a = tempreturn.split("<and>");
                            for (String b : a) {
                                String[] c = b.split("<eq>");
                                if (c[0].equals("connected")) {
                                    myConnected = c[1];

                                } else if (c[0].equals("accepted")) {
                                    myAccepted = c[1];

                                } else if (c[0].equals("ref")) {
                                    myRefe = c[1];

                                } else if (c[0].equals("amount")) {
                                    myAmountSplit = c[1];
                                } else if (c[0].equals("date")) {
                                    myDate = c[1];
                                } else if (c[0].equals("time")) {
                                    myTime = c[1];
                                } else if (c[0].equals("mname")) {
                                    myMname = c[1];
                                } else if (c[0].equals("tname")) {
                                    myTname = c[1];
                                }

                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                        System.out.println("=== sini ia");
                                        // successPayment receives "fromnormalscan" instead of the
                                        // flag the flow started with.
                                        flag = "fromnormalscan";
                                        // finish() comes before startActivity so that pressing
                                        // back on the success screen does not return here.
                                        finish();
                                        startActivity(new Intent(fingerprintstatusAct.this, successPayment.class)
                                                .putExtra("flag", flag)
                                                .putExtra("connected", myConnected)
                                                .putExtra("accepted", myAccepted)
                                                .putExtra("ref", myRefe)
                                                .putExtra("date", myDate)
                                                .putExtra("amount", myAmountSplit)
                                                .putExtra("merchant", merchantName)
                                                .putExtra("time", myTime)
                                                .putExtra("mname", myMname)
                                                .putExtra("tname", myTname));
                                        overridePendingTransition(0, 0);
                                    }

                            });
                        }
                    });
                }
                else if(getReturn.contains("<and>connected<eq>1<and>cancelled<eq>1")) {

                     // This parsing block is queued on the UI thread before the alert block below,
                     // so myNotice is already set when the alert reads it.
                     runOnUiThread(new Runnable() {
                         @Override
                         public void run() {

                             String tempreturn = getReturn;
                             String[] a = tempreturn.split("<and>");
                             for (String b : a) {
                                 String[] c = b.split("<eq>");
                                if (c[0].equals("notice")) {
                                     myNotice = c[1];
                                     System.out.println("=== mynotice "+myNotice);
                                 }
                             }
                         }
                     });
                     // A cancelled reply without "notice" skips the alert, and the user only hears
                     // the failure sound.
                     if (getReturn.contains("notice")&& !getReturn.equals("")&&getReturn!=null){
                         System.out.println("=== here notice");
                         runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 myAlert.alerterrorplaceholder();
                                 myAlert.myalerterrorplaceholder.show();
                                 myAlert.tveptittle.setText(R.string.failtitle_alert);
                                 myAlert.tvepmessage.setText(myNotice);
                                 System.out.println("=== myAlert.tvepmessage "+myNotice);
                                 myAlert.imepimage.setImageResource(R.drawable.notgood);
                             }
                         });
                     }

                        // The player releases itself when playback completes, so each failure
                        // sound frees its resources.
                        MediaPlayer mySound = MediaPlayer.create(fingerprintstatusAct.this, R.raw.unsuccessful);
                        mySound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        mySound.start();

                    //failed payment

                } else if (getReturn==null){

                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                            R.drawable.errorplaceholderservercommunication);

                } else if (getReturn.contains("<closed>")){

                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable,
                            R.drawable.errorplaceholderservermaintenance);

                } else if (getReturn.contains("<error>")){

                    // An "<error>" marker from this card post is shown as a card error with the
                    // invalid-card image.
                    myerroralert(R.string.errortittle_prob, R.string.error_carderror,
                            R.drawable.invalidcard);

                }else{
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                            R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(String error) {
                pdialog.cancel();
                System.out.println("=== merchantcardpost error (fingerprintstatusact): "+error);
                // Network failures show the internet error placeholder.
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }
        }).execute();
    }

    //merchantcardpost for voucher
    public void merchantcardpayPostvoucher(final String source) {
        // Pays with a voucher. The source argument, "biller" or "static", is posted as is.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });

        final String getWalletLink2 = getWalletLink;

        securityString = mysecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> myHashMap = new HashMap<String, String>();
        // voucher_sales sends the voucher number with the mid, terminal, amount, slot and token;
        // no merchant name or pin is included.
        myHashMap.put("command", "voucher_sales");

        myHashMap.put("vno", myRefVoucher);
        myHashMap.put("source",source);

        myHashMap.put("mid", midNo);
        myHashMap.put("terminal", terminalNo);

        myHashMap.put("amount",amount);
        myHashMap.put("phone", Integer.toString(myProfile.myPhone));

        myHashMap.put("ticket", myDataClass.myTicket);//return ticket
        myHashMap.put("auth", myDataClass.myAuth);//return auth
        myHashMap.put("signed", mySigned);

        myHashMap.put("slot", cardSlot);
        myHashMap.put("token", cardtoken);

        System.out.println("=== phone:"+Integer.toString(myProfile.myPhone)+"=== merchant "+merchantName+"=== terminal:"+terminalNo+"=== mid:"+midNo+
                "=== amount: "+amount+"=== slot: "+cardSlot);
        System.out.println("=== myticket1" + myDataClass.myTicket);
        System.out.println("=== myAuth1 == " +myDataClass.myAuth);

        new WebAsyncTaskMerchantCardPay(getWalletLink2, myHashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });


                String getReturn = response.getResult();

                System.out.println("=== merchantcardpay return on fingerprintsuccess act: "+getReturn);

                System.out.println("=== masuk merchant post dari fingerprint");
                // Same contiguous connected-then-accepted test as merchantcardpayPost.
                if (getReturn.contains("<and>connected<eq>1<and>accepted<eq>1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String tempreturn = getReturn;
                            String[] a = tempreturn.split("<and>");
                            for (String b : a) {
                                String[] c = b.split("<eq>");
                                if (c[0].equals("connected")) {
                                    myConnected = c[1];

                                } else if (c[0].equals("accepted")) {
                                    myAccepted = c[1];

                                } else if (c[0].equals("ref")) {
                                    myRefe = c[1];

                                } else if (c[0].equals("amount")) {
                                    myAmountSplit = c[1];
                                } else if (c[0].equals("date")) {
                                    myDate = c[1];
                                } else if (c[0].equals("time")) {
                                    myTime = c[1];
                                } else if (c[0].equals("mname")) {
                                    myMname = c[1];
                                } else if (c[0].equals("tname")) {
                                    myTname = c[1];
                                }else if (c[0].equals("offset")) {
                                    // The offset key is parsed only by the voucher paths and
                                    // forwarded as the "offset" extra.
                                    myOffset = c[1];
                                }

                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    System.out.println("=== sini ia");
                                    // flag is not reassigned here, so successPayment receives the
                                    // flag set in onCreate: "proceedpaymentbill" or "payunbill".
                                    finish();
                                    startActivity(new Intent(fingerprintstatusAct.this, successPayment.class)
                                            .putExtra("flag", flag)
                                            .putExtra("connected", myConnected)
                                            .putExtra("accepted", myAccepted)
                                            .putExtra("ref", myRefe)
                                            .putExtra("date", myDate)
                                            .putExtra("amount", myAmountSplit)
                                            .putExtra("merchant", merchantName)
                                            .putExtra("time", myTime)
                                            .putExtra("mname", myMname)
                                            .putExtra("offset", myOffset)
                                            .putExtra("tname", myTname));
                                    overridePendingTransition(0, 0);
                                }

                            });
                        }
                    });
                }
                else if(getReturn.contains("<and>connected<eq>1<and>cancelled<eq>1")) {

                    // As in merchantcardpayPost, the notice is parsed on the UI thread before the
                    // alert block is queued behind it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String tempreturn = getReturn;
                            String[] a = tempreturn.split("<and>");
                            for (String b : a) {
                                String[] c = b.split("<eq>");
                                if (c[0].equals("notice")) {
                                    myNotice = c[1];
                                    System.out.println("=== mynotice "+myNotice);
                                }
                            }
                        }
                    });
                    if (getReturn.contains("notice")&& !getReturn.equals("")&&getReturn!=null){
                        System.out.println("=== here notice");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAlert.alerterrorplaceholder();
                                myAlert.myalerterrorplaceholder.show();
                                myAlert.tveptittle.setText(R.string.failtitle_alert);
                                myAlert.tvepmessage.setText(myNotice);
                                System.out.println("=== myAlert.tvepmessage "+myNotice);
                                myAlert.imepimage.setImageResource(R.drawable.notgood);
                            }
                        });
                    }

                    // The failure sound plays whether or not a notice was found.
                    MediaPlayer mySound = MediaPlayer.create(fingerprintstatusAct.this, R.raw.unsuccessful);
                    mySound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mySound.start();

                    //failed payment

                } else if (getReturn==null){

                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                            R.drawable.errorplaceholderservercommunication);

                } else if (getReturn.contains("<closed>")){

                    // Maintenance is checked before the card error, as in the other card posts.
                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable,
                            R.drawable.errorplaceholderservermaintenance);

                } else if (getReturn.contains("<error>")){

                    myerroralert(R.string.errortittle_prob, R.string.error_carderror,
                            R.drawable.invalidcard);

                }else{
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                            R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(String error) {
                pdialog.cancel();
                System.out.println("=== merchantcardpost error (fingerprintstatusact): "+error);
                // Network failures show the internet error placeholder.
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }
        }).execute();
    }

    //merchantcardpost for voucher discount

    public void merchantcardpayPostDiscountvoucher() {
        // Pays with a discount voucher through the same card-pay task as merchantcardpayPost.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });

        final String getWalletLink2 = getWalletLink;

        securityString = mysecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> myHashMap = new HashMap<String, String>();
        // discountvoucher_sales names the merchant "merchantname", where the other posts use
        // "merchant", and it also sends the pin.
        myHashMap.put("command", "discountvoucher_sales");

        myHashMap.put("phone", Integer.toString(myProfile.myPhone));
        myHashMap.put("pin",Integer.toString(myProfile.myPin));
        myHashMap.put("merchantname", merchantName);
        myHashMap.put("ticket", myDataClass.myTicket);//return ticket
        myHashMap.put("auth", myDataClass.myAuth);//return auth
        myHashMap.put("discvno", myRefVoucher);

        myHashMap.put("amount", amount);
        myHashMap.put("signed", mySigned);
        myHashMap.put("slot", cardSlot);
        myHashMap.put("token", cardtoken);

        myHashMap.put("mid", midNo);
        myHashMap.put("terminal", terminalNo);
        myHashMap.put("source","static");

        new WebAsyncTaskMerchantCardPay(getWalletLink2, myHashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });


                String getReturn = response.getResult();

                System.out.println("=== merchantcardpay return on fingerprintsuccess act: "+getReturn);

                // Same contiguous success test as the other card posts.
                if (getReturn.contains("<and>connected<eq>1<and>accepted<eq>1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String tempreturn = getReturn;
                            String[] a = tempreturn.split("<and>");
                            for (String b : a) {
                                String[] c = b.split("<eq>");
                                if (c[0].equals("connected")) {
                                    myConnected = c[1];

                                } else if (c[0].equals("accepted")) {
                                    myAccepted = c[1];

                                } else if (c[0].equals("ref")) {
                                    myRefe = c[1];

                                } else if (c[0].equals("amount")) {
                                    myAmountSplit = c[1];
                                } else if (c[0].equals("date")) {
                                    myDate = c[1];
                                } else if (c[0].equals("time")) {
                                    myTime = c[1];
                                } else if (c[0].equals("mname")) {
                                    myMname = c[1];
                                } else if (c[0].equals("tname")) {
                                    myTname = c[1];
                                }else if (c[0].equals("offset")) {
                                    myOffset = c[1];
                                }

                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    System.out.println("=== sini ia");
                                    // Like the plain static post, this tells successPayment
                                    // "fromnormalscan", and it also forwards the offset.
                                    flag = "fromnormalscan";
                                    finish();
                                    startActivity(new Intent(fingerprintstatusAct.this, successPayment.class)
                                            .putExtra("flag", flag)
                                            .putExtra("connected", myConnected)
                                            .putExtra("accepted", myAccepted)
                                            .putExtra("ref", myRefe)
                                            .putExtra("date", myDate)
                                            .putExtra("amount", myAmountSplit)
                                            .putExtra("merchant", merchantName)
                                            .putExtra("time", myTime)
                                            .putExtra("mname", myMname)
                                            .putExtra("offset", myOffset)
                                            .putExtra("tname", myTname));
                                    overridePendingTransition(0, 0);
                                }

                            });
                        }
                    });
                }
                else if(getReturn.contains("<and>connected<eq>1<and>cancelled<eq>1")) {

                    // Notice parsing and the alert are queued in this order on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String tempreturn = getReturn;
                            String[] a = tempreturn.split("<and>");
                            for (String b : a) {
                                String[] c = b.split("<eq>");
                                if (c[0].equals("notice")) {
                                    myNotice = c[1];
                                    System.out.println("=== mynotice "+myNotice);
                                }
                            }
                        }
                    });
                    if (getReturn.contains("notice")&& !getReturn.equals("")&&getReturn!=null){
                        System.out.println("=== here notice");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAlert.alerterrorplaceholder();
                                myAlert.myalerterrorplaceholder.show();
                                myAlert.tveptittle.setText(R.string.failtitle_alert);
                                myAlert.tvepmessage.setText(myNotice);
                                System.out.println("=== myAlert.tvepmessage "+myNotice);
                                myAlert.imepimage.setImageResource(R.drawable.notgood);
                            }
                        });
                    }

                    // The failure sound releases its player on completion.
                    MediaPlayer mySound = MediaPlayer.create(fingerprintstatusAct.this, R.raw.unsuccessful);
                    mySound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mySound.start();

                    //failed payment

                } else if (getReturn==null){

                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                            R.drawable.errorplaceholderservercommunication);

                } else if (getReturn.contains("<closed>")){

                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable,
                            R.drawable.errorplaceholderservermaintenance);

                } else if (getReturn.contains("<error>")){

                    myerroralert(R.string.errortittle_prob, R.string.error_carderror,
                            R.drawable.invalidcard);

                }else{
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                            R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(String error) {
                pdialog.cancel();
                System.out.println("=== merchantcardpost error (fingerprintstatusact): "+error);
                // Network failures show the internet error placeholder.
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }
        }).execute();
    }

    // To hide soft keyboard on demand
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        // With no focused view, there is no window token to use, and nothing is hidden.
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
    //TOP UP
    public void topUppayPost(){

        // Shows the inline loader. The success and cancel paths below do not hide it, because
        // success leaves the screen and cancel covers it with an alert.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });
        myAndroidfile.setPath("switch");
        try {
            walletURL = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myAndroidfile.setPath("card/card_" + cardSlot);
        try {
            // Reloads the card token from the slot's card file, overriding the preference value
            // read in onCreate.
            cardtoken = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("=== weblink"+"https://www.checkout-hub.example/wallet/");
        securityString = mysecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> myHashMap = new HashMap<String, String>();
        // Top-up reuses cardpay_nobill with source "topup" and an orderRef. Unlike the static
        // flow, it posts to a fixed endpoint instead of getWalletLink.
        myHashMap.put("command", "cardpay_nobill");
        myHashMap.put("source", "topup");
        myHashMap.put("phone", Integer.toString(myProfile.myPhone));
        myHashMap.put("merchant", myMerchantId);
        myHashMap.put("terminal", terminalNo);
        myHashMap.put("mid", myMerchantId);
        myHashMap.put("orderRef", myOrderRef);
        myHashMap.put("amount", amount);
        myHashMap.put("signed", mySigned);
        myHashMap.put("slot", cardSlot);
        myHashMap.put("token", cardtoken);
        myHashMap.put("ticket", myDataClass.myTicket);//return ticket
        myHashMap.put("auth", myDataClass.myAuth);//return auth
        myHashMap.put("pin",Integer.toString(myProfile.myPin));


        System.out.println("=== myticket2"+myDataClass.myTicket);
        System.out.println("=== myAuth2" +myDataClass.myAuth);

        System.out.println("=== myMerchantId tops" +myMerchantId);
        new WebAsyncTaskMerchantCardPay("https://www.checkout-hub.example/wallet/", myHashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                final String serverReturn = response.getResult();
                System.out.println("=== merchantcardpay post return: " + serverReturn);

                // This test is looser than the static flows: "accepted<eq>1" may appear anywhere.
                // For example, "<and>accepted<eq>1<and>connected<eq>1" still counts as success.
                if (serverReturn.contains("accepted<eq>1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String tempreturn = serverReturn;
                            String[] a = tempreturn.split("<and>");
                            for (String b : a) {
                                String[] c = b.split("<eq>");
                                if (c[0].equals("connected")) {
                                    myConnected = c[1];

                                } else if (c[0].equals("accepted")) {
                                    myAccepted = c[1];

                                } else if (c[0].equals("ref")) {
                                    myRefe = c[1];

                                } else if (c[0].equals("amount")) {
                                    myAmountSplit = c[1];
                                } else if (c[0].equals("date")) {
                                    myDate = c[1];
                                } else if (c[0].equals("time")) {
                                    myTime = c[1];
                                } else if (c[0].equals("mname")) {
                                    myMname = c[1];
                                } else if (c[0].equals("tname")) {
                                    myTname = c[1];
                                }

                            }

                            // Waits two seconds before opening successPayment with flag
                            // "fromtopup". No merchant extra is sent for a top-up.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                        flag = "fromtopup";
                                        finish();
                                        startActivity(new Intent(fingerprintstatusAct.this, successPayment.class)
                                                .putExtra("flag", flag)
                                                .putExtra("connected", myConnected)
                                                .putExtra("accepted", myAccepted)
                                                .putExtra("ref", myRefe)
                                                .putExtra("date", myDate)
                                                .putExtra("amount", myAmountSplit)
                                                .putExtra("time", myTime)
                                                .putExtra("mname", myMname)
                                                .putExtra("tname", myTname));
                                        System.out.println("=== apa amountnya " + myAmount);
                                        overridePendingTransition(0, 0);

                                }
                            }, 2000);
                        }
                    });

                    //payment_success

                }else if (serverReturn.contains("cancelled<eq>1")){
                    System.out.println("=== cancelled payment ");

                    // The notice is parsed on the UI thread before the alert that displays it is
                    // queued.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String tempreturn = serverReturn;
                            String[] a = tempreturn.split("<and>");
                            for (String b : a) {
                                String[] c = b.split("<eq>");
                                if (c[0].equals("notice")) {
                                    myNotice = c[1];
                                    System.out.println("=== mynotice "+myNotice);
                                }
                            }
                        }
                    });
                    if (serverReturn.contains("notice")&& !serverReturn.equals("")&&serverReturn!=null){
                        System.out.println("=== here notice");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAlert.alerterrorplaceholder();
                                myAlert.myalerterrorplaceholder.show();
                                // Top-up failures use the payment title rather than the failure
                                // title used by the static flows.
                                myAlert.tveptittle.setText(R.string.payment_title);
                                myAlert.tvepmessage.setText(myNotice);
                                System.out.println("=== myAlert.tvepmessage "+myNotice);
                                myAlert.imepimage.setImageResource(R.drawable.notgood);
                            }
                        });
                    }
                    //cancel payment return
                    hideSoftKeyboard(fingerprintstatusAct.this);
                }else if (serverReturn.contains("<closed>")){

                    // Top-up has no "<error>" branch, so such replies fall to the server
                    // communication message.
                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable,
                            R.drawable.errorplaceholderservermaintenance);

                }else{
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                            R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(String error) {
                System.out.println("=== merchantcardpost error on selectpaymentmethod page: " + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both the loader hide and the alert run in one UI block on network
                        // failure.
                        lyloading.setVisibility(View.GONE);
                        myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
                    }
                });

            }
        }).execute();
    }

    // DABILL CODE

    public void merchantDabillPost(){
        // Dabill card payment: an invoice-bearing cardpay_billed post with source "static".
        System.out.println("=== dabill merchantdabill");

        myAndroidfile.setPath("switch");
        try {
            walletURL = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myAndroidfile.setPath("card/card_" + cardSlot);
        try {
            // Reads the token from the slot's card file, replacing the value from preferences.
            cardtoken = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("=== weblink"+"https://www.checkout-hub.example/wallet/");
        securityString = mysecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> myHashMap = new HashMap<String, String>();

        // The invoice number, time and date stored by the paymentcarddabill branch travel only in
        // this post.
        myHashMap.put("command", "cardpay_billed");
        myHashMap.put("source", "static");
        myHashMap.put("phone", Integer.toString(myProfile.myPhone));
        myHashMap.put("mid", midNo);
        System.out.println("=== mid nya"+midNo);
        myHashMap.put("terminal", terminalNo);
        myHashMap.put("merchant", merchantName);

        myHashMap.put("invno", myInvoice);
        myHashMap.put("amount", amount);
        myHashMap.put("invtime", invtime);
        myHashMap.put("invdate", invdate);
        myHashMap.put("signed", mySigned);
        myHashMap.put("token",cardtoken);
        myHashMap.put("slot",cardSlot);

        myHashMap.put("ticket",myDataClass.myTicket);//return ticket
        myHashMap.put("auth",myDataClass.myAuth);//return auth

        System.out.println("=== amount nya"+amount);
        System.out.println("=== myticket2"+myDataClass.myTicket);
        System.out.println("=== myAuth2" +myDataClass.myAuth);

        // The biller card task carries this post to the fixed endpoint.
        new WebAsyncTaskBillerCardPay("https://www.checkout-hub.example/wallet/", myHashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {

                final String serverReturn = response.getResult();
                System.out.println("=== TaskBillerCArdPost post return: " + serverReturn);

                // Like top-up, success only needs "accepted<eq>1" somewhere in the reply.
                if (serverReturn.contains("accepted<eq>1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String tempreturn = serverReturn;
                            String[] a = tempreturn.split("<and>");
                            for (String b : a) {
                                String[] c = b.split("<eq>");
                                if (c[0].equals("connected")) {
                                    myConnected = c[1];

                                } else if (c[0].equals("accepted")) {
                                    myAccepted = c[1];

                                } else if (c[0].equals("ref")) {
                                    myRefe = c[1];

                                } else if (c[0].equals("amount")) {
                                    myAmountSplit = c[1];
                                } else if (c[0].equals("date")) {
                                    myDate = c[1];
                                } else if (c[0].equals("time")) {
                                    myTime = c[1];
                                } else if (c[0].equals("mname")) {
                                    myMname = c[1];
                                } else if (c[0].equals("tname")) {
                                    myTname = c[1];
                                }

                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {



                                        // successPayment receives "fromnormalscan" along with the
                                        // merchant name for this invoice payment.
                                        flag = "fromnormalscan";
                                        finish();
                                        startActivity(new Intent(fingerprintstatusAct.this, successPayment.class)
                                                .putExtra("flag", flag)
                                                .putExtra("connected", myConnected)
                                                .putExtra("accepted", myAccepted)
                                                .putExtra("ref", myRefe)
                                                .putExtra("date", myDate)
                                                .putExtra("amount", myAmountSplit)
                                                .putExtra("time", myTime)
                                                .putExtra("mname", myMname)
                                                .putExtra("tname", myTname)
                                                .putExtra("merchant", merchantName));
                                        System.out.println("=== apa amountnya " + myAmountSplit);
                                        overridePendingTransition(0, 0);

                                }
                            });
                        }
                    });

                    //payment_success

                }else if (serverReturn.contains("cancelled<eq>1")){

                    // The notice is parsed first; this cancel path shows the alert but plays no
                    // sound.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String tempreturn = serverReturn;
                            String[] a = tempreturn.split("<and>");
                            for (String b : a) {
                                String[] c = b.split("<eq>");
                                if (c[0].equals("notice")) {
                                    myNotice = c[1];
                                    System.out.println("=== mynotice "+myNotice);
                                }
                            }
                        }
                    });
                    if (serverReturn.contains("notice")&& !serverReturn.equals("")&&serverReturn!=null){
                        System.out.println("=== here notice");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAlert.alerterrorplaceholder();
                                myAlert.myalerterrorplaceholder.show();
                                myAlert.tveptittle.setText(R.string.payment_title);
                                myAlert.tvepmessage.setText(myNotice);
                                System.out.println("=== myNotiv");
                                myAlert.imepimage.setImageResource(R.drawable.notgood);
                            }
                        });
                    }


                }else if (serverReturn.contains("<closed>")){

                    // There is no "<error>" branch here either, so other replies get the server
                    // communication message.
                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable,
                            R.drawable.errorplaceholderservermaintenance);

                }else{
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                            R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(String error) {
                System.out.println("=== merchantcardpost error on selectpaymentmethod page: " + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        // The loader is hidden and the internet error is shown together on
                        // failure.
                        myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
                    }
                });

            }
        }).execute();
    }

    //merchantcardpost_BILLER
    public void merchantcardpayPost2() {
        // Biller card payment. The invoice reference and tag value come from the biller branch in
        // onCreate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });

        final String getWalletLink2 = getWalletLink;

        securityString = mysecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> myHashMap = new HashMap<String, String>();
        // cardpay_billed with source "biller" is the same command as dabill, with a different
        // source.
        myHashMap.put("command", "cardpay_billed");
        myHashMap.put("source","biller");
        myHashMap.put("phone", Integer.toString(myProfile.myPhone));
        myHashMap.put("mid", midNo);
        myHashMap.put("terminal", terminalNo);
        myHashMap.put("merchant", merchantName);
        myHashMap.put("signed", mySigned);

        // The stored "ref" is posted as the invoice number and myRemark as tagval. tagname is
        // always the literal "invno" here.
        myHashMap.put("invno", ref);
        myHashMap.put("tagval", myRemark);
        myHashMap.put("tagname", "invno");

        myHashMap.put("amount", amount);
        myHashMap.put("invtime", invtime);
        myHashMap.put("invdate", invdate);
        myHashMap.put("token", cardtoken);
        myHashMap.put("slot", cardSlot);

        myHashMap.put("ticket", myDataClass.myTicket);//return ticket
        myHashMap.put("auth", myDataClass.myAuth);//return auth

        System.out.println("=== phone:"+Integer.toString(myProfile.myPhone)+"=== invtime "+invtime+"=== invdate "+invdate+
                "=== merchant "+merchantName+"=== terminal:"+terminalNo+"=== mid:"+midNo+
                "=== amount: "+amount+"=== slot: "+cardSlot);

        System.out.println("=== myticket1" + myDataClass.myTicket);
        System.out.println("=== myAuth1 == " +myDataClass.myAuth);
        System.out.println("=== signed biller == " +mySigned);
        System.out.println("=== remarks biller == " +myRemark);

        new WebAsyncTaskMerchantCardPay(getWalletLink2, myHashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });

                String getReturn = response.getResult();
                System.out.println("=== merchantcardpay2 return on fingerprintsuccess act: "+getReturn);

                System.out.println("=== masuk merchant post2 dari fingerprint");
                // Contiguous connected-then-accepted test, as in the static flow.
                if (getReturn.contains("<and>connected<eq>1<and>accepted<eq>1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String tempreturn = getReturn;
                            String[] a = tempreturn.split("<and>");
                            for (String b : a) {
                                String[] c = b.split("<eq>");
                                if (c[0].equals("connected")) {
                                    myConnected = c[1];

                                } else if (c[0].equals("accepted")) {
                                    myAccepted = c[1];

                                } else if (c[0].equals("ref")) {
                                    myRefe = c[1];

                                } else if (c[0].equals("amount")) {
                                    myAmountSplit = c[1];
                                } else if (c[0].equals("date")) {
                                    myDate = c[1];
                                } else if (c[0].equals("time")) {
                                    myTime = c[1];
                                } else if (c[0].equals("mname")) {
                                    myMname = c[1];
                                } else if (c[0].equals("tname")) {
                                    myTname = c[1];
                                }

                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    System.out.println("=== sini ia");
                                    // successPayment receives "fromnormalscan" for biller
                                    // payments.
                                    flag = "fromnormalscan";
                                    finish();
                                    startActivity(new Intent(fingerprintstatusAct.this, successPayment.class)
                                            .putExtra("flag", flag)
                                            .putExtra("connected", myConnected)
                                            .putExtra("accepted", myAccepted)
                                            .putExtra("ref", myRefe)
                                            .putExtra("date", myDate)
                                            .putExtra("amount", myAmountSplit)
                                            .putExtra("merchant", merchantName)
                                            .putExtra("time", myTime)
                                            .putExtra("mname", myMname)
                                            .putExtra("tname", myTname));
                                    overridePendingTransition(0, 0);

                                }
                            });
                        }
                    });

                } else if (getReturn.contains("<and>connected<eq>1<and>cancelled<eq>1")) {
                    // A cancelled biller payment plays the failure sound and then shows the timed
                    // status dialog instead of a notice alert.
                    MediaPlayer mySound = MediaPlayer.create(fingerprintstatusAct.this, R.raw.unsuccessful);
                    mySound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mySound.start();
                    // With flag "biller", mydialogstatus sends the user to the home screen after
                    // three seconds.
                    mydialogstatus("Unsuccessful", R.drawable.error);

                } else if(getReturn.contains("badcard<eq>1")) {

                        // badcard is tested only after cancelled, so a reply with both is handled
                        // as cancelled.
                        myerroralert(R.string.failtitle_alert, R.string.faildisplay_alert,
                                R.drawable.failed);

                }else if (getReturn==null){

                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                            R.drawable.errorplaceholderservercommunication);

                } else if (getReturn.contains("<closed>")){

                    // The maintenance, card error and fallback branches follow the same order as
                    // the other card posts.
                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable,
                            R.drawable.errorplaceholderservermaintenance);

                } else if (getReturn.contains("<error>")){

                    myerroralert(R.string.errortittle_prob, R.string.error_carderror,
                            R.drawable.invalidcard);

                }else{
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                            R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(String error) {
                pdialog.cancel();
                System.out.println("=== merchantcardpost error (fingerprintstatusact): "+error);
                // Network failures show the internet error placeholder.
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }
        }).execute();
    }

    //merchantcardpost for instalment
    public void merchantcardinstalmentpayPost(final String reference,final String theamount) {
        // Instalment card payment. reference names the amount key ("amount" or "downpay") chosen
        // in onCreate, and theamount is its value.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.VISIBLE);
            }
        });

        final String getWalletLink2 = getWalletLink;

        securityString = mysecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        HashMap<String, String> myHashMap = new HashMap<String, String>();
        // card_install with source "instalment" posts the invoice fields like the biller flow,
        // without tagval.
        myHashMap.put("command", "card_install");
        myHashMap.put("source","instalment");
        myHashMap.put("phone", Integer.toString(myProfile.myPhone));
        myHashMap.put("mid", midNo);
        myHashMap.put("terminal", terminalNo);
        myHashMap.put("merchant", merchantName);
        myHashMap.put("signed", mySigned);

        myHashMap.put("invno", ref);
        myHashMap.put("tagname", "invno");

        myHashMap.put("invtime", invtime);
        myHashMap.put("invdate", invdate);
        //payment details
        myHashMap.put("token", cardtoken);
        myHashMap.put("slot", cardSlot);

        myHashMap.put("ticket", myDataClass.myTicket);//return ticket
        myHashMap.put("auth", myDataClass.myAuth);//return auth
        // This key varies by call. With downpay "0.00" the map gets amount=<full amount>,
        // otherwise downpay=<fee>.
        myHashMap.put(reference,theamount); //amount or downpay

        // The plan's tokenset, charge and initmin travel with the payment.
        myHashMap.put("tokenset", mytokenset);
        myHashMap.put("charge", mycharge);
        myHashMap.put("initmin", myinitmin);

        System.out.println("=== instalment mycharge "+mycharge);
        System.out.println("=== instalment invtime "+myinitmin);
        System.out.println("=== instalment myticket1 " + myDataClass.myTicket);
        System.out.println("=== instalment myAuth1 " +myDataClass.myAuth);
        System.out.println("=== instalment signed " +mySigned);
        System.out.println("=== instalment remarks " +myRemark);

        new WebAsyncTaskMerchantCardPay(getWalletLink2, myHashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });

                String getReturn = response.getResult();
                System.out.println("=== instalment merchantcardinstalmentpayPost return on fingerprintsuccess act: "+getReturn);

                // Contiguous success test, as in the other card posts.
                if (getReturn.contains("<and>connected<eq>1<and>accepted<eq>1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String tempreturn = getReturn;
                            String[] a = tempreturn.split("<and>");
                            for (String b : a) {
                                String[] c = b.split("<eq>");
                                if (c[0].equals("connected")) {
                                    myConnected = c[1];

                                } else if (c[0].equals("accepted")) {
                                    myAccepted = c[1];

                                } else if (c[0].equals("ref")) {
                                    myRefe = c[1];

                                } else if (c[0].equals("amount")) {
                                    myAmountSplit = c[1];
                                } else if (c[0].equals("date")) {
                                    myDate = c[1];
                                } else if (c[0].equals("time")) {
                                    myTime = c[1];
                                } else if (c[0].equals("mname")) {
                                    myMname = c[1];
                                } else if (c[0].equals("tname")) {
                                    myTname = c[1];
                                }

                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    System.out.println("=== sini ia");
                                    // successPayment receives "fromnormalscan" for instalments
                                    // too.
                                    flag = "fromnormalscan";
                                    finish();
                                    startActivity(new Intent(fingerprintstatusAct.this, successPayment.class)
                                            .putExtra("flag", flag)
                                            .putExtra("connected", myConnected)
                                            .putExtra("accepted", myAccepted)
                                            .putExtra("ref", myRefe)
                                            .putExtra("date", myDate)
                                            .putExtra("amount", myAmountSplit)
                                            .putExtra("merchant", merchantName)
                                            .putExtra("time", myTime)
                                            .putExtra("mname", myMname)
                                            .putExtra("tname", myTname));
                                    overridePendingTransition(0, 0);

                                }
                            });
                        }
                    });

                } else if (getReturn.contains("<and>cancelled<eq>1")) {
                    // The cancel test here does not require the connected prefix that the static
                    // and voucher posts check.
                    System.out.println("=== cancel finger "+getReturn);
                    System.out.println("=== cancelled payment sini");
                    // The notice is parsed on the UI thread before the alert block is queued.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String tempreturn = getReturn;
                            String[] a = tempreturn.split("<and>");
                            for (String b : a) {
                                String[] c = b.split("<eq>");
                                if (c[0].equals("notice")) {
                                    myNotice = c[1];
                                    System.out.println("=== mynotice "+myNotice);
                                }
                            }
                        }
                    });
                    if (getReturn.contains("notice")&& !getReturn.equals("")&&getReturn!=null){
                        System.out.println("=== notice finger "+getReturn);
                        System.out.println("=== here notice");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAlert.alerterrorplaceholder();
                                myAlert.myalerterrorplaceholder.show();
                                myAlert.tveptittle.setText(R.string.payment_title);
                                myAlert.tvepmessage.setText(myNotice);
                                System.out.println("=== myAlert.tvepmessage "+myNotice);
                                myAlert.imepimage.setImageResource(R.drawable.notgood);
                            }
                        });
                    }

                    // The failure sound plays after a cancel, with or without a notice.
                    MediaPlayer mySound = MediaPlayer.create(fingerprintstatusAct.this, R.raw.unsuccessful);
                    mySound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mySound.start();

                    //failed payment

                } else if(getReturn.contains("badcard<eq>1")) {

                    // badcard shows the failed-payment alert, and it is checked after cancelled.
                    myerroralert(R.string.failtitle_alert, R.string.faildisplay_alert,
                            R.drawable.failed);

                }else if (getReturn==null){

                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                            R.drawable.errorplaceholderservercommunication);

                } else if (getReturn.contains("<closed>")){

                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable,
                            R.drawable.errorplaceholderservermaintenance);

                } else if (getReturn.contains("<error>")){

                    myerroralert(R.string.errortittle_prob, R.string.error_carderror,
                            R.drawable.invalidcard);

                }else{
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                            R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(String error) {
                pdialog.cancel();
                System.out.println("=== merchantcardpost error (fingerprintstatusact): "+error);
                // Network failures show the internet error placeholder.
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }
        }).execute();
    }

    //payment for static wallet
    public void enterAmountWebCall(){
        // Wallet payment to a static QR merchant: a blocking spinner, then a GET to
        // layarterus.php.
        pdialog.show();
        final String getAmountWalletWebLink = getWalletLink;
        // paymentStr combines the profile data, the URL-encoded merchant, terminal, mid and
        // amount, and the fresh ticket.
        final String getAmountWalletPara = paymentStr(mysecurity.generateTicket());
        final String layarUrl = getAmountWalletWebLink + "layarterus.php?" + getAmountWalletPara;
        System.out.println("=== layarUrl: "+layarUrl);
        OkHttpClient myClient = new OkHttpClient();
        final Request request = new Request.Builder().url(layarUrl).build();
        final Call call = myClient.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println("=== call error layarterus.php (fingerprintstatusact) = "+e.getMessage());
                // Connection failures show the internet error, and the spinner is left to the
                // alert flow.
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The finisher is called directly on the OkHttp worker thread; it queues its view
                // changes through runOnUiThread.
                enterAmountFinisher(mygeneralfunction.responseText(response));
            }
        });
    }

    /**
     * Handles the layarterus.php reply for the static wallet flow. It stores any new balance
     * first, then picks one outcome.
     */
    public void enterAmountFinisher (String getLayarTerusServerReturn){
        // The final copy lets the Runnables below read the reply.
        final String layarterus = getLayarTerusServerReturn;
        pdialog.cancel();
        layarTerusServerReturn = getLayarTerusServerReturn;

        // Any reply containing "bal" enters this block, but only a piece whose key is exactly
        // "bal" sets the value. For example, "<and>bal<eq>12.50" sets bal to "12.50".
        if (layarTerusServerReturn.contains("bal")) {
            System.out.println("=== bal in fingerprintstatus: ");
            String[] a = layarTerusServerReturn.split("<and>");
            for (String b : a) {
                String[] c = b.split("<eq>");
                if (c[0].equals("bal")) {
                    bal = c[1];
                    System.out.println("=== bal fingerprintstatus: "+bal);
                }
            }
            myAndroidfile.setPath("bal");
            // Saves the balance to the "bal" file; the path must be set first because
            // myAndroidfile is shared.
            myAndroidfile.save(bal);
        }

        //proceed here
        System.out.println("=== layarterus return on fingerprintsuccess act: "+layarTerusServerReturn);
        // Contiguous connected-then-accepted test; only this branch parses the receipt fields.
        if (layarTerusServerReturn.contains("<and>connected<eq>1<and>accepted<eq>1")) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });
            System.out.println("=== merchantcardpay return on fingerprintsuccess act: "+layarTerusServerReturn);

            System.out.println("=== masuk merchant post dari fingerprint");
            if (layarterus.contains("<and>connected<eq>1<and>accepted<eq>1")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply is split into pieces, and only the listed keys are copied into
                        // fields for the success extras.
                        String tempreturn = layarterus;
                        String[] a = tempreturn.split("<and>");
                        for (String b : a) {
                            String[] c = b.split("<eq>");
                            if (c[0].equals("connected")) {
                                myConnected = c[1];

                            } else if (c[0].equals("accepted")) {
                                myAccepted = c[1];

                            } else if (c[0].equals("ref")) {
                                myRefe = c[1];

                            } else if (c[0].equals("amount")) {
                                myAmountSplit = c[1];
                            } else if (c[0].equals("date")) {
                                myDate = c[1];
                            } else if (c[0].equals("time")) {
                                myTime = c[1];
                            } else if (c[0].equals("mname")) {
                                myMname = c[1];
                            } else if (c[0].equals("tname")) {
                                myTname = c[1];
                            }

                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                    System.out.println("=== sini ia");
                                    // successPayment receives "fromnormalscan" for wallet
                                    // payments.
                                    flag = "fromnormalscan";
                                    finish();
                                    startActivity(new Intent(fingerprintstatusAct.this, successPayment.class)
                                            .putExtra("flag", flag)
                                            .putExtra("connected", myConnected)
                                            .putExtra("accepted", myAccepted)
                                            .putExtra("ref", myRefe)
                                            .putExtra("date", myDate)
                                            .putExtra("amount", myAmountSplit)
                                            .putExtra("merchant", merchantName)
                                            .putExtra("time", myTime)
                                            .putExtra("mname", myMname)
                                            .putExtra("tname", myTname));
                                overridePendingTransition(0, 0);

                            }

                        });
                    }
                });
            }
        }else if (layarTerusServerReturn.contains("<and>cancelled<eq>1")) {
            // Cancelled and declined both lead to the three-second "Unsuccessful" dialog and then
            // the home screen.
            mydialogstatus("Unsuccessful", R.drawable.error);
        }else if (layarTerusServerReturn.contains("<and>declined<eq>1")) {
            mydialogstatus("Unsuccessful", R.drawable.error);
        }else if (layarTerusServerReturn.contains("<closed>")){

            // Maintenance is checked before the card error branch.
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable,
                    R.drawable.errorplaceholderservermaintenance);

        } else if (layarTerusServerReturn==null){

            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                    R.drawable.errorplaceholderservercommunication);

        } else if (layarTerusServerReturn.contains("<error>")){

            // "<error>" is shown as a card error, the same as in the card posts.
            myerroralert(R.string.errortittle_prob, R.string.error_carderror,
                    R.drawable.invalidcard);

        }
        else{
            // Anything else is treated as a server communication failure.
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                    R.drawable.errorplaceholderservercommunication);
        }
    }

    // dabill scanqr
    public void enterAmountWebCalldabill(){
        // Dabill wallet payment: the same GET as the static wallet flow, handled by its own
        // finisher.
        pdialog.show();
        final String getAmountWalletWebLink = getWalletLink;
        final String getAmountWalletPara = paymentStr(mysecurity.generateTicket());
        final String layarUrl = getAmountWalletWebLink + "layarterus.php?" + getAmountWalletPara;
        System.out.println("=== layarUrl: "+layarUrl);
        OkHttpClient myClient = new OkHttpClient();
        final Request request = new Request.Builder().url(layarUrl).build();
        final Call call = myClient.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println("=== call error layarterus.php (fingerprintstatusact) = "+e.getMessage());
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply is passed to the dabill finisher from the worker thread.
                enterAmountFinisherdabill(mygeneralfunction.responseText(response));
            }
        });
    }

    /**
     * Same balance handling and branch order as enterAmountFinisher. The difference is the flag
     * forwarded on success.
     */
    public void enterAmountFinisherdabill (String getLayarTerusServerReturn){
        final String layarterus = getLayarTerusServerReturn;
        pdialog.cancel();
        layarTerusServerReturn = getLayarTerusServerReturn;

        if (layarTerusServerReturn.contains("bal")) {
            System.out.println("=== bal in fingerprintstatus: ");
            String[] a = layarTerusServerReturn.split("<and>");
            for (String b : a) {
                String[] c = b.split("<eq>");
                if (c[0].equals("bal")) {
                    bal = c[1];
                    System.out.println("=== bal fingerprintstatus: "+bal);
                }
            }
            myAndroidfile.setPath("bal");
            // Stores the updated balance under the shared "bal" file.
            myAndroidfile.save(bal);
        }

        //proceed here
        System.out.println("=== layarterus return on fingerprintsuccess act: "+layarTerusServerReturn);
        // Only the contiguous connected-then-accepted reply reaches the success screen.
        if (layarTerusServerReturn.contains("<and>connected<eq>1<and>accepted<eq>1")) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });
            System.out.println("=== merchantcardpay return on fingerprintsuccess act: "+layarTerusServerReturn);

            System.out.println("=== masuk merchant post dari fingerprint");
            if (layarterus.contains("<and>connected<eq>1<and>accepted<eq>1")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String tempreturn = layarterus;
                        String[] a = tempreturn.split("<and>");
                        for (String b : a) {
                            String[] c = b.split("<eq>");
                            if (c[0].equals("connected")) {
                                myConnected = c[1];

                            } else if (c[0].equals("accepted")) {
                                myAccepted = c[1];

                            } else if (c[0].equals("ref")) {
                                myRefe = c[1];

                            } else if (c[0].equals("amount")) {
                                myAmountSplit = c[1];
                            } else if (c[0].equals("date")) {
                                myDate = c[1];
                            } else if (c[0].equals("time")) {
                                myTime = c[1];
                            } else if (c[0].equals("mname")) {
                                myMname = c[1];
                            } else if (c[0].equals("tname")) {
                                myTname = c[1];
                            }

                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                    System.out.println("=== sini ia");
                                    // flag is not reassigned, so successPayment receives
                                    // "paymentwalletdabill".
                                    finish();
                                    startActivity(new Intent(fingerprintstatusAct.this, successPayment.class)
                                            .putExtra("flag", flag)
                                            .putExtra("connected", myConnected)
                                            .putExtra("accepted", myAccepted)
                                            .putExtra("ref", myRefe)
                                            .putExtra("date", myDate)
                                            .putExtra("amount", myAmountSplit)
                                            .putExtra("merchant", merchantName)
                                            .putExtra("time", myTime)
                                            .putExtra("mname", myMname)
                                            .putExtra("tname", myTname));
                                overridePendingTransition(0, 0);

                            }

                        });
                    }
                });
            }
        }else if (layarTerusServerReturn.contains("<and>cancelled<eq>1")) {
            // Cancelled and declined both show the timed "Unsuccessful" status.
            mydialogstatus("Unsuccessful", R.drawable.error);
        }else if (layarTerusServerReturn.contains("<and>declined<eq>1")) {
            mydialogstatus("Unsuccessful", R.drawable.error);
        }
        else if (layarTerusServerReturn.contains("<closed>")){

            // Maintenance, card error and fallback follow the same order as the static wallet
            // finisher.
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable,
                    R.drawable.errorplaceholderservermaintenance);

        } else if (layarTerusServerReturn==null){

            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                    R.drawable.errorplaceholderservercommunication);

        } else if (layarTerusServerReturn.contains("<error>")){

            myerroralert(R.string.errortittle_prob, R.string.error_carderror,
                    R.drawable.invalidcard);

        }
        else{
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                    R.drawable.errorplaceholderservercommunication);
        }
    }

    // voucher wallet payment
    public void enterAmountWebCallvoucher(){
        // Voucher wallet payment: the same layarterus.php GET, handled by the voucher finisher.
        pdialog.show();
        final String getAmountWalletWebLink = getWalletLink;
        final String getAmountWalletPara = paymentStr(mysecurity.generateTicket());
        final String layarUrl = getAmountWalletWebLink + "layarterus.php?" + getAmountWalletPara;
        System.out.println("=== layarUrl: "+layarUrl);
        OkHttpClient myClient = new OkHttpClient();
        final Request request = new Request.Builder().url(layarUrl).build();
        final Call call = myClient.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println("=== call error layarterus.php (fingerprintstatusact) = "+e.getMessage());
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The voucher finisher runs on the worker thread and queues its UI changes.
                enterAmountFinishervoucher(mygeneralfunction.responseText(response));
            }
        });
    }

    /**
     * Same as enterAmountFinisher, except that offset is also parsed and flag is left as
     * "paymentwalletvoucher".
     */
    public void enterAmountFinishervoucher (String getLayarTerusServerReturn){
        final String layarterus = getLayarTerusServerReturn;
        pdialog.cancel();
        layarTerusServerReturn = getLayarTerusServerReturn;

        if (layarTerusServerReturn.contains("bal")) {
            System.out.println("=== bal in fingerprintstatus: ");
            String[] a = layarTerusServerReturn.split("<and>");
            for (String b : a) {
                String[] c = b.split("<eq>");
                if (c[0].equals("bal")) {
                    bal = c[1];
                    System.out.println("=== bal fingerprintstatus: "+bal);
                }
            }
            myAndroidfile.setPath("bal");
            // Saves any returned balance to the "bal" file.
            myAndroidfile.save(bal);
        }

        //proceed here
        System.out.println("=== layarterus return on fingerprintsuccess act: "+layarTerusServerReturn);
        // Contiguous success test before the receipt fields are parsed.
        if (layarTerusServerReturn.contains("<and>connected<eq>1<and>accepted<eq>1")) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });
            System.out.println("=== merchantcardpay return on fingerprintsuccess act: "+layarTerusServerReturn);

            System.out.println("=== masuk merchant post dari fingerprint");
            if (layarterus.contains("<and>connected<eq>1<and>accepted<eq>1")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String tempreturn = layarterus;
                        String[] a = tempreturn.split("<and>");
                        for (String b : a) {
                            String[] c = b.split("<eq>");
                            if (c[0].equals("connected")) {
                                myConnected = c[1];

                            } else if (c[0].equals("accepted")) {
                                myAccepted = c[1];

                            } else if (c[0].equals("ref")) {
                                myRefe = c[1];

                            } else if (c[0].equals("amount")) {
                                myAmountSplit = c[1];
                            } else if (c[0].equals("date")) {
                                myDate = c[1];
                            } else if (c[0].equals("time")) {
                                myTime = c[1];
                            } else if (c[0].equals("mname")) {
                                myMname = c[1];
                            } else if (c[0].equals("tname")) {
                                myTname = c[1];
                            }else if (c[0].equals("offset")) {
                                // The offset key is read only on this wallet path.
                                myOffset = c[1];
                            }

                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                    System.out.println("=== sini ia");
                                    // successPayment receives the onCreate flag
                                    // "paymentwalletvoucher".
                                    finish();
                                    startActivity(new Intent(fingerprintstatusAct.this, successPayment.class)
                                            .putExtra("flag", flag)
                                            .putExtra("connected", myConnected)
                                            .putExtra("accepted", myAccepted)
                                            .putExtra("ref", myRefe)
                                            .putExtra("date", myDate)
                                            .putExtra("amount", myAmountSplit)
                                            .putExtra("merchant", merchantName)
                                            .putExtra("time", myTime)
                                            .putExtra("mname", myMname)
                                            .putExtra("tname", myTname));
                                overridePendingTransition(0, 0);

                            }

                        });
                    }
                });
            }
        }else if (layarTerusServerReturn.contains("<and>cancelled<eq>1")) {
            // Cancelled and declined both show the timed "Unsuccessful" status.
            mydialogstatus("Unsuccessful", R.drawable.error);
        }else if (layarTerusServerReturn.contains("<and>declined<eq>1")) {
            mydialogstatus("Unsuccessful", R.drawable.error);
        }else if (layarTerusServerReturn.contains("<closed>")){

            // Maintenance, card error and fallback follow the shared order.
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable,
                    R.drawable.errorplaceholderservermaintenance);

        } else if (layarTerusServerReturn==null){

            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                    R.drawable.errorplaceholderservercommunication);

        } else if (layarTerusServerReturn.contains("<error>")){

            myerroralert(R.string.errortittle_prob, R.string.error_carderror,
                    R.drawable.invalidcard);

        }
        else{
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                    R.drawable.errorplaceholderservercommunication);
        }
    }


    //gift process

    public void giftprocessWebcall() {

        // Sends a voucher or coupon as a gift using the profile phone and pin, plus the reference,
        // category, recipient phone and message.
        final HashMap<String, String> myHashMap = new HashMap<String, String>();
        myHashMap.put("phone", Integer.toString(myProfile.myPhone));
        myHashMap.put("pin", Integer.toString(myProfile.myPin));

        myHashMap.put("ref", myRef);
        myHashMap.put("category", myCategory);
        myHashMap.put("giftPhone", myGiftPhone);
        myHashMap.put("msg", myGiftMsg);

        // Gift replies are single markers, not key<eq>value pairs.
        new WebAsyncGiftProcess("https://wallet-app.example/coupon/", myHashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });


                String serverReturn = response.getResult();
                System.out.println("=== serverreturn giftprocess " + serverReturn);
                // The match is exact, so only "<ok>" and "<no>" act. Any other reply, even "<ok>"
                // with extra characters, only hides the loader.
                if (serverReturn.equals("<ok>")) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The status alert is rebuilt before it is shown, as elsewhere.
                            myAlert.alertstatus();
                            myAlert.myalertstatus.show();
                            myAlert.tvTittle.setText("Gift Sent!");
                            myAlert.imStatus.setImageResource(R.drawable.goodhand);

                            // After two seconds, the alert is dismissed and the home screen opens.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    myAlert.myalertstatus.dismiss();

                                    finish();
                                    // alreadyExecuted is passed under the extra key "1".
                                    startActivity(new Intent(fingerprintstatusAct.this, newFace.class).putExtra("1", alreadyExecuted));
                                    overridePendingTransition(0, 0);

                                }
                            }, 2000);
                        }
                    });
                } else if (serverReturn.equals("<no>")) {
                    // "<no>" shows the generic error-occurred message.
                    myerroralert(R.string.errortittle_erroroccured, R.string.error_msgoccured, R.drawable.notgood);
                }
            }

            @Override
            public void onError(String error) {
                // Network failures show the internet error placeholder.
                myerroralert(R.string.errortittle_prob, R.string.error_internet,
                        R.drawable.errorplaceholderinternet);
                System.out.println("=== string error " + error);

            }
        }).execute();

    }

    /**
     * Finishes and opens the order status list with the current flag. For tapau orders, that is
     * the stored flag re-read in onCreate.
     */
    public void clickokorder(View view){
        finish();
        startActivity(new Intent(this,statusList.class).putExtra("flag",flag));
        System.out.println("=== flag from ok order "+flag);
        overridePendingTransition(0,0);

    }

    /**
     * Builds the query for layarterus.php. For example, merchant "A & B" and amount "5.00" become
     * "&merchant=A+%26+B" and "&amount=5.00" after the profile data, with the ticket last.
     */
    public String paymentStr(String ticket) {

        String tempbanana = "";

        //get wallet data
        tempbanana = myProfile.getProfileData() +
                "&merchant=" + urlEncode(merchantName) +
                "&terminal=" + urlEncode(terminalNo) +
                "&mid=" + urlEncode(midNo) +
                "&amount=" + urlEncode(amount) +
                ticket;

        // Returns the profile query followed by the encoded payment fields and the ticket string.
        return tempbanana;
    }

    /**
     * UTF-8 support is required on every Java platform, so the fallback of returning the raw value
     * is not reached in practice.
     */
    private String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    //membership newmembervita,general

    public void newmemberwebcall(){
        // GET variant of new-member signup; all the form values are joined into the query.
        pdialog.show();

        String getLink = "https://wallet-app.example/membership/newmember.php?";
        String getWithdrawPara = "phone="+myProfile.myPhone+"&mid="+midNo+"&name="+myname+"&bruic="+mybruic+"&myic="+mymalayic+"&type="+mytypemember+"&dob="+mydob+
                "&email="+myemail+"&address="+myaddress+"&token="+cardtoken+"&slot="+cardSlot+"&amount="+amount;
        // The ticket is appended after the amount parameter.
        String url= getLink+getWithdrawPara+mysecurity.generateTicket();
        OkHttpClient myclient = new OkHttpClient();

        Request request = new Request.Builder().url(url).build();
        Call call=myclient.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // Connection failures show the internet error.
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply goes to newmemberfinisher on the worker thread.
                newmemberfinisher(mygeneralfunction.responseText(response));

            }
        });
    }

    /**
     * Membership signup outcome: accepted 1 stores the card, accepted 0 shows failure, and
     * anything else is a communication error.
     */
    public void newmemberfinisher(String serverreturn){
        pdialog.cancel();
        System.out.println("=== newmemberfinisher server return: "+serverreturn);


        if (serverreturn.contains("accepted<eq>1")){
            // Must run before the image download, because the card image URL is built from the
            // mymid this call parses.
            setinputnewmember(serverreturn);

            // BackTask downloads the card image and then writes the membership row with the parsed
            // fields.
            new BackTask().execute("https://wallet-app.example/membership/card_image/"+mymid+".png");

            // With flag "addnewmembership", the status dialog leads to the membership card screen
            // after three seconds.
            mydialogstatus("Successful", R.drawable.goodhand);

        }else if(serverreturn.contains("accepted<eq>0")){
            //failed payment

            mydialogstatus("Unsuccessful", R.drawable.notgood);


        }else{
            // Replies with no accepted value are treated as server communication failures.
            myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);
        }



    }

    //member GENERAL POST

    public void newmemberpost() {
        // POST variant of general signup. The spinner stays up until a reply or error cancels it.
        pdialog.show();

        HashMap<String, String> myHashMap = new HashMap<String, String>();
        myHashMap.put("phone", Integer.toString(myProfile.myPhone));
        myHashMap.put("mid", midNo);
        myHashMap.put("name", myname);
        myHashMap.put("bruic", mybruic);
        myHashMap.put("myic", mymalayic);
        myHashMap.put("type", mytypemember);
        myHashMap.put("dob", mydob);
        myHashMap.put("signed", mySigned);
        myHashMap.put("email", myemail);
        myHashMap.put("address", myaddress);
        myHashMap.put("token", cardtoken);
        myHashMap.put("slot", cardSlot);
        // The ticket string is appended to the amount value rather than sent as its own key.
        myHashMap.put("amount", amount + mysecurity.generateTicket());

        // Posts the signup form to the membership endpoint.
        new WebAsyncTaskNewMember("https://wallet-app.example/membership", myHashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {

                String serverReturn = response.getResult();
                pdialog.cancel();
                System.out.println("=== newmemberfinisher serverreturn: " + serverReturn);

                // On acceptance, the fields are parsed, the card image is fetched for the parsed
                // mid, and success is shown.
                if (serverReturn.contains("accepted<eq>1")) {
                    setinputnewmember(serverReturn);

                    //do newimage

                    new BackTask().execute("https://wallet-app.example/membership/card_image/" + mymid + ".png");
                    // The success dialog then leads to the membership screen for this flag.
                    mydialogstatus("Successful", R.drawable.successdark);

                } else if (serverReturn.contains("accepted<eq>0")) {
                    //failed payment
                    myerroralert(R.string.errortittle_erroroccured, R.string.error_msgoccured, R.drawable.notgood);


                } else {
                    // Other replies are treated as communication failures.
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(String error) {

                // On network failure, the spinner is closed and the internet error is shown.
                pdialog.cancel();
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);


            }
        }).execute();

    }


    //member MERCHANT POST
    public void newmemberpostvita() {
        // Vita signup posts mynamevita and omits the myic field that the general form sends.
        pdialog.show();
        HashMap<String, String> myHashMap = new HashMap<String, String>();

        myHashMap.put("phone", Integer.toString(myProfile.myPhone));
        myHashMap.put("mid", midNo);
        myHashMap.put("name", mynamevita);
        myHashMap.put("bruic", mybruic);
        myHashMap.put("type", mytypemember);
        myHashMap.put("dob", mydob);
        myHashMap.put("signed", mySigned);
        myHashMap.put("email", myemail);
        myHashMap.put("address", myaddress);
        myHashMap.put("token", cardtoken);
        myHashMap.put("slot", cardSlot);
        // As with general signup, the ticket rides on the amount value.
        myHashMap.put("amount", amount + mysecurity.generateTicket());
        new WebAsyncTaskNewMember("https://wallet-app.example/membership", myHashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {

                String serverReturn = response.getResult();
                pdialog.cancel();
                System.out.println("=== newmemberfinisher serverreturn: " + serverReturn);

                // Acceptance handling is the same as general signup: parse, download the card
                // image, show success.
                if (serverReturn.contains("accepted<eq>1")) {
                    setinputnewmember(serverReturn);

                    //do newimage

                    new BackTask().execute("https://wallet-app.example/membership/card_image/" + mymid + ".png");
                    // The success dialog leads to the membership screen after three seconds.
                    mydialogstatus("Successful", R.drawable.successdark);

                } else if (serverReturn.contains("accepted<eq>0")) {
                    //failed payment
                    myerroralert(R.string.errortittle_erroroccured, R.string.error_msgoccured, R.drawable.notgood);


                } else {
                    // Replies other than accepted 0 or 1 are treated as communication failures.
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(String error) {

                pdialog.cancel();
                // Network failures show the internet error.
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

            }
        }).execute();

    }


    //setinputmembergetsyncdata
    public void setinputnewmember(String serverreturn){

        // Copies the signup reply's fields. Keys not listed are ignored, and absent keys leave
        // earlier values.
        String mystring = serverreturn;//get string
        // A limit of -1 keeps trailing empty strings, so a piece such as "ref<eq>" yields ["ref",
        // ""], and myref becomes an empty string.
        String[] a = mystring.split("<and>",-1);
        for (String b:a) {
            String[]c = b.split("<eq>",-1);
            if(c[0].equals("connected")){
                myconnected=c[1];
                System.out.println("=== myconnected: "+myconnected);
            }
            else if(c[0].equals("accepted")){
                myaccepted=c[1];
                System.out.println("=== myaccepted: "+myaccepted);
            }
            else if(c[0].equals("ref")) {
                myref = c[1];
                System.out.println("=== myref: " + myref);
            }

            else if(c[0].equals("id")){
                myid=c[1];
                System.out.println("=== myid: "+myid);
            }
            else if(c[0].equals("member")){
                mymember=c[1];
                System.out.println("=== mymember: "+mymember);
            }
            else if(c[0].equals("mid")){
                // mymid feeds BackTask's image URL and the stored row.
                mymid=c[1];
                System.out.println("=== mymid: "+mymid);
            }
            else if(c[0].equals("merchant")) {
                mymerchant = c[1];
                System.out.println("=== mymerchant: " + mymerchant);
            }

            else if(c[0].equals("cardno")){
                mycardno=c[1];
                System.out.println("=== mycardno: "+mycardno);
            }

            else if(c[0].equals("expirydate")){
                myexpirydate=c[1];
                System.out.println("=== myexpirydate: "+myexpirydate);
            }

        }
    }
    //end setinputsyncdata

    public String BitMapToString(Bitmap bitmap){
        // Encodes the bitmap as PNG, which is lossless so the quality value has no effect, then as
        // Base64 text for the database.
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
        byte [] b=baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into long output; the stored text includes them.
        String temp= Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    /**
     * GET variant of membership renewal, carrying the phone, mid, id, duration, token, slot and
     * amount.
     */
    public void renewshipwebcall(){
        pdialog.show();

        String getLink = "https://wallet-app.example/membership/renewship.php?";
        String getWithdrawPara = "phone="+myProfile.myPhone+"&mid="+midNo+"&id="+idno+"&duration="+myduration+"&token="+cardtoken+"&slot="+cardSlot+"&amount="+amount;
        // The ticket is appended after the amount parameter.
        String url= getLink+getWithdrawPara+mysecurity.generateTicket();
        OkHttpClient myclient = new OkHttpClient();

        Request request = new Request.Builder().url(url).build();
        Call call=myclient.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // Connection failures show the internet error.
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply goes to renewshipfinisher on the worker thread.
                renewshipfinisher(mygeneralfunction.responseText(response));

            }
        });
    }
    /**
     * Renewal outcome: accepted 1 updates the stored card, accepted 0 shows failure, and anything
     * else is a communication error.
     */
    public void renewshipfinisher(String serverreturn){
        System.out.println("=== renewshipfinisher (fingerprintstatusact): "+serverreturn);
        pdialog.cancel();

        if (serverreturn.contains("accepted<eq>1")){
            // setinputrenew must run first, because the image URL below uses the mymidr it parses.
            setinputrenew(serverreturn);

            new fingerprintstatusAct.BackTask1().execute("https://wallet-app.example/membership/card_image/"+mymidr+".png");

            // With flag "paymentcardmembership", this dialog leads to the membership card screen.
            mydialogstatus("Successful", R.drawable.successdark);


        }else if(serverreturn.contains("accepted<eq>0")){
            //failed payment

            mydialogstatus("Unsuccessful", R.drawable.error);

        }else{
            // Replies without an accepted value are treated as communication failures.
            myerroralert(R.string.errortittle_servercommunication,R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);
        }

    }

    // downloads the renewed card image and updates the stored membership
    private class BackTask1 extends AsyncTask<String, Void, Bitmap> {


        @Override
        protected void onPreExecute () {
        }

        /**
         * Runs on a background thread. It fetches the image at the given URL and decodes it in
         * full, since inJustDecodeBounds is false.
         */
        @Override
        protected Bitmap doInBackground (String... strings){
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds=false;
                Bitmap myBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
                return myBitmap;

            }catch (IOException e){
                // Any IOException during the fetch yields null, which onPostExecute turns into an
                // empty image string.
                return null;
            }
        }

        @Override
        protected void onPostExecute (Bitmap result){

            System.out.println("=== result::: "+result);

            // Runs on the UI thread. A missing bitmap still updates the row, with an empty image
            // string.
            String myimage = result != null ? fingerprintstatusAct.this.BitMapToString(result) : "";

            System.out.println("=== myimage:: "+myimage);
            // Updates the renewed membership using myidr and mymidr from setinputrenew, plus the
            // merchant, card number and expiry date it also set.
            mydb.updatemembership(myidr,mymidr,mymerchant,mycardno,myexpirydate,myimage);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }
    }

    // downloads the new card image and stores the membership
    private class BackTask extends AsyncTask<String, Void, Bitmap> {


        @Override
        protected void onPreExecute () {
        }

        /**
         * Background fetch and full decode of the new card image, the same as BackTask1.
         */
        @Override
        protected Bitmap doInBackground (String... strings){
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds=false;
                Bitmap myBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
                return myBitmap;

            }catch (IOException e){
                // An IOException yields null, and the row is then stored without an image.
                return null;
            }
        }

        @Override
        protected void onPostExecute (Bitmap result){

            // A null bitmap becomes an empty string, so the row is still added.
            String myimage = result != null ? fingerprintstatusAct.this.BitMapToString(result) : "";
            System.out.println("=== ");
            // Adds a new membership row using myid and mymid from setinputnewmember.
            mydb.addmembershipdetail(myid,mymid,mymerchant,mycardno,myexpirydate,myimage);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }
    }

    /**
     * Copies the renewal reply's fields. id and mid go into myidr and mymidr, so signup fields are
     * left alone, while merchant, cardno and expirydate are shared with signup.
     */
    public void setinputrenew (String serverreturn){

        String mystring = serverreturn;//get string
        // Without a limit, split drops trailing empty strings.
        String[] a = mystring.split("<and>");
        for (String b:a) {
            String[]c = b.split("<eq>");
            if(c[0].equals("connected")){
                myconnected=c[1];
                System.out.println("=== myconnected: "+myconnected);
            }
            else if(c[0].equals("accepted")){
                myaccepted=c[1];
                System.out.println("=== myaccepted: "+myaccepted);
            }
            else if(c[0].equals("ref")) {
                myref = c[1];
                System.out.println("=== myref: " + myref);
            }

            else if(c[0].equals("id")){
                myidr=c[1];
                System.out.println("=== myid: "+myid);
            }
            else if(c[0].equals("member")){
                mymember=c[1];
                System.out.println("=== mymember: "+mymember);
            }
            else if(c[0].equals("mid")){
                mymidr=c[1];
                System.out.println("=== mymid: "+mymid);
            }
            else if(c[0].equals("merchant")) {
                mymerchant = c[1];
                System.out.println("=== mymerchant: " + mymerchant);
            }

            else if(c[0].equals("cardno")){
                mycardno=c[1];
                System.out.println("=== mycardno: "+mycardno);
            }

            else if(c[0].equals("expirydate")){
                myexpirydate=c[1];
                System.out.println("=== myexpirydate: "+myexpirydate);
            }

        }
    }

    /**
     * POST variant of renewal. The spinner is shown through runOnUiThread, which runs at once when
     * called from onCreate.
     */
    public void renewshippost() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pdialog.show();
            }
        });
        HashMap<String, String> myHashMap = new HashMap<String, String>();
        myHashMap.put("phone", Integer.toString(myProfile.myPhone));
        myHashMap.put("mid", midNo);
        myHashMap.put("id", idno);
        myHashMap.put("duration", myduration);
        myHashMap.put("token", cardtoken);
        myHashMap.put("slot", cardSlot);
        // The ticket string is appended to the amount value.
        myHashMap.put("amount", amount + mysecurity.generateTicket());

        // Posts the renewal to the membership endpoint.
        new WebAsyncTaskRenewship("https://wallet-app.example/membership", myHashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {

                pdialog.cancel();
                String serverReturn = response.getResult();
                System.out.println("=== renewshipfinisher (fingerprintstatusact): " + serverReturn);

                pdialog.cancel();
                // On acceptance, the fields are parsed, the new card image is fetched for the
                // parsed mid, and success is shown.
                if (serverReturn.contains("accepted<eq>1")) {
                    setinputrenew(serverReturn);

                    new fingerprintstatusAct.BackTask1().execute("https://wallet-app.example/membership/card_image/" + mymidr + ".png");

                    // The success dialog leads to the membership card screen after three seconds.
                    mydialogstatus("Successful", R.drawable.successdark);


                } else if (serverReturn.contains("accepted<eq>0")) {
                    //failed payment

                    mydialogstatus("Unsuccessful", R.drawable.error);

                } else {
                    // Other replies are treated as communication failures.
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }
            }

            @Override
            public void onError(String error) {
                System.out.println("=== reneship error: "+error);
                pdialog.cancel();
                // Network failures close the spinner and show the internet error.
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

            }
        }).execute();

    }


    /**
     * Shows the status alert with the given text and image, then moves on after three seconds. The
     * destination depends on flag: the two membership flows go to the membership card screen, and
     * every other flow goes home.
     */
    public void mydialogstatus(final String mystatusmsg, final int mystatusimage){
        if (flag.equals("paymentcardmembership")) {
            // The alert is built and shown on the UI thread, so this method can be called from a
            // worker callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAlert.alertstatus();
                    myAlert.myalertstatus.show();
                    myAlert.tvTittle.setText(mystatusmsg);
                    myAlert.imStatus.setImageResource(mystatusimage);
                }
            });

            // A Timer runs its task on the Timer's own background thread after the delay.
            Timer timer = new Timer();
            TimerTask delay = new TimerTask() {
                @Override
                public void run() {
                    // Cancelling the timer inside its only task stops its thread once the task
                    // ends.
                    timer.cancel();
                    myAlert.myalertstatus.dismiss();
                    myAlert.cancel();
                    finish();
                    Intent intent = new Intent(getApplicationContext(), membershipcardAct.class);

                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so the
                    // membership card screen becomes the only one in the stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            };
            // The dialog stays visible for 3000 ms before the task runs.
            timer.schedule(delay, 3000);
        }else if (flag.equals("addnewmembership")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAlert.alertstatus();
                    myAlert.myalertstatus.show();
                    myAlert.tvTittle.setText(mystatusmsg);
                    myAlert.imStatus.setImageResource(mystatusimage);
                }
            });

            // The same three-second hand-off as the renewal branch, used for new members.
            Timer timer = new Timer();
            TimerTask delay = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    myAlert.myalertstatus.dismiss();
                    myAlert.cancel();
                    finish();
                    Intent intent = new Intent(getApplicationContext(), membershipcardAct.class);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            };
            timer.schedule(delay, 3000);
        }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myAlert.alertstatus();
                        myAlert.myalertstatus.show();
                        myAlert.tvTittle.setText(mystatusmsg);
                        myAlert.imStatus.setImageResource(mystatusimage);
                    }
                });

                // For all other flows, the status shows for three seconds and then the home screen
                // opens without clearing the task.
                Timer timer = new Timer();
                TimerTask delay = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        myAlert.myalertstatus.dismiss();
                        myAlert.cancel();
                        finish();
                        Intent intent = new Intent(getApplicationContext(), newFace.class);

                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                };
                timer.schedule(delay, 3000);
        }
    }

    /**
     * Posts to the UI thread, so it can be called from network callbacks. The alert is rebuilt
     * before each show.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();

                // The title and message are string resource ids, and the image is a drawable id.
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
    }

    /**
     * Dismisses the error placeholder, finishes this screen and returns to the home screen.
     */
    public void clickOk(View view){
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(this, newFace.class));
        overridePendingTransition(0,0);
    }

}
