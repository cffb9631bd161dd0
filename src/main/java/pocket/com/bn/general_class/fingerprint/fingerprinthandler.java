/*
 * Runs a fingerprint check and passes its outcome on through shared preferences and the hosting
 * activity. startAuth starts listening with a fresh cancellation signal, and the framework then
 * calls back into this class. A rejected finger or an error writes "failed" or "error" under the
 * flag key and shows a timed alert. A success rereads the flag key, which must already name the
 * pending flow, commits that flow's keys and hands over to fingerprintstatusAct. The given Context
 * must be an AppCompatActivity, because it is cast to one in order to finish it.
 */
package pocket.com.bn.general_class.fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;

import pocket.com.bn.R;
import pocket.com.bn.fingerprint.fingerprintstatusAct;
import pocket.com.bn.general_class.alert;

/**
 * One instance serves one attempt at a time, because each call to startAuth overwrites
 * cancellationSignal and mSelfCancelled.
 */
public class fingerprinthandler extends FingerprintManager.AuthenticationCallback {

    private CancellationSignal cancellationSignal;
    private Context context;
    private TextView errorText;

    private Cipher cipher;
    FingerprintManager.CryptoObject cryptoObject;
    FingerprintManager manager;

    /**
     * Set to true only by stopListening, and reset by each startAuth; it lets the error and
     * failure callbacks tell a cancel asked for here apart from a real problem.
     */
    private boolean mSelfCancelled;
    private boolean sendCancellation = false;

    /**
     * Apart from flag, these hold the preference values read in onAuthSuccess, which are written
     * back under the same keys they came from.
     */
    String flag,myBankName,myAccNo,myWithAmount,merchantName,terminalNo,midNo,amount,cardSlot,cardToken;
    String myMethod,myCategory,ref,myGiftPhone,myMsg,signed,mytypemember,myname,mydob,myemail,myaddress,mymalayic,mybruic;
    String id,myduration;

    /**
     * Holds the most recent status alert; the delayed TimerTask reads this field when it fires.
     */
    alert myAlert;

    //constructor
    public fingerprinthandler(Context mContext) {
        context = mContext;
    }


    /**
     * The new CancellationSignal is created before the permission check, so stopListening and
     * stopFingerAuth find a signal after this call even when authentication never started. Flags 0
     * and a null handler make the framework deliver callbacks on the main looper.
     */
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        //start auth
        cancellationSignal = new CancellationSignal();
        mSelfCancelled = false;

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            // Returns without a callback of any kind, so the caller gets no result at all when the
            // permission is missing.
            return;
        }
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // When stopListening cancels, the framework still reports the cancel through this
        // callback; mSelfCancelled turns that report into a no-op.
        if (!mSelfCancelled) {

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                    != PackageManager.PERMISSION_DENIED) {
                return;
            }

            flag = "error";
            SharedPreferences prefs = context.getSharedPreferences("",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("flag", flag);
            // commit writes synchronously, so "error" is stored before the hosting activity is
            // finished below.
            editor.commit();

            update("Fingerprint Authentication failed. Please try again.");

            update("Fingerprint Authentication error\n" + errString);

            ((AppCompatActivity) context).finish();

            // The status alert is shown with a grey untick image and is dismissed after three
            // seconds by a one-shot Timer.
            myAlert = new alert(context);
            myAlert.alertstatus(); myAlert.myalertstatus.show();
            myAlert.tvTittle.setText("Touch ID authentication is error. Please Try Again");
            myAlert.imStatus.setImageResource(R.drawable.untickgrey);
            // The task cancels its own Timer after dismissing, so the timer thread does not
            // outlive this single use.
            Timer _t = new Timer(); _t.schedule(new TimerTask() { public void run() { myAlert.myalertstatus.dismiss(); _t.cancel(); } }, 3000);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help messages, for example a finger moved too fast, only raise the generic toast, and
        // authentication keeps running.
        update("Fingerprint Authentication help\n" + helpString);
    }

    /**
     * A finger was read but not recognised, and the framework keeps listening. Unlike the error
     * path, the hosting activity is left open so the user can try again.
     */
    @Override
    public void onAuthenticationFailed() {

        if ( ActivityCompat.checkSelfPermission( context, Manifest.permission.USE_FINGERPRINT ) != PackageManager.PERMISSION_DENIED )
        {   return; }

        if (!mSelfCancelled) {

            flag = "failed";
            SharedPreferences prefs = context.getSharedPreferences("",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("flag", flag);
            editor.commit();

            update("Fingerprint Authentication failed. Please try again.");

            myAlert = new alert(context);
            myAlert.alertstatus();
            myAlert.myalertstatus.show();
            myAlert.tvTittle.setText("Touch ID authentication is error. Please Try Again");
            myAlert.imStatus.setImageResource(R.drawable.untickgrey);
            Timer _t = new Timer(); _t.schedule(new TimerTask() { public void run() { myAlert.myalertstatus.dismiss(); _t.cancel(); } }, 3000);

        }
    }

    /**
     * Logs the success, then leaves all storage and navigation to onAuthSuccess; the
     * AuthenticationResult and its CryptoObject are not looked at.
     */
    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

        Log.d("Authentication", "Fingerprint Authentication successful.");

        onAuthSuccess();

    }

    //tukar status fingerprint if success
    private void onAuthSuccess() {
        // The flow name stored under flag decides which keys are reread and written back. Each
        // value keeps its own key. For example, "paymentcard" rewrites merchantname, terminalno,
        // midno, getuseramount, cardslot, cardtoken and signed.
        SharedPreferences prefs = context.getSharedPreferences("",Context.MODE_PRIVATE);
        flag = prefs.getString("flag", "");
        System.out.println("=== flag (fingerprinthandler): "+flag);
        //flag utk aktiviti dri adapter
        SharedPreferences.Editor editor = prefs.edit();

        // This test uses contains and stands outside the else-if chain below. A withdrawal flag
        // still falls into that chain, but none of its exact names contains "withdrawal", so only
        // this block runs for it.
        if(flag.contains("withdrawal"))
        {
            flag = "withdrawal";
            flag = prefs.getString("flag", "");
            myBankName = prefs.getString("bankname","");
            myAccNo = prefs.getString("accno","");
            myWithAmount = prefs.getString("amount","");
            signed = prefs.getString("signed","");

            editor.putString("flag", flag);
            editor.putString("bankname", myBankName);
            editor.putString("accno", myAccNo);
            editor.putString("amount", myWithAmount);
            editor.putString("signed", signed);
        }

        // From here on the flow names must match exactly. A flag that is not listed, such as
        // "error" or "failed", leaves the editor empty, yet the status screen is still started.
        if(flag.equals("paymentwallet")) {

            flag = "paymentwallet";
            flag = prefs.getString("flag", "");
            merchantName = prefs.getString("merchantname","");
            terminalNo = prefs.getString("terminalno","");
            midNo = prefs.getString("midno","");
            amount = prefs.getString("getuseramount","");
            signed = prefs.getString("signed","");

            editor.putString("flag", flag);
            editor.putString("merchantname", merchantName);
            editor.putString("terminalno", terminalNo);
            editor.putString("midno", midNo);
            editor.putString("getuseramount", amount);
            editor.putString("signed", signed);

        }
        else if(flag.equals("paymentcard")){

            flag = "paymentcard";
            flag = prefs.getString("flag", "");
            merchantName = prefs.getString("merchantname","");
            terminalNo = prefs.getString("terminalno","");
            midNo = prefs.getString("midno","");
            amount = prefs.getString("getuseramount","");
            cardSlot = prefs.getString("cardslot","");
            cardToken = prefs.getString("cardtoken","");
            signed = prefs.getString("signed","");
            System.out.println("=== signed handler first"+signed);

            editor.putString("flag", flag);
            editor.putString("merchantname", merchantName);
            editor.putString("terminalno", terminalNo);
            editor.putString("midno", midNo);
            editor.putString("getuseramount", amount);
            editor.putString("cardslot", cardSlot);
            editor.putString("cardtoken", cardToken);
            editor.putString("signed", signed);
            System.out.println("=== signed handler"+signed);

        }

        else if(flag.equals("dealwallet")){
            // The deal wallet flow carries no extra keys, so only flag is written back.
            flag = "dealwallet";
            flag = prefs.getString("flag", "");

            editor.putString("flag", flag);
        }
        else if(flag.equals("dealcard")) {

            flag = "dealcard";
            flag = prefs.getString("flag", "");
            cardSlot = prefs.getString("cardslot", "");
            cardToken = prefs.getString("cardtoken", "");
            signed = prefs.getString("signed", "");
            System.out.println("=== slot (fingerprinthandler): "+cardSlot);
            System.out.println("=== token (fingerprinthandler): "+cardSlot);

            editor.putString("flag", flag);
            editor.putString("cardslot", cardSlot);
            editor.putString("cardtoken", cardToken);
            editor.putString("signed", signed);

        }
        else if(flag.equals("paymentcardmembership")) {

            // The membership payment uses the key "mid" where the payment flows use "midno", and
            // adds id and duration.
            flag = "paymentcardmembership";
            flag = prefs.getString("flag", "");
            midNo = prefs.getString("mid", "");
            id = prefs.getString("id", "");
            myduration = prefs.getString("duration", "");
            cardSlot = prefs.getString("cardslot", "");
            cardToken = prefs.getString("cardtoken", "");
            amount = prefs.getString("getuseramount", "");
            signed = prefs.getString("signed", "");
            System.out.println("=== slot (fingerprinthandler): "+cardSlot);
            System.out.println("=== token (fingerprinthandler): "+cardSlot);

            editor.putString("flag", flag);
            editor.putString("mid", midNo);
            editor.putString("id", id);
            editor.putString("duration", myduration);
            editor.putString("cardtoken", cardToken);
            editor.putString("cardslot", cardSlot);
            editor.putString("getuseramount", amount);
            editor.putString("signed", signed);

        }
        else if(flag.equals("addnewmembership")){

            // The new-membership flow keeps the applicant's name, bruic, myic, type, dob, email
            // and address alongside the card, amount and signed keys.
            flag = "addnewmembership";
            flag = prefs.getString("flag", "");
            midNo = prefs.getString("mid","");
            myname = prefs.getString("name","");
            mybruic = prefs.getString("bruic","");
            mymalayic = prefs.getString("myic","");
            mytypemember = prefs.getString("type", "");
            mydob = prefs.getString("dob","");
            myemail = prefs.getString("email","");
            myaddress = prefs.getString("address","");
            cardSlot = prefs.getString("cardslot","");
            cardToken = prefs.getString("cardtoken","");
            amount = prefs.getString("getuseramount","");
            signed = prefs.getString("signed","");
            System.out.println("=== signed handler second1 "+signed);

            editor.putString("flag", flag);
            editor.putString("mid", midNo);
            editor.putString("name", myname);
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
            System.out.println("=== signed handler second "+signed);
        }
        else if(flag.equals("fromVoucherCoupon")){

            // The voucher flow stores ref, category, giftPhone and msg, but no card or signed
            // keys.
            flag = "fromVoucherCoupon";
            flag = prefs.getString("flag", "");
            ref = prefs.getString("ref","");
            myCategory = prefs.getString("category","");
            myGiftPhone = prefs.getString("giftPhone","");
            myMsg = prefs.getString("msg","");
            System.out.println("=== slot (fingerprinthandler): "+cardSlot);
            System.out.println("=== token (fingerprinthandler): "+cardSlot);

            editor.putString("flag", flag);
            editor.putString("ref", ref);
            editor.putString("category", myCategory);
            editor.putString("giftPhone", myGiftPhone);
            editor.putString("msg", myMsg);

        }


        // Committed synchronously, so the values are stored before fingerprintstatusAct is
        // started.
        editor.commit();

        // The next line finishes the host with a (0, 0) transition, so the switch to the status
        // screen shows no animation.
        context.startActivity(new Intent(context, fingerprintstatusAct.class));
        ( (AppCompatActivity) context ).finish(); ( (AppCompatActivity) context ).overridePendingTransition(0, 0);
    }

    /**
     * Errors, failures and help messages all end up here. Each call queues its own long toast, so
     * the error path, which calls it twice, shows two.
     */
    public void update(String e) {
        Toast.makeText(context, "Fingerprint Error", Toast.LENGTH_LONG).show();
    }

    /**
     * Cancels without setting mSelfCancelled and keeps the signal, so the cancel reaches
     * onAuthenticationError as an ordinary error. The isCanceled check turns repeat calls into
     * no-ops.
     */
    public void stopFingerAuth(){

        if(cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }

    }

    /**
     * Marks the cancel as self-requested before cancelling, then drops the signal, so a second
     * call does nothing until startAuth creates a new one.
     */
    public void stopListening() {

        if (cancellationSignal != null) {
            mSelfCancelled = true;
            cancellationSignal.cancel();
            System.out.println("=== masuk cancellation");
            cancellationSignal = null;

        }
    }

    private void stopListeningAuthentication() {
        cancellationSignal = new CancellationSignal();
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
