/*
 * Shows the three identity images a user uploaded for verification and lets them confirm the set
 * or go back and upload again. onCreate sets up the toolbar, binds the views and builds the
 * helpers, then loads each image by URL from a prefix made from the profile's phone number.
 * Tapping confirm disables the button for ten seconds and sends a GET request. The reply text goes
 * to kycconfirmFinisher, which picks a success dialog, a toast or an error dialog by the marker it
 * contains. On success, the screen is replaced by withdrawalAct after three seconds.
 */
package pocket.com.bn.kyc;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.moreoptionAct;
import pocket.com.bn.withdrawalAct;

public class confirmationkycAct extends AppCompatActivity {
    Dialog myDialog1;
    Handler myHandler;
    profileClass myProfile;
    alert myAlert;
    generalFunction mygeneralfunction;

    Button btnconfirm;
    ImageView imImage1, imImage2, imImage3;

    /**
     * Shared prefix of the three image URLs; each image appends its index and ".jpeg".
     */
    String imageurlStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before holderdeclaration, because findViewById returns views only
        // from the inflated content.
        setContentView(R.layout.activity_confirmationkyc);
        toolbar();
        holderdeclaration();
        classdeclaration();
        // myProfile is null only when the profileClass constructor threw and classdeclaration
        // caught the exception. Returning here stops the myPhone reads below from failing.
        if (myProfile == null) {
            finish();
            return;
        }


        //PLACEHOLDER BACKGROUND WHILE IMAGES LOAD
        if (imImage1.getDrawable() == null) {
            imImage1.setBackgroundResource(R.drawable.rounded_edittext_line_grey);
        }
        if (imImage2.getDrawable() == null) {
            imImage2.setBackgroundResource(R.drawable.rounded_edittext_line_grey);
        }
        if (imImage3.getDrawable() == null) {
            imImage3.setBackgroundResource(R.drawable.rounded_edittext_line_grey);
        }

        //IMAGE LOCATION AT THE SERVER
        imageurlStr = "https://wallet-app.example/kyc/" + myProfile.myPhone + "_ic";
        System.out.println("=== imageurlstr (kycConfirmation): " + imageurlStr + "1");

        //LOAD IMAGE FROM THE SERVER
        Picasso.with(this).load(imageurlStr + "1.jpeg").into(imImage1);
        // Picasso loads asynchronously and fills each view later, so the grey background stays
        // visible until then. For phone 555, the second view requests .../kyc/555_ic2.jpeg.
        Picasso.with(this).load(imageurlStr + "2.jpeg").into(imImage2);
        Picasso.with(this).load(imageurlStr + "3.jpeg").into(imImage3);

    }

    //TITLE
    public void toolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(myToolbar);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayShowTitleEnabled(false);


            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        // SRC_ATOP paints textColor only where the arrow drawable is opaque, so the icon keeps its
        // shape but takes the text colour.
        final Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    //variable declaration
    public void holderdeclaration() {
        imImage1 = (ImageView) findViewById(R.id.imImage1);
        imImage2 = (ImageView) findViewById(R.id.imImage2);
        imImage3 = (ImageView) findViewById(R.id.imImage3);
        btnconfirm = (Button) findViewById(R.id.btnconfirm);
    }

    //class declaration
    public void classdeclaration() {
        myAlert = new alert(this);
        mygeneralfunction = new generalFunction();

        try {
            // The constructor can throw IOException. It is caught here so onCreate can check for
            // null and close the screen instead.
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myHandler = new Handler();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button

            case android.R.id.home:
                // Up finishes this screen and opens moreoptionAct in its place rather than
                // returning down the back stack; (0, 0) turns off the transition animation.
                finish();
                startActivity(new Intent(this, moreoptionAct.class));
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //WEB BUTTON PROGRESS IMPLEMENTATION SHOWING THAT USER IS CURRENTLY SUBMITTING DATA TO SERVER
    public void kycconfirmWebcall() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A CountDownTimer needs a thread with a Looper, hence the runOnUiThread. Each
                // tick keeps the button disabled, and onFinish re-enables it after 10000 ms
                // whether or not a reply has arrived.
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        btnconfirm.setEnabled(false);
                    }

                    public void onFinish() {
                        btnconfirm.setEnabled(true);
                    }
                }.start();
            }
        });

        //KYC CONFIRM WEB CALL
        String url = "https://wallet-app.example/kyc/kycconfirm.php?phone=" + myProfile.myPhone;

        //OKHTTP
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== kycconfirmWebcall (kycConfirmation) = " + url);

        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        // The call runs asynchronously with Firebase Performance monitoring. Both callbacks run
        // off the UI thread, so every UI change below goes through runOnUiThread.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=== call error (kycConfirmation) = " + e.getMessage());
                // Any I/O failure, such as no connection or a timeout, shows the internet error
                // dialog; the button stays disabled until the timer ends.
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply body as text is handed on while still on the network callback thread.
                kycconfirmFinisher(mygeneralfunction.responseText(response));
            }
        });
    }

    public void kycconfirmFinisher(String responseString) {
        System.out.println("=== kycconfirmFinisher (kycConfirmation): " + responseString);
        // Markers are tested in order: <ok>, <error>, <closed>. The first one found wins, so a
        // body holding both <ok> and <error> counts as success. Any other text, including an empty
        // body, gets the server-maintenance dialog.
        if (responseString.contains("<ok>")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAlert.alertstatus();
                    myAlert.myalertstatus.show();
                    myAlert.tvTittle.setText("Confirmed");
                    myAlert.imStatus.setImageResource(R.drawable.successdark);
                    // The Timer runs the task once on its own thread after 3000 ms. Cancelling it
                    // inside the task ends that thread after the single run.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            if (myDialog1 != null) {
                                myDialog1.cancel();
                            }
                            finish();
                            Intent intent = new Intent(confirmationkycAct.this, withdrawalAct.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);

                        }
                    }, 3000);

                }
            });
        } else if (responseString.contains("<error>")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An <error> reply shows only a toast and leaves the user here to retry or
                    // re-upload.
                    Toast.makeText(confirmationkycAct.this, "There was a problem confirming your images", Toast.LENGTH_LONG).show();
                }
            });
        } else if (responseString.contains("<closed>")) {
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
        } else {
            myerroralert(R.string.errortittle_servermaintenance, R.string.error_servermaintenance, R.drawable.errorplaceholderservermaintenance);
        }
    }

    /**
     * The arguments are resource ids, captured by the Runnable because they are final.
     * alerterrorplaceholder is called before the dialog and its views are used, mirroring
     * alertstatus before myalertstatus in the success path.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage) {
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

    //REUPLOAD BUTTON
    public void clickReupload(View v) {
        // Finishing first replaces this screen with setkycAct instead of stacking on top of it.
        finish();
        startActivity(new Intent(this, setkycAct.class));
        overridePendingTransition(0, 0);
    }

    //CONFIRM BUTTON
    public void clickConfirm(View v) {
        // The button is disabled only once the timer inside kycconfirmWebcall starts ticking.
        kycconfirmWebcall();
    }

    /**
     * Closes the error dialog opened by myerroralert.
     */
    public void clickOk(View view) {
        // Relies on myerroralert having already run, so myalerterrorplaceholder exists to dismiss.
        myAlert.myalerterrorplaceholder.dismiss();
    }
}
