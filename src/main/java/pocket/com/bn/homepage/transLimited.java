/*
 * Shows a paged list of wallet transaction records fetched from a server, with a bottom navigation
 * bar and a notification badge. onCreate binds the views, sets the bar icons, reads the badge
 * count from the "count" file, and requests page 1 through readServer. The asynchronous OkHttp
 * callback switches between the loading, empty, content and load-more views on the UI thread and
 * hands the text to populate. populate appends each page to altogether and re-parses all of it:
 * setInput fills the adapter arrays and recordList fills the benda table. Those fields, plus
 * rowIndexSet, myCount and flag, are shared with the list click handler, which opens
 * transLimitedDetails.
 */
package pocket.com.bn.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.TopBarClass;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.checkAda;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.messages.messagesAct;
import pocket.com.bn.settingsAct;

/**
 * Implements OnRefreshListener so the swipe gesture calls onRefresh, which restarts this screen.
 */
public class transLimited extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Bottom-bar state code read by the four icon methods and their click listeners; lookOut may
     * change it to "9" once a badge count is shown.
     */
    String rootcontainer="";
    Context cont;

    ImageView imtopHome, imtopTransaction, imtopNotification, imtopSettings;
    LinearLayout lytopHome, lytopTransaction, lytopNotification, lytopSettings;
    FrameLayout framereddotnoti;
    TextView tvnoticount, tvnoticountBig;
    /**
     * myCountFile points at the "count" file holding the badge number; myCountData is the marker
     * that setInput stores for each listed row.
     */
    ImageView imredot;androidFile myCountFile; String myCounts="", myCountData;
    RelativeLayout rlTrans;
    androidFile myAndroidfile;
    alert myAlert;

    Bundle myBundle;
    LinearLayout rootContainer, rootContainer1, myLinearLayout, lyloading;
    SwipeRefreshLayout mSwipeRefreshLayout;
    String jawapanServer;
    String[][] benda;
    ListView myList;
    TextView toolbartittle;
    transLimitedAdapter myAdapter;
    String remarksbalah;
    String walletUrl;
    TopBarClass topBarClass;
    LinearLayout lyEmpty, lyContent, loadMore;
    /**
     * Parallel row arrays that setInput fills from index 1 upward, leaving slot 0 unused; the
     * adapter receives them together with myCount.
     */
    String[] timeSet, receivedBySet, refSet, amountSet, dateSet, waitactionSet, typeSet, countSet,cardinfoSet;
    /**
     * Maps a 1-based list slot to the index of its "<br>" piece, which is also its row in benda.
     */
    int[] rowIndexSet;
    /**
     * Number of rows listed so far; it must be 0 before setInput runs, because setInput re-parses
     * every accumulated page from the start.
     */
    Integer myCount=0;
    /**
     * "one" makes setInput mark rows "ori" or "indalabih"; the list click handler overwrites it
     * with the detail-screen mode.
     */
    String flag="one";

    checkAda newCheckAda;
    profileClass myProfileClass;
    security mySecurity;
    generalFunction myGeneralFunction;
    Boolean checker=false;

    /**
     * num is the page number sent as view=; altogether is the concatenated text of every page
     * received since the last reset.
     */
    int num=1; String allResponse; String altogether="";
    String alreadyExecuted;
    /**
     * mystart starts false on every new instance, so the badge block in onCreate runs once per
     * creation.
     */
    Handler myHandler; Runnable publictask, publicTask; Boolean mystart=false;
    private CountDownTimer timerCount;


    /**
     * Views must be bound before declaration and the icon methods, because those read the fields
     * set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_limited);

        toolbartittle = (TextView) findViewById(R.id.tvToolbarTitle);
        loadMore = (LinearLayout) findViewById(R.id.loadMore);
        myList = (ListView) findViewById(R.id.myList);
        myAdapter = new transLimitedAdapter(this);
        lyContent = (LinearLayout) findViewById(R.id.lyContent);
        lyEmpty = (LinearLayout) findViewById(R.id.lyEmpty);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);
        mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeToRefresh);
        rlTrans = (RelativeLayout) findViewById(R.id.rlTrans);

        // bottombar
        lytopHome = (LinearLayout) findViewById(R.id.lytopHome);
        lytopTransaction = (LinearLayout) findViewById(R.id.lytopTransaction);
        lytopNotification = (LinearLayout) findViewById(R.id.lytopNotification);
        lytopSettings = (LinearLayout) findViewById(R.id.lytopSettings);

        imtopHome = (ImageView) findViewById(R.id.imtopHome);
        imtopTransaction = (ImageView) findViewById(R.id.imtopTransaction);
        imtopNotification = (ImageView) findViewById(R.id.imtopNotification);
        imtopSettings = (ImageView) findViewById(R.id.imtopSettings);
        framereddotnoti = (FrameLayout) findViewById(R.id.framereddotnoti);
        tvnoticount = (TextView) findViewById(R.id.tvnoticount);
        tvnoticountBig = (TextView) findViewById(R.id.tvnoticountBig);

        // bottom bar state: "2" marks the transaction tab
        rootcontainer="2";
        // The "already" extra is passed on unchanged to newFace under the key "1" by the home tab.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            alreadyExecuted = b.getString("already");
            System.out.println("=== alreadyex available oncreate " + alreadyExecuted);
        }

        declaration();
        homeIcon();
        transactionIcon();
        notificationIcon();
        settingIcon();

        // One-element placeholders let the adapter receive non-null arrays, with a count of 0,
        // before the first response arrives.
        timeSet= new String[1];
        receivedBySet = new String[1];
        refSet = new String[1];
        amountSet = new String[1];
        dateSet = new String[1];
        waitactionSet = new String[1];
        typeSet = new String[1];
        countSet = new String[1];

        myList.setAdapter(myAdapter);

        System.out.println("=== aiamhere");

        lyloading.setVisibility(View.VISIBLE);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.darkGrey);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // lookOut runs immediately, and badgeTemp runs it again 1800 ms later, so a count written
        // to the file shortly after launch still appears.
        if(mystart.equals(false)) {
            System.out.println("=== mystart trans " + mystart);
            myCountFile = new androidFile();
            myCountFile.setPath("count");
            System.out.println("=== myCountFile trans" + myCountFile);
            lookOut();
            badgeTemp();
            mystart = true;
        }

        System.out.println("=== saved :"+savedInstanceState);

        if(savedInstanceState != null){
            num= savedInstanceState.getInt("num");
            altogether= savedInstanceState.getString("populateData");
            jawapanServer = savedInstanceState.getString("raw");
            myCount = savedInstanceState.getInt("count");
        }else{
            System.out.println("=== myCount arah onsave " + myCount);
            System.out.println("=== altogether arah onsave " + altogether);
        }

        myBundle = new Bundle();
        // num is forced back to 1 after any restore, so page 1 is always requested again. The
        // restored text and count are cleared so that page starts a fresh list.
        num=1;
        altogether="";
        myCount=0;
        // The request is asynchronous, so the adapter below is first filled with the empty
        // placeholders; populate refills it when page 1 arrives.
        readServer("record.php?view="+num);
        System.out.println("===myCount"+myCount);
        myAdapter.setData(dateSet, receivedBySet, amountSet, timeSet, typeSet, myCount, countSet);
        myAdapter.notifyDataSetChanged();

    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        outState.putString("populateData",altogether);
        outState.putString("raw",jawapanServer);
        outState.putInt("num",num);
        outState.putInt("count",myCount);
        System.out.println("=== myCount arah onsave " + myCount);
        System.out.println("=== altogether arah onsave " + altogether);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }

    /**
     * The Handler is created on the calling thread's looper, which is the main thread when this is
     * called from onCreate, so lookOut runs there after 1800 ms.
     */
    public void badgeTemp(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lookOut();
                System.out.println("=== panggile couponcount again ");
            }
        }, 1800);
    }

    /**
     * z is the path and query start, for example "record.php?view=2"; the phone and the generated
     * ticket are appended after it. An IOException while reading the "switch" file is only
     * printed, and the request still goes out.
     */
    public void readServer(final String z){
        myAndroidfile.setPath("switch");
        try {
            walletUrl = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        OkHttpClient client = new OkHttpClient();
        String myurl =  "https://app.example/wallet/"+z+"&phone="+ myProfileClass.myPhone+mySecurity.generateTicket();
        System.out.println("=== full url record.php (translimited)  = "+z);
        final Request request = new Request.Builder()
                .url(myurl)
                .build();

        Call call = client.newCall(request);
        // OkHttp runs these callbacks on a background thread, so every view change goes through
        // runOnUiThread; myerroralert does this itself.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                myGeneralFunction = new generalFunction();
                // Stored in the shared field, so each response replaces the previous one before
                // the UI runnable reads it.
                jawapanServer = myGeneralFunction.responseText(response);

                System.out.println("=== translimited jawapanServer: "+ jawapanServer);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // "<and>" means at least one key/value row is present; "end<eq>1" marks
                        // the last page. With rows and no end marker, load-more is shown; with an
                        // end marker, it is hidden.
                        if (jawapanServer.contains("<and>")) { System.out.println("===translimited1"); //got data
                            if (jawapanServer.contains("end<eq>1")) { System.out.println("===translimited2"); //end of list
                                loadMore.setVisibility(View.GONE);
                                lyContent.setVisibility(View.VISIBLE);
                                lyEmpty.setVisibility(View.GONE);
                                lyloading.setVisibility(View.GONE);
                                populate(jawapanServer);
                            } else { System.out.println("===translimited3"); //not yet end of list . able to loadmore
                                loadMore.setVisibility(View.VISIBLE);
                                lyContent.setVisibility(View.VISIBLE);
                                lyEmpty.setVisibility(View.GONE);
                                lyloading.setVisibility(View.GONE);
                                populate(jawapanServer);
                            }
                        } else { //no data . empty
                            // No rows but an end marker: the page is still passed to populate so
                            // the list keeps the earlier pages. Neither marker: the empty view
                            // replaces the content.
                            if (jawapanServer.contains("end<eq>1")) {
                                myList.smoothScrollToPosition(myCount);
                                loadMore.setVisibility(View.GONE);
                                lyContent.setVisibility(View.VISIBLE);
                                lyEmpty.setVisibility(View.GONE);
                                lyloading.setVisibility(View.GONE);
                                populate(jawapanServer);
                            } else {
                                System.out.println("===translimited4");
                                lyContent.setVisibility(View.GONE);
                                lyEmpty.setVisibility(View.VISIBLE);
                                lyloading.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
        // This runs right after enqueue, usually before the response, so it prints the value still
        // held from earlier.
        System.out.println("=== record.php response: "+jawapanServer);

    }

    @Override
    protected void onStart() {
        super.onStart();
        newCheckAda = new checkAda();
        newCheckAda.check();
    }

    /**
     * Codes "1" and "8" show the glowing wallet icon. Clicking on any other code closes this
     * screen and opens newFace, passing the "already" value under key "1".
     */
    public void homeIcon(){
        if(rootcontainer.equals("1")) { // home glow
            imtopHome.setImageResource(R.drawable.newwalletglow);
        }else if(rootcontainer.equals("8")) { // home glow record update
            imtopHome.setImageResource(R.drawable.newwalletglow);
        }else{
            imtopHome.setImageResource(R.drawable.newwalleticon);
        }

        lytopHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!rootcontainer.equals("1")) {
                    if(!rootcontainer.equals("8")) {
                        finish();
                        startActivity(new Intent(transLimited.this, newFace.class).putExtra("1",alreadyExecuted));
                        overridePendingTransition(0, 0);
                    }
                }
            }
        });
    }

    /**
     * rootcontainer is "2" after onCreate, or "9" after lookOut shows a badge, so on this screen
     * the transaction tab click never restarts the activity.
     */
    public void transactionIcon(){
        if(rootcontainer.equals("2")) { // history glow
            imtopTransaction.setImageResource(R.drawable.newtransactionglow1);
            System.out.println("=== trans glow1");
        }else if(rootcontainer.equals("9")) { // history glow record update
            imtopTransaction.setImageResource(R.drawable.newtransactionglow1);
            System.out.println("=== trans glow2");
        }else{
            imtopTransaction.setImageResource(R.drawable.mytransaction);
            System.out.println("=== trans fix");
        }

        lytopTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!rootcontainer.equals("2")) {
                    if(!rootcontainer.equals("9")) {
                        finish();
                        startActivity(new Intent(transLimited.this, transLimited.class));
                        overridePendingTransition(0, 0);
                    }
                }
            }
        });
    }

    /**
     * Codes "3"/"7" glow, "8"/"9"/"10" show the red icon, and "1"/"2"/"4" show the plain icon; any
     * other code leaves the drawable set by the layout.
     */
    public void notificationIcon(){
        if(rootcontainer.equals("3")||rootcontainer.equals("7")) { // not update glow
            imtopNotification.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.newnotificationglow));
        }else if(rootcontainer.equals("8")||rootcontainer.equals("9")||rootcontainer.equals("10")) { // not update glow ; notificationoff red
            imtopNotification.setImageResource(R.drawable.newnotificationred);
            System.out.println("=== rootcontainer trans"+rootcontainer);
        }else if(rootcontainer.equals("1")||rootcontainer.equals("2")||rootcontainer.equals("4")){ // not update fix
            imtopNotification.setImageResource(R.drawable.newnotificationicon);
        }

        lytopNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!rootcontainer.equals("3")){
                    if(!rootcontainer.equals("7")) {
                        finish();
                        startActivity(new Intent(transLimited.this, messagesAct.class));
                        overridePendingTransition(0, 0);
                    }
                }
            }
        });
    }

    /**
     * Codes "4" and "10" glow; clicking on any other code closes this screen and opens
     * settingsAct.
     */
    public void settingIcon(){
        if(rootcontainer.equals("4")) { // setting glow
            imtopSettings.setImageResource(R.drawable.newsettingglow);
        }else if(rootcontainer.equals("10")) { // setting glow notificationoff red
            imtopSettings.setImageResource(R.drawable.newsettingglow);
        }else{
            imtopSettings.setImageResource(R.drawable.newsettingicon);
        }

        lytopSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rootcontainer.equals("4")) {
                    if(!rootcontainer.equals("10")) {
                        finish();
                        startActivity(new Intent(transLimited.this, settingsAct.class));
                        overridePendingTransition(0, 0);
                    }
                }
            }
        });
    }

    /**
     * Arrays get one slot more than the number of pieces because filling starts at index 1.
     * Example: three pieces typed card, other, wallet give arrays of length 4; piece 0 goes to
     * slot 1 and piece 2 goes to slot 2, so myCount ends at 2 and rowIndexSet[2] is 2.
     */
    public void setInput(String myinput) {
        String cardrows[] = myinput.split("<br>");
        System.out.println("===this is the input ="+myinput);


        timeSet = new String[cardrows.length+1];
        receivedBySet = new String[cardrows.length+1];
        refSet = new String[cardrows.length+1];
        waitactionSet = new String[cardrows.length+1];
        amountSet = new String[cardrows.length+1];
        dateSet= new String[cardrows.length+1];
        typeSet = new String[cardrows.length+1];
        countSet = new String[cardrows.length+1];
        cardinfoSet = new String[cardrows.length+1];
        rowIndexSet = new int[cardrows.length+1];

        dataClass dc = new dataClass();

        // myCountData is the same for every row in one call: with flag "one" it is "ori" when the
        // accumulated text splits into at least 10 pieces, otherwise "indalabih"; any other flag
        // gives "labih".
        for (int i = 0; i < cardrows.length; i++) {
            myCountData="";
            System.out.println("=== cardrows length: "+cardrows.length);
            if (flag.equals("one")) {
                if (cardrows.length >= 10) {
                    myCountData = "ori";
                    System.out.println("=== cardrows nya: "+cardrows.length);
                } else {
                    myCountData = "indalabih";
                }
            } else {
                myCountData = "labih";
            }
            // Each piece is loaded into dataClass and its fields are looked up by key; only the
            // four listed types take a slot.
            dc.setInput(cardrows[i]);
            // only card, wallet, transfer or voucher rows are listed
            String type = dc.findKey("type");
            if(type.equals("card") || type.equals("wallet") || type.equals("transfer") || type.equals("voucher")) {
                myCount++; // detail bermula dari 1. so ruang pertama 0 or kosong
                // Records which piece this slot came from, so a click can find the matching benda
                // row even when unlisted types were skipped.
                rowIndexSet[myCount] = i;

                timeSet[myCount] = dc.findKey("time");
                receivedBySet[myCount] = dc.findKey("receivedby");
                refSet[myCount] = dc.findKey("ref");
                amountSet[myCount] = dc.findKey("amount");
                dateSet[myCount] = dc.findKey("date");
                waitactionSet[myCount] = dc.findKey("waitaction");
                typeSet[myCount] = dc.findKey("type");
                cardinfoSet[myCount] = dc.findKey("cardinfo");
                countSet[myCount] = myCountData; //check ori / labih
                System.out.println("=== my count date:"+myCount + dateSet[myCount]);
                System.out.println("=== my count amount:"+myCount + amountSet[myCount]);
                System.out.println("=== my timeSet date:"+timeSet[myCount]);
                System.out.println("=== my count: "+myCount);
                System.out.println("=== cardtypeset (translimited.java): "+typeSet[myCount]);
            }
        }
    }

    /**
     * Splitting with limit -1 keeps a trailing empty piece. benda has one row fewer than there are
     * pieces, so a trailing "<br>" leaves a final piece with a single field, which fails the
     * more-than-six-fields test and is never stored.
     */
    private void recordList(String input) {
        String[] line = input.split("<br>", -1);
        benda = new String[line.length - 1][100];
        System.out.println("=== dariserver limited " + input);
        System.out.println("=== benda limited " + benda);

        for (int z = 0; z < line.length; z++) {
            String[] eachtrans = line[z].split("<and>", -1);
            // Columns: 0 date, 1 time, 2 receivedby, 3 ref, 4 amount, 5 type, 6 waitaction, 7 fee,
            // 8 remark, 9 cardinfo; any other key writes an empty string into column 6.
            if (eachtrans.length > 6) {
                for (String gab : eachtrans) {
                    String[] special = gab.split("<eq>", -1);
                    if (special[0].equals("date")) {
                        benda[z][0] = special[1];
                    } else if (special[0].equals("time")) {
                        benda[z][1] = special[1];
                    } else if (special[0].equals("receivedby")) {
                        benda[z][2] = special[1];
                    } else if (special[0].equals("ref")) {
                        benda[z][3] = special[1];
                    } else if (special[0].equals("amount")) {
                        benda[z][4] = special[1];
                        System.out.println("=== amount history " + benda[z][4]);
                    } else if (special[0].equals("type")) {
                        benda[z][5] = special[1];
                        System.out.println("=== typeset == " + benda[z][5]);
                    }else if (special[0].equals("waitaction")) {
                        benda[z][6] = special[1];
                        System.out.println("=== benda[array][6] " + benda[z][6]);
                    }else if (special[0].equals("fee")) {
                        benda[z][7] = special[1];
                    }else if (special[0].equals("remark")) {
                        benda[z][8] = special[1];
                    }else if (special[0].equals("cardinfo")) {
                        benda[z][9] = special[1];
                        System.out.println("=== cardinfo == " + benda[z][9]);
                    }else {
                        benda[z][6] = "";
                        System.out.println("=== benda[array][6] empty" + benda[z][6]);
                    }
                    // The listener is re-registered for every field; it reads benda and
                    // rowIndexSet only when clicked, so it always sees the latest parse.
                    listClick();
                }
            }
        }
    }

    /**
     * Adapter positions start at 0 but slots start at 1, hence position + 1. Example: tapping
     * position 1 reads rowIndexSet[2], which in the setInput example is 2, so benda[2] supplies
     * the extras.
     */
    private void listClick() {
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                System.out.println("==== position record select: " + position);
                System.out.println("==== lv.getAdapter().getCount(): " + myList.getAdapter().getCount());
                position = rowIndexSet[position + 1];
                System.out.println("=== +- contains: " + benda[position][4]);
                // This screen is closed first; the intent is then filled and started at the end.
                finish();
                Intent myintent = new Intent(transLimited.this, transLimitedDetails.class);

                // wallet: a "-" amount gives PAYMENT, a "+" amount gives DEPOSIT. transfer:
                // waitaction "promptaccept" gives TRANSFER; otherwise the amount sign gives
                // TRANSFERSUCCESSMINUS, which also sends the fee, or TRANSFERSUCCESSPLUS. card
                // gives CARD, or CARDINFO when cardinfo is non-empty; voucher gives "voucher".
                // When no case matches, flag keeps its previous value.
                if (benda[position][5].contains("wallet")) {
                    if (benda[position][4].contains("-")) {
                        flag = "PAYMENT";
                    } else if (benda[position][4].contains("+")) {
                        flag = "DEPOSIT";
                    }
                } else if (benda[position][5].equals("transfer")) {
                    if (benda[position][6].equals("promptaccept")) {
                        flag = "TRANSFER"; //tanpa review
                    } else {
                        if (benda[position][4].contains("-")) {
                            flag = "TRANSFERSUCCESSMINUS"; //lepsa review
                            myintent.putExtra("fee",benda[position][7]);
                        } else if (benda[position][4].contains("+")) {
                            flag = "TRANSFERSUCCESSPLUS";
                        }
                    }
                } else if (benda[position][5].equals("card")) {
                    flag = "CARD";
                    if(benda[position][9].length()>0){flag="CARDINFO";}
                } else if (benda[position][5].equals("voucher")) {
                    flag = "voucher";
                    System.out.println("=== benda 5 "+benda[position][5]);
                    System.out.println("=== flag benda 5 "+flag);
                }

                System.out.println("=== from translimited remarks:" + benda[position][8]);
                myintent.putExtra("date", benda[position][0]);
                myintent.putExtra("time", benda[position][1]);
                myintent.putExtra("receivedby", benda[position][2]);
                myintent.putExtra("ref", benda[position][3]);
                myintent.putExtra("amount", benda[position][4]);
                myintent.putExtra("type", benda[position][5]);
                myintent.putExtra("flag", flag);
                myintent.putExtra("remarks", benda[position][8]);
                myintent.putExtra("cardinfo", benda[position][9]);
                System.out.println("=== benda 9. "+benda[position][9]);

                startActivity(myintent);
                overridePendingTransition(0,0);
            }
        });
    }

    // click handler of the load more button
    public void loadMore(View view){
        // Example: num goes from 1 to 2 and page view=2 is requested. myCount and flag are reset
        // here, before the asynchronous response, because populate re-parses all pages starting
        // from slot 1 with flag "one".
        System.out.println("=== num loadmore: "+num);
        num++;
        lyloading.setVisibility(View.VISIBLE);
        loadMore.setVisibility(View.GONE);
        System.out.println("=== translimited list here :" + jawapanServer);
        readServer("record.php?view="+num);
        myList.setAdapter(myAdapter);
        myCount = 0;
        flag="one";
    }

    /**
     * The first page is stored as-is and later pages are appended. Example: "A<br>B<br>" then
     * "C<br>" give "A<br>B<br>C<br>", which both parsers read in full, so earlier rows are rebuilt
     * on every page.
     */
    public void populate(String outcome){
        if(altogether.equals("")){ //initialize strting from 0;
            System.out.println("===I AM BLANK NOW");
            allResponse= outcome;
            altogether=allResponse;
        }else{
            allResponse=altogether;
            altogether= allResponse+outcome;
        }

        setInput(altogether);
        recordList(altogether);
        System.out.println("=== altogether:"+altogether);
        if(altogether.contains("end<eq>1")){
            loadMore.setVisibility(View.GONE);
        }
        System.out.println("=== myc :"+myCount);
        // Scrolls past the last parsed row so the newest page is brought into view.
        myList.smoothScrollToPosition(benda.length + 1);
        myAdapter.setData(dateSet, receivedBySet, amountSet, timeSet, typeSet, myCount, countSet);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Must run before readServer, which uses myProfileClass.myPhone and mySecurity; construction
     * errors are only printed.
     */
    public void declaration(){
        myAlert = new alert(this);
        myAndroidfile = new androidFile();
        try {
            myProfileClass = new profileClass(); //get phone
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mySecurity = new security(this); // get ticket
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the toolbar as the action bar with its title hidden and the back drawable tinted
     * with textColor as the up indicator; onOptionsItemSelected handles that up button.
     */
    public void toolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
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
            // The new-task and clear-task flags make newFace the only activity left in the task.
            case android.R.id.home:
                finish();
                Intent myintent = new Intent(this,newFace.class);
                myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myintent);
                overridePendingTransition(0,0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Takes string and drawable resource ids; it posts to the UI thread because it is called from
     * the OkHttp failure callback. The dialog is built and shown before its title, message and
     * image are set.
     */
    public void myerroralert(final int mytittle, final int mymessage,final int myimage){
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
     * Dismisses the error dialog and replaces this screen with newFace.
     */
    public void clickOk(View view){
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(transLimited.this, newFace.class));
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                finish();
                startActivity(new Intent(transLimited.this, transLimited.class));
                overridePendingTransition( 0, 0);
            }
        }, 500);
    }

    // back button is ignored on this screen
    @Override
    public void onBackPressed() {
    }

    /**
     * Called from the main thread, so runOnUiThread runs the block at once. A count from 1 to 9
     * appears in the small badge text and one from 10 to 99, for example "12", in the big one;
     * both hide the bell icon and set rootcontainer to "9". Any other number leaves the bar
     * unchanged.
     */
    public void lookOut(){
        new Handler();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(myCountFile.exists()){
                    System.out.println("=== countfile ada translimited");
                    try {
                        myCounts = myCountFile.read();
                        System.out.println("=== mycount read translimited: "+myCounts);
                        int counttoint = Integer.parseInt(myCounts.toString());
                        if(counttoint > 0 && counttoint <= 9){
                            System.out.println("=== mycount newface = "+myCounts);
                            System.out.println("=== counttoint newface 0 " +counttoint);
                            System.out.println("=== counttoint myCount newface 0 " +counttoint);
                            rootcontainer="9";
                            imtopNotification.setVisibility(View.GONE);
                            tvnoticount.setVisibility(View.VISIBLE);
                            tvnoticountBig.setVisibility(View.GONE);
                            framereddotnoti.setVisibility(View.VISIBLE);
                            tvnoticount.setText(String.valueOf(counttoint));
                            System.out.println("=== rootcontainer newface = "+rootcontainer);
                        }else if(counttoint >= 10 && counttoint <= 99){
                            System.out.println("=== counttoint newface 99 " +counttoint);
                            System.out.println("=== counttoint myCount newface 99 " +counttoint);
                            rootcontainer="9";
                            imtopNotification.setVisibility(View.GONE);
                            framereddotnoti.setVisibility(View.VISIBLE);
                            tvnoticount.setVisibility(View.GONE);
                            tvnoticountBig.setVisibility(View.VISIBLE);
                            tvnoticountBig.setText(String.valueOf(counttoint));
                        }else {
                            System.out.println("=== myCount read tl else: "+myCount);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
