/*
 * Shows the message inbox. On create it reads the stored message list from the local database and
 * asks the server for new messages. Any new messages are written to the database, and the list is
 * then rebuilt from the database into parallel arrays that feed the adapter. A second request
 * fetches a pending-request count, which drives a label and a dot. The top-bar icons switch
 * screens by finishing this activity and starting the target with no transition animation. Network
 * callbacks arrive on an OkHttp thread, so UI work is posted back to the main thread.
 */
package pocket.com.bn.messages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.DatabaseHelper;
import pocket.com.bn.general_class.TopBarClass;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.globalVariable;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.homepage.transLimited;
import pocket.com.bn.messages.adapter.messagesAdapter;
import pocket.com.bn.notifications.messageClass;
import pocket.com.bn.settingsAct;

public class messagesAct extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    androidFile dropInbox;

    globalVariable myGlobal;

    messagesAdapter myadapter;
    generalFunction mygeneral;
    alert myAlert;
    private DatabaseHelper databaseHelper;
    androidFile myCountFile;
    TopBarClass topBarClass;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Code for the active top-bar tab; this screen sets "3", and the four icon methods read it to
     * choose images and to ignore taps on the current tab.
     */
    String rootcontainer="";
    TextView tvnoticount;
    String myCount;
    String flages;
    /**
     * Filled per message from the server response in checkmsgfinisher; the list is drawn from the
     * database arrays below, not from these.
     */
    String[] commandArray, idArray, sendernameArray, dateArray, timeArray, messageArray;
    /**
     * Parsed from database rows in loadData and handed to the adapter in the same order, so a list
     * position indexes all six arrays.
     */
    String[] midArray, mcontainArray, msenderArray, mdateArray, mtimeArray,mtimestampArray;
    private ArrayList<String> arrayList, arrayList1;
    TextView nomsg, pendingCount;
    ImageView imtopHome, imtopTransaction,imtopSettings, imtopNotification, imredot, imDotActive;
    profileClass myProfileclass;
    LinearLayout lymsges, lytopHome, lytopTransaction, lytopSettings,
            lytopNotification,myLinearLayout,lyLoading,lyContent,lyPending;
    /**
     * Taken from the "already" launch extra and forwarded to newFace under the key "1" when the
     * home icon is tapped.
     */
    FrameLayout framereddotnoti;String alreadyExecuted;
    Runnable publicTask;

    LinearLayout rootContainer, rootContainer1;

    ListView mylist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        myAlert = new alert(this);
                // Views must be bound first, because holderdeclaration also sets icon images and
                // click listeners on them.
                holderdeclaration();
        // Creates the database helper, adapter, global and profile objects that the later steps
        // need: getLatestList, setAdapter, checkmsgwebcall and pendingAction.
        classdeclaration();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            alreadyExecuted = extras.getString("already");
            System.out.println("=== alreadyex available oncreate "+alreadyExecuted);
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.darkGrey);
        mSwipeRefreshLayout.setOnRefreshListener(messagesAct.this);
        // Snapshot of the stored list; loadData renders it unchanged if the server replies
        // "nonew".
        arrayList1 = databaseHelper.getLatestList();
        System.out.println("=== databaseHelper.getLatestList(): " + arrayList1);
            mylist.setAdapter(myadapter);
        mSwipeRefreshLayout.setRefreshing(false);
        // Stays visible until loadData hides it, so it remains on screen if the message request
        // fails.
        lyLoading.setVisibility(View.VISIBLE);
                checkmsgwebcall();
        pendingAction();
        mylist.getAdapter().getCount();System.out.println("== list "+mylist.getAdapter().getCount());
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the arrays filled by loadData at the tapped position, then replaces this
                // screen with the detail screen, passing the sender and the message text.
                String msenderstr = msenderArray[position];
                System.out.println("=== mycmsgsender: " + msenderArray[position]);
                finish();
                String msgs = mcontainArray[position];
                Intent in = new Intent(getApplicationContext(),messagesdetailsAct.class);
                in.putExtra("sender",msenderstr);
                System.out.println("=== mycmsgsender "+msenderstr);
                in.putExtra("msg",msgs);
                startActivity(in);
                overridePendingTransition( 0, 0 );
            }
        });

    }


    /**
     * Takes string and drawable resource ids; the work runs on the UI thread because the network
     * failure callbacks call this from a background thread.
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
    public void holderdeclaration(){
        mylist = findViewById(R.id.list);mylist.setVisibility(View.GONE);

        lytopNotification = findViewById(R.id.lytopNotification);
        imtopNotification = findViewById(R.id.imtopNotification);
        lyLoading= findViewById(R.id.lyloading);
        lyContent= findViewById(R.id.lycontent);
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        lyPending= findViewById(R.id.lyPending);
        pendingCount= findViewById(R.id.pendingCount);
        lytopHome = findViewById(R.id.lytopHome);
        lytopTransaction = findViewById(R.id.lytopTransaction);
        lytopNotification = findViewById(R.id.lytopNotification);
        lytopSettings = findViewById(R.id.lytopSettings);
        imtopHome = findViewById(R.id.imtopHome);
        imtopTransaction = findViewById(R.id.imtopTransaction);
        imtopSettings = findViewById(R.id.imtopSettings);
        imDotActive = findViewById(R.id.imDotActive);
        framereddotnoti=findViewById(R.id.framereddotnoti);
        tvnoticount=findViewById(R.id.tvnoticount);
        // Must be assigned before the four icon calls below, since each reads it once to pick its
        // image.
        rootcontainer="3";
                homeIcon();
        transactionIcon();
        notificationIcon();
        settingIcon();

    }
    public void classdeclaration(){
        topBarClass = new TopBarClass();
        mygeneral = new generalFunction();
        databaseHelper = new DatabaseHelper(getApplicationContext());
        myadapter= new messagesAdapter(messagesAct.this);
        try {
            myGlobal = new globalVariable();
        } catch (IOException e) {
            e.printStackTrace();
        }
        dropInbox = new androidFile();
        try {
            myProfileclass = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes "1" and "8" give the highlighted wallet image; with "3" set here, the plain icon is
     * shown and a tap opens newFace.
     */
    public void homeIcon() {
        if (rootcontainer.equals("1")) {
            imtopHome.setImageResource(R.drawable.newwalletglow);
        } else if (rootcontainer.equals("8")) {
            imtopHome.setImageResource(R.drawable.newwalletglow);

        } else {
            imtopHome.setImageResource(R.drawable.newwalleticon);

        }
        lytopHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!rootcontainer.equals("1")&&!rootcontainer.equals("8")) {
                    finish();
                    startActivity(new Intent(messagesAct.this, newFace.class).putExtra("1",alreadyExecuted));
                    overridePendingTransition( 0, 0 );
                }
            }
        });
    }
    public void transactionIcon(){
        if (rootcontainer.equals("2")) {
            imtopTransaction.setImageResource(R.drawable.newtransactionglow1);
        } else if (rootcontainer.equals("9")) {
            imtopTransaction.setImageResource(R.drawable.newtransactionglow1);

        } else {
            imtopTransaction.setImageResource(R.drawable.mytransaction);

        }
        lytopTransaction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!rootcontainer.equals("2")&&!rootcontainer.equals("9")) {
                    finish();
                    startActivity(new Intent(messagesAct.this, transLimited.class));
                    overridePendingTransition( 0, 0 );
                }
            }
        });
    }
    public void notificationIcon(){
        // Codes "3" and "7" glow and "8", "9" and "10" show the red variant; any other value, such
        // as "5", leaves the layout's image unchanged.
        if (rootcontainer.equals("3") || rootcontainer.equals("7")) {
            imtopNotification.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.newnotificationglow));
            System.out.println("=== click here glow 1 and 3");
        } else if (rootcontainer.equals("8") || rootcontainer.equals("9")|| rootcontainer.equals("10")) {
            imtopNotification.setImageResource(R.drawable.newnotificationred);
            System.out.println("=== click here glow 8 and 9");
        } else if (rootcontainer.equals("1") || rootcontainer.equals("2") || rootcontainer.equals("4")) {
            imtopNotification.setImageResource(R.drawable.newnotificationicon);
            System.out.println("=== click here fix");
        }
        lytopNotification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Since rootcontainer is "3", tapping the notification tab on this screen does
                // nothing.
                if(!rootcontainer.equals("3") && !rootcontainer.equals("7")) {
                    finish();
                    startActivity(new Intent(messagesAct.this, messagesAct.class));
                    overridePendingTransition( 0, 0 );
                }
            }
        });
    }
    public void settingIcon(){
        if (rootcontainer.equals("4")) {
            imtopSettings.setImageResource(R.drawable.newsettingglow);
        } else if (rootcontainer.equals("10")) {
            imtopSettings.setImageResource(R.drawable.newsettingglow);
        } else {
            imtopSettings.setImageResource(R.drawable.newsettingicon);

        }
        lytopSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!rootcontainer.equals("4") && !rootcontainer.equals("10") ) {
                    finish();
                    startActivity(new Intent(messagesAct.this, settingsAct.class));
                    overridePendingTransition( 0, 0 );
                }
            }
        });
    }



    /**
     * The full request URL carries the credential query from globalVariable, while the log line
     * prints only the host and script. A response body goes to checkmsgfinisher; a failure shows
     * the internet error alert and leaves the loading view visible.
     */
    public void checkmsgwebcall() {
        final String checkmsg = myGlobal.hostUrl + "checkmsg3.php?" + myGlobal.getCredential();

        final OkHttpClient client = new OkHttpClient();
        // credentials in the query string are kept out of the log
        System.out.println("=== checkmsgwebcall (mymessagesact) = " + myGlobal.hostUrl + "checkmsg3.php");
        final Request request = new Request.Builder().url(checkmsg).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                System.out.println("=== onresponse checkmsg3 " + response.code());
                checkmsgfinisher(mygeneral.responseText(response));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=== failure checkmsg3 " + e);
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }
        });
    }

    /**
     * If the body contains "nonew" anywhere, nothing is parsed and the stored list is rendered.
     * Otherwise each "<br>" segment is one message: its fields are read from the same messageClass
     * instance after each setInput call and stored in the database. The list is then reloaded from
     * the database before rendering.
     */
    public void checkmsgfinisher(final String getresponse) {

        System.out.println("=== checkmsgfinisher: "+getresponse);

        if (getresponse.contains("nonew")) {
            try {
                loadData();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            messageClass mc = new messageClass();
            Integer activenumber = 0;
            // A body with no "<br>" yields one segment, so a single message still fills arrays of
            // length one.
            String[] outputSplitter = getresponse.split("<br>");
            Integer arraysize = outputSplitter.length;
            commandArray = new String[arraysize];
            idArray = new String[arraysize];
            sendernameArray = new String[arraysize];
            dateArray = new String[arraysize];
            timeArray = new String[arraysize];
            messageArray = new String[arraysize];
            for (String pro_ : outputSplitter) {
                mc.setInput(pro_);
                commandArray[activenumber] = mc.myCommand;
                idArray[activenumber] = mc.messageId;
                sendernameArray[activenumber] = mc.mySenderCode;
                dateArray[activenumber] = mc.myDate;
                timeArray[activenumber] = mc.myTime;
                messageArray[activenumber] = mc.myMsgText;
                // date arrives as ddMMyy..., stored as yy.../MM/dd
                String fulldate=mc.myDate;
                // substring(4) takes everything from index four onward, so "AABBCC" becomes
                // "CC/BB/AA" and any characters past the sixth stay with the year part; a date
                // shorter than four characters makes substring throw.
                String codes=(fulldate.substring(4)+"/"+fulldate.substring(2,4)+"/"+fulldate.substring(0,2));
                System.out.println("=== fulldatestr: "+codes);
                String fulltime=mc.myTime;
                // Uses only the first four characters, so "0930" or "093015" both give "09:30";
                // fewer than four characters throws.
                String codes1=(fulltime.substring(0,2)+":"+fulltime.substring(2,4));
                System.out.println("=== fulltimestr: "+codes1);
                databaseHelper.addMessageidDetail(mc.messageId,mc.mySenderCode, codes, codes1, mc.myMsgText);

            }
            // Reloaded after the inserts so loadData sees the new rows together with the stored
            // ones.
            arrayList1 = databaseHelper.getLatestList();

            try {
                loadData();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * The work is posted to the UI thread because checkmsgfinisher is reached from the OkHttp
     * callback thread. With an empty list the adapter is left untouched, and only the loading view
     * is hidden and the list shown.
     */
    public void loadData() throws IOException {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (arrayList1.isEmpty()) {
                    System.out.println("=== IN HERE RODAFOREVER");
                } else {
                    // Drops empty and null rows so every remaining row can be split into fields.
                    arrayList1.removeAll(Arrays.asList("", null));
                    // The joined string is only logged; the rows are cleaned one by one below.
                    String combined = Arrays.toString(arrayList1.toArray())
                            .replaceAll("[\\[\\]]", "")
                            .replace(";;;", "")
                            .trim().replace(" ,", "");

                    System.out.println("=== arraylist convert str: " + combined);
                    Integer activenumber = 0;
                    String[] scores = new String[arrayList1.size()];
                    for (int i = 0; i < scores.length; i++) {
                        // Strips square brackets and every ";;;" run before splitting.
                        scores[i] = arrayList1.get(i).replaceAll("[\\[\\]]", "").replace(";;;", "").trim();
                    }
                    Integer arraysize = scores.length;
                    midArray = new String[arraysize];
                    mcontainArray = new String[arraysize];
                    msenderArray = new String[arraysize];
                    mdateArray = new String[arraysize];
                    mtimeArray = new String[arraysize];
                    mtimestampArray = new String[arraysize];
                    System.out.println("=== mtimestamp " + mtimestampArray);
                    System.out.println("=== mtimeArray " + mtimeArray);
                    for (String backup_ : scores) {
                        // The limit of -1 keeps trailing empty fields, so "a;b;c;d;e;f;" still
                        // yields seven entries. Field 0 is ignored and fields 1 to 6 are required,
                        // so a row with fewer than seven fields throws here.
                        String[] keyvalue = backup_.split(";", -1);

                        midArray[activenumber] = keyvalue[1];
                        mcontainArray[activenumber] = keyvalue[2];
                        msenderArray[activenumber] = keyvalue[3];
                        mdateArray[activenumber] = keyvalue[4];
                        mtimeArray[activenumber] = keyvalue[5];
                        mtimestampArray[activenumber] = keyvalue[6];
                        System.out.println("=== midArray[0]: " + keyvalue[1]);
                        System.out.println("=== mcontainArray[1]: " + keyvalue[2]);
                        System.out.println("=== msenderArray[2]: " + keyvalue[3]);
                        System.out.println("=== mdateArray[3]: " + keyvalue[4]);
                        System.out.println("=== mtimeArray[4]: " + keyvalue[5]);
                        System.out.println("=== mtimestampArray[5]: " + keyvalue[6]);
                        activenumber++;
                    }

                    // This already runs on the UI thread, so runOnUiThread executes the block at
                    // once, and the adapter gets its data before the final visibility block below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lyLoading.setVisibility(View.GONE);
                            myadapter.setData(midArray,mcontainArray,msenderArray,mdateArray,mtimeArray,mtimestampArray);
                            myadapter.notifyDataSetChanged();
                            mylist.setVisibility(View.VISIBLE);

                        }
                    });
                }
                System.out.println("=== IN HERE RODAFOREVER2");
                // Reached on both branches, so the loader is hidden even when there are no
                // messages.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyLoading.setVisibility(View.GONE);
                        mylist.setVisibility(View.VISIBLE);

                    }
                });
            }
        });

    }


    @Override
    public void onRefresh() {
        // Refresh items
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                mSwipeRefreshLayout.setRefreshing(false);

                finish();
                startActivity(new Intent(messagesAct.this,messagesAct.class));
                overridePendingTransition( 0, 0 );
            }
        }, 500);
    }
    /**
     * The query string carries the phone number and pin from the profile; the response goes to
     * pendingactionFinisher and a failure shows the internet error alert.
     */
    public void pendingAction() {
        final String newFetchUrl1 = "https://wallet-api.example/biller/actioncount2.php?phone=" + myProfileclass.myPhone + "&pin=" + myProfileclass.myPin;

        final OkHttpClient client = new OkHttpClient();
        // the pin is kept out of the log
        System.out.println("=== pendingaction = https://wallet-api.example/biller/actioncount2.php?phone=" + myProfileclass.myPhone);
        final Request request = new Request.Builder().url(newFetchUrl1).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                pendingactionFinisher(mygeneral.responseText(response));
            }

            @Override
            public void onFailure(Call call, IOException e) {myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);


            }
        });
    }

    /**
     * The body is a list of key/value pairs, with pairs split on "<and>" and key from value on
     * "<eq>". Only the "count" key is used, and a later "count" pair overwrites an earlier one.
     * For example, "count<eq>3<and>x<eq>y" sets myCount to "3". A "count" pair without "<eq>"
     * throws when index 1 is read.
     */
    public void pendingactionFinisher(final String getresponse) {


        // The loop body runs exactly once.
        for (int i = 0; i < 1; i++) {
            String[] outputsplitter = getresponse.split("<and>");
            for (String cprocess : outputsplitter) {
                String[] splitcontent = cprocess.split("<eq>");
                if (splitcontent[0].equals("count")) {

                    myCount = splitcontent[1];


                    System.out.println("=== myCount: " + myCount);
                }


            }

            // Posted to the main looper because this runs on the OkHttp callback thread and
            // counting touches views.
            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    counting();


                }
            });

        }

    }

    public void counting (){
        // myCount stays null when the body has no "count" pair, so the label and dot are left as
        // the layout defines them.
        if (myCount == null) {
            return;
        }
        pendingCount.setText(myCount +" Pending Requests");
        System.out.println("=== mycount "+myCount);
        // "0" and "1" take the singular form; any other value, for example "2", reads "2 Pending
        // Requests", which replaces the text set just above.
        if((myCount.equals("0")||((myCount.equals("1")))))
        { pendingCount.setText(myCount +" Pending Request"); }
else
    {    pendingCount.setText(myCount +" Pending Requests");


    }
        // Only the exact string "0" disables the pending row and hides the dot; any other text,
        // even "00", enables them.
        if (myCount.equals("0")) {
            System.out.println("=== sini 0");
            lyPending.setEnabled(false);
            imDotActive.setVisibility(View.GONE);

        }
        else
        {
            lyPending.setEnabled(true);
            System.out.println("=== sini 1more");
            imDotActive.setVisibility(View.VISIBLE);

        }



    }

    /**
     * Opens the biller screen; unlike the other handlers, it keeps the default transition
     * animation.
     */
    public void pending(View v){
        finish();
        startActivity(new Intent(messagesAct.this, biller.class));
    }
    public void clickWallet(View v){finish();startActivity(new Intent(this,newFace.class));
        overridePendingTransition( 0, 0 );
    }
    public void clickPocket(View v){finish();startActivity(new Intent(this,transLimited.class));
        overridePendingTransition( 0, 0 );
    }
    public void clickNotification(View v){finish();startActivity(new Intent(this,messagesAct.class));
        overridePendingTransition( 0, 0 );
    }
    public void clickSettings(View v){finish();startActivity(new Intent(this,settingsAct.class));
        overridePendingTransition( 0, 0 );
    }
    /**
     * Dismisses the error alert shown by myerroralert, then leaves for newFace, so confirming a
     * network error always returns to the wallet screen.
     */
    public void clickOk(View v){
        myAlert.myalerterrorplaceholder.dismiss();
    finish();
    startActivity(new Intent(getApplicationContext(), newFace.class));
    overridePendingTransition(0, 0);
}



    /**
     * Left empty, so the system back button does nothing on this screen; leaving it is possible
     * only through the top bar or list taps.
     */
    @Override
    public void onBackPressed() {
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
