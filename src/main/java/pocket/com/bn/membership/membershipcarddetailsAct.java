/*
 * Shows one membership card: a QR code and a CODE_128 barcode drawn from the card number in the
 * intent extras, the current date and time, and detail rows fetched from a server. The OkHttp
 * callback does not update the screen itself. panggilRadio rebroadcasts the response text inside
 * this package, and the receiver from buatRadio parses it and updates the views. buatRadio runs
 * before viewdetailwebcall so the receiver is registered before any response can arrive, and
 * onDestroy unregisters it. The options menu opens the edit screen or a delete confirmation, and
 * the renew, confirm and OK handlers each replace this screen with another activity.
 */
package pocket.com.bn.membership;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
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

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.NonScrollListView;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.membership.databasehelpermembership;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.membership.adapter.membershipcarddetailAdapter;

public class membershipcarddetailsAct extends AppCompatActivity {
    //phase 1
    String mycardno;
    ImageView immcard;
    ImageView imbarcode;
    String mymid;
    String myid;
    Button btnrenew;
    //phase 3
    String[] rec1Array,rec2Array;

    //phase4
    String myTime;
    String myDate;
    TextView time;
    String imageurl;

    //holder
    NonScrollListView mylist;
    profileClass myProfile;
    LinearLayout lyrenew,lyloading, lyimage, lyexpired;
    TextView tvexpired;
    TextView tvmcardno,tvmmembershipno,tvmmembershiptype,tvmnamecard,tvmmembershipsince;
    View v1;
    LinearLayout lyterms;

    //class
    membershipcarddetailAdapter myadapter;
    generalFunction mygeneralfunction;
    alert myAlert;
    //phase 1 dtabase
    databasehelpermembership mydb;
    //phase 3 delete
    ArrayList<String> myList;
    //receiver
    BroadcastReceiver myOldRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membershipcarddetails);
        //phase 1
        toolbar();
        holderdeclaration();
        classdeclaration();

        // The intent must carry extras: getExtras returns null when there are none, and the next
        // line would then throw NullPointerException.
        Bundle extras = getIntent().getExtras();
        mymid = extras.getString("mid");
        myid = extras.getString("id");
        mycardno = extras.getString("cardno");

        //get current date - time
        Date now = new Date();
        // myTime first holds the pattern and is then overwritten with the formatted time. "hh:mm
        // aa" is a 12-hour clock with an AM/PM marker, so 14:05 shows as "02:05 PM".
        myTime = "hh:mm aa";
        SimpleDateFormat ft = new SimpleDateFormat(myTime);
        myTime = ft.format(now);
        System.out.println("myTime ="+ft.format(now));

        // Day and month are zero-padded to two digits, and the year has four digits.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        myDate = sdf.format(now);
        System.out.println("Date Format with dd MMMM yyyy : "+myDate);

        System.out.println("=== mytime " + myTime );
        System.out.println("=== myDate " + myDate );
        time.setText(myDate + " " + myTime);
        //phase 1
        imageurl = "https://members-portal.example/membership/card_image/"+mymid+"_detail.png";

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // Encodes the card number as a 600 by 600 pixel QR bitmap; if encoding throws
            // WriterException, the trace is printed and the image view keeps no bitmap.
            BitMatrix bitMatrix = multiFormatWriter.encode(mycardno, BarcodeFormat.QR_CODE,600,600);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            immcard.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        MultiFormatWriter multiFormatWriter2 = new MultiFormatWriter();
        try {
            // The same number is drawn as a wide 900 by 150 CODE_128 barcode, with the same
            // failure handling as the QR code.
            BitMatrix bitMatrix = multiFormatWriter2.encode(mycardno, BarcodeFormat.CODE_128,900,150);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap2 = barcodeEncoder.createBitmap(bitMatrix);
            imbarcode.setImageBitmap(bitmap2);

        } catch (WriterException e) {
            e.printStackTrace();
        }

        // Registers the receiver before the request is queued, so the response broadcast always
        // has a listener.
        buatRadio();
        viewdetailwebcall(mymid);

        // The adapter starts empty; rows arrive later through viewdetaillist calling setData and
        // notifyDataSetChanged.
        mylist.setAdapter(myadapter);
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                System.out.println("=== myposition: " + position);
            }
        });
    }
    //phase1
    public void toolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable menu = getResources().getDrawable(R.drawable.back);
        menu.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(menu);
    }
    public void holderdeclaration(){
        immcard = findViewById(R.id.immcard);
        imbarcode = findViewById(R.id.imbarcode);

        btnrenew = findViewById(R.id.btnrenew);

        mylist = findViewById(R.id.mylist);
        v1 = findViewById(R.id.v1);
        lyrenew = findViewById(R.id.lyrenew);
        lyloading = findViewById(R.id.lyloading);
        lyimage = findViewById(R.id.lyimage);
        lyexpired = findViewById(R.id.lyexpired);
        tvexpired = findViewById(R.id.tvexpired);
        time = findViewById(R.id.time);
    }
    public void classdeclaration(){
        mydb = new databasehelpermembership(this);
        myAlert = new alert(this);
        mygeneralfunction = new generalFunction();
        myadapter = new membershipcarddetailAdapter(this);
        // If the profileClass constructor throws IOException, myProfile stays null and
        // viewdetailwebcall throws when it reads myPhone.
        try {
            myProfile = new profileClass();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.memebershipcard_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The record arrays are sent as Arrays.toString text of the compacted arrays, so rows
            // "x" and "y" become "[x, y]". This needs viewdetaillist to have run, because
            // removeNull cannot iterate a null array.
            case R.id.action_edit:

                finish();
                Intent i = new Intent(membershipcarddetailsAct.this, editmembershipcardAct.class);
                i.putExtra("mid", mymid);
                i.putExtra("id", myid);
                i.putExtra("cardno",  mycardno);
                i.putExtra("rec1array",  Arrays.toString(removeNull(rec1Array)));
                i.putExtra("rec2array",  Arrays.toString(removeNull(rec2Array)));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                overridePendingTransition(0, 0);
                return true;
            case R.id.action_delete:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Builds the confirmation dialog before showing it. The isFinishing check
                        // keeps the dialog from being shown on an activity that is already
                        // closing, and clickdcancel and clickdconfirm dismiss this same dialog.
                        myAlert.alertdeletemembercard();
                        if (!isFinishing()) {
                            myAlert.myalertdeletemembercard.show();
                        }
                    }
                });
                return true;
            case android.R.id.home:
                finish();
                startActivity(new Intent(this, membershipcardAct.class));
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //phase 2
    public void viewdetailwebcall(String mymid) {
        // Blocks all touches on the window while the request is in flight; the receiver clears the
        // flag when a response is broadcast.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        String deurl = "https://members-portal.example/membership/viewdetail.php?";
        // Builds the query from the profile's phone and pin fields and the mid argument, by plain
        // string concatenation.
        String mydeurl = deurl +"phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin+"&mid="+ mymid;
        OkHttpClient client = new OkHttpClient();
        //request
        Request request = new Request.Builder()
                .url(mydeurl)
                .build();

        System.out.println("=== viewdetailwebcall mid = " + mymid);

        // The call runs asynchronously through the Firebase Performance wrapper, so both callbacks
        // run on a background thread, which is why onFailure posts its view change to the UI
        // thread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                // myerroralert posts to the UI thread itself, so it is safe to call from this
                // background callback.
                myerroralert(R.string.errortittle_prob, R.string.error_internet,R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read to text by generalFunction.responseText and passed on as a
                // broadcast instead of touching views from the OkHttp thread.
                String myResponeData = mygeneralfunction.responseText(response);
                panggilRadio(myResponeData);
            }
        });
    }
    public  void  panggilRadio(String myResponeData){
        System.out.println("=== signal viewdetail: "+ myResponeData);
        // setPackage limits delivery to this app, which matches the RECEIVER_NOT_EXPORTED
        // registration in buatRadio; the text travels in the "z" extra.
        Intent axx = new Intent("android.intent.action.MAIN").putExtra("z",myResponeData);
        axx.setPackage(getPackageName());
        sendBroadcast(axx);
    }
    // receives the server response sent by panggilRadio and updates the screen
    public void buatRadio(){
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("=== radio wakeup ");
                Bundle bundle = new Bundle();
                // The broadcast must carry a "z" string extra, or this line throws
                // NullPointerException.
                final String myMessage = intent.getExtras().getString("z").toString();
                System.out.println("=== viewdetail return: " + myMessage);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // A reply containing "<br>" is treated as detail rows. Among those, "<button>"
                // shows renew and hides the expired text, and "<expired>" shows renew and the
                // expired layout but hides the image; because "<expired>" is checked second, it
                // wins for lyimage when both markers are present.
                if (myMessage.contains("<br>")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lyloading.setVisibility(View.GONE);
                            lyimage.setVisibility(View.VISIBLE);
                        }
                    });
                    v1.setVisibility(View.VISIBLE);

                    viewdetaillist(myMessage);

                    if(myMessage.contains("<button>")){
                        System.out.println("=== masuk tajam button");
                        lyrenew.setVisibility(View.VISIBLE);
                        tvexpired.setVisibility(View.GONE);
                        lyimage.setVisibility(View.VISIBLE);
                    }
                    if(myMessage.contains("<expired>")) {
                        lyrenew.setVisibility(View.VISIBLE);
                        lyexpired.setVisibility(View.VISIBLE);
                        lyimage.setVisibility(View.GONE);
                    }

                }else if (myMessage.contains("<empty>")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lyloading.setVisibility(View.GONE);
                        }
                    });
                    String txt = myMessage.replaceAll("<empty>","");
                    mydb.deletemebercard(myid);
                    myerroralert1(R.string.errortittle_servercommunication, txt, R.drawable.errorplaceholderservercommunication);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lyloading.setVisibility(View.GONE);
                        }
                    });
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }
            }
        };
        IntentFilter axx2 = new IntentFilter("android.intent.action.MAIN");
        ContextCompat.registerReceiver(this, myOldRadio, axx2, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    public void  viewdetaillist(String myMessage){
        // For example "A<and>rec<eq>1<br>B<and>rec<eq>2" gives two rows, so rec1Array is [A-row,
        // null] and rec2Array is [null, B-row]. A row carrying both tags lands in both arrays, and
        // a row carrying neither is dropped by removeNull.
        String[] myextract = myMessage.split("<br>");
        Integer longtamma = myextract.length;
        Integer i = 0;
        //global var
        rec1Array = new String[longtamma];
        rec2Array = new String[longtamma];

        //normal array
        for(String thisrow : myextract){
            System.out.println("=== rows.length: " + myextract.length);
            System.out.println("=== thisrow all: " + thisrow);
            if(thisrow.contains("<and>rec<eq>1")) {
                rec1Array[i] = thisrow;
            }
            if(thisrow.contains("<and>rec<eq>2")) {
                rec2Array[i] = thisrow;
            }
            i++;
        }
        System.out.println("=== rec1Array: " + Arrays.toString(removeNull(rec1Array)));
        System.out.println("=== rec2Array: " + Arrays.toString(removeNull(rec2Array)));

        myList = new ArrayList<String>(Arrays.asList(removeNull(rec2Array)));

        myadapter.setData(removeNull(rec1Array),removeNull(rec2Array));
        myadapter.notifyDataSetChanged();
    }
    /**
     * Returns a new array of the non-null entries in their original order; a null argument throws
     * NullPointerException in the loop.
     */
    public String[] removeNull(String[] strings) {
        ArrayList<String> list = new ArrayList<String>();

        for(String s : strings) {
            if(s != null) {
                list.add(s);
            }
        }
        strings = list.toArray(new String[0]);
        return strings;
    }

    /**
     * alerterrorplaceholder must run first because it creates the dialog and the views set here;
     * the texts and image are applied after show and still update the visible dialog.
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
    /**
     * Same as myerroralert, but takes the message as a String, so it can show text that came from
     * the server.
     */
    public void myerroralert1(final int mytittle, final String mymessage, final int myimage) {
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
     * Dismisses the error dialog and returns to the card list screen.
     */
    public void clickOk(View v){
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(this, membershipcardAct.class));
        overridePendingTransition(0, 0);
    }
    //phase 3
    public void clickrenew(View v){
        // Hands the card number, id and mid to the renew screen after finishing this one.
        finish();
        Intent i = new Intent(membershipcarddetailsAct.this, renewmembershipAct.class);
        i.putExtra("cardno", mycardno);
        i.putExtra("id", myid);
        i.putExtra("mid", mymid);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        overridePendingTransition(0, 0);
    }
    public void clickterms(View v){
    }
    public void clickdcancel(View v){
        myAlert.myalertdeletemembercard.dismiss();
    }
    public void clickdconfirm(View v){
        // Deletes only the local record; the list screen reads the database again in onCreate, so
        // the deleted card no longer appears there.
        mydb.deletemebercard(myid);
        myAlert.myalertdeletemembercard.dismiss();

        System.out.println("=== mydb " + mydb);
        System.out.println("=== myid " + myid);
        finish();
        startActivity(new Intent(membershipcarddetailsAct.this, membershipcardAct.class));
        overridePendingTransition(0, 0);


    }
    /**
     * The system back button does nothing; the user leaves through the toolbar home arrow, the
     * menu actions or the dialog buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if a receiver exists, and clears the field so a second call does not
        // try to unregister it again.
        if (myOldRadio != null) {
            unregisterReceiver(myOldRadio);
            myOldRadio = null;
        }
        super.onDestroy();
    }
}
