/*
 * Shows the wallet statement. While onCreate builds the helpers, it sends the statement request
 * with phone, PIN and ticket in the query string. The OkHttp callback runs off the main thread, so
 * a reply is not parsed there; it is rebroadcast inside the app. The receiver from buatRadioState
 * gets it on the main thread, hides the loading panel, and then fills statementAdapter, shows a
 * maintenance alert, or shows an empty list. A network failure and the maintenance reply both open
 * the error dialog, whose clickOk handler opens newFace.
 */
package pocket.com.bn.statement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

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
import pocket.com.bn.general_class.globalVariable;
import pocket.com.bn.general_class.hashClass;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.general_class.universe;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.moreoptionAct;

public class statementAct extends AppCompatActivity {

    LinearLayout lyContent,lyloading;
    ListView lv;

    Handler myHandler;
    security mysecurity;
    profileClass myProfile;
    statementAdapter statementAdapter;
    FileSystem myFileSystem;
    statementSplitClass stateSplitClass;
    hashClass myHashClass;
    File pocketFolder;
    BroadcastReceiver myOldRadio;
    alert myAlert;
    generalFunction mygeneralfunction;
    globalVariable myGlobalVariable;
    androidFile myAndroidFile;
    universe myuniverse;

    String AES = "AES";
    /**
     * Parallel arrays with one slot per "<br>" piece of the reply. Index i in each array describes
     * the same statement line, and all of them are handed together to the adapter.
     */
    String[] recArray,dayArray,dateStateArray,balance1Array,timeArray,descArray,balance2Array;
    String[] brandArray, refArray;
    String getWalletLink,myRoot;
    String flag = "";

    statementSplitClass [] statemasterSplit;
    /**
     * Table built by statementList: one row per "<br>" piece, with columns 0 to 6 holding rec,
     * day, date, bal, time, desc and amount. Columns 7 and 8 stay null.
     */
    String[][] benda;

    public String hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);

        // classdeclaration starts the request, but the reply reaches the screen only once
        // buatRadioState has registered the receiver, because a broadcast sent before registration
        // is not delivered. The receiver also needs statementAdapter, which is set up later in
        // this method.
        toolbar();
        classdeclaration();
        holderdeclaration();

        // The loading panel stays until the receiver or the failure callback swaps it for the
        // content panel.
        lyloading.setVisibility(View.VISIBLE);

        buatRadioState();

        statementAdapter = new statementAdapter(getApplicationContext());
        lv.setAdapter(statementAdapter);

    }

    /**
     * Hides the title and shows a tinted back arrow. Tapping it delivers android.R.id.home to
     * onOptionsItemSelected.
     */
    public void toolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);}
        // SRC_ATOP keeps the arrow's shape but paints it in textColor.
        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    public void holderdeclaration(){
        lv = (ListView) findViewById(R.id.myList);
        lyContent = (LinearLayout)findViewById(R.id.lyContent);
        lyloading = (LinearLayout)findViewById(R.id.lyloading);
    }

    /**
     * Creates the helpers in the order the request needs: the wallet link comes from a FileSystem
     * rooted at universe's path, and the profile and security objects feed authenticationStr.
     * Checked exceptions are only printed, and construction carries on.
     */
    public void classdeclaration(){
        myAlert = new alert(this);

        try {mysecurity = new security(getApplicationContext());} catch (UnsupportedEncodingException e) {e.printStackTrace(); }
        mygeneralfunction=new generalFunction();
        myHashClass = new hashClass();
        myAndroidFile = new androidFile();

        myuniverse = new universe();
        myRoot = String.valueOf(myuniverse.getMypath());
        pocketFolder = new File(myRoot);
        try {
            myFileSystem = new FileSystem(pocketFolder, getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        getWalletLink = myFileSystem.getWalletLink();

        try {myProfile = new profileClass();} catch (IOException e) {e.printStackTrace();}

        myHandler = new Handler();

        try {
            myGlobalVariable  = new globalVariable();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myAndroidFile = new androidFile();

        try {stateSplitClass=new statementSplitClass();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        statemasterSplit=new statementSplitClass[10000];

        // The network request starts here, during onCreate, before the views and receiver are set
        // up.
        try {
            readStatement();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes this screen and opens moreoptionAct with no transition animation.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                startActivity(new Intent(statementAct.this, moreoptionAct.class));
                overridePendingTransition(0, 0);
                return true;
            default:return super.onOptionsItemSelected(item);}
    }

    public void readStatement() throws IOException{
        // Each call builds a new OkHttpClient. FirebasePerfOkHttpClient wraps the call so that
        // Firebase Performance times it. enqueue returns at once, and the result arrives in the
        // callback on a worker thread.
        OkHttpClient client = new OkHttpClient();
        String myStatUrl = getWalletLink+"statement.php?"+authenticationStr();
        Request request = new Request.Builder().url(myStatUrl).build();

        // the full URL carries the PIN, so only the endpoint is logged
        System.out.println("=== statement.php (statementact): "+getWalletLink+"statement.php");
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Views may only be changed on the UI thread, so the panels are switched through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                        lyContent.setVisibility(View.VISIBLE);
                    }
                });

                myerroralert(R.string.errortittle_prob,R.string.error_internet,
                        R.drawable.errorplaceholderinternet);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body text from responseText is broadcast rather than parsed here, so parsing
                // and list updates happen in the receiver on the main thread.
                panggilRadioStatement(mygeneralfunction.responseText(response));
            }
        });
    }

    //method untuk generate untuk phone, pin, ticket
    public String authenticationStr(){
        // The ticket text is appended right after the PIN with no separator added here. For
        // example, phone 123 and pin 4567 give "phone=123&pin=4567" followed by the ticket.
        return "phone="+myProfile.myPhone+
                "&pin="+myProfile.myPin+mysecurity.generateTicket();
    }

    //method prepare statemanet data
    public void prepareListState(String myStatement){
        System.out.println("=== Preparing list from: "+myStatement);

        Integer ii = 0;
        // split without a limit drops trailing empty pieces, so "a<br>b<br>" yields two rows here.
        // Each piece goes through the shared stateSplitClass, and its fields are copied out right
        // after setInput because the next piece overwrites them.
        String[] separated = myStatement.split("<br>");
        Integer myLength = separated.length;

        System.out.println("=== myLength: "+myLength);

        //Array [] initialization
        recArray = new String[myLength];
        // Every array is sized to the piece count, so the adapter's count, taken from dateSet,
        // matches the number of rows.
        dayArray = new String[myLength];
        dateStateArray = new String[myLength];
        balance1Array = new String[myLength];
        timeArray = new String[myLength];
        descArray = new String[myLength];
        balance2Array = new String[myLength];
        brandArray = new String[myLength];
        refArray = new String[myLength];

        for(String s:separated){
            stateSplitClass.setInput(s);
            recArray[ii] = stateSplitClass.myRec1;
            dayArray[ii] = stateSplitClass.myDay;
            dateStateArray[ii] = stateSplitClass.myDate;
            balance1Array[ii] = stateSplitClass.myBal1;
            timeArray[ii] = stateSplitClass.myTime;
            descArray[ii] = stateSplitClass.myDesc;
            balance2Array[ii] = stateSplitClass.myBal2;
            brandArray[ii] = stateSplitClass.myBrand;
            refArray[ii] = stateSplitClass.myRef;

            System.out.println("=== rec array: "+stateSplitClass.myRec1);
            System.out.println("=== myStatement = "+myStatement);
            ii++;
        }
        // The adapter keeps these array references, so reassigning the fields here later has no
        // effect on the list until setData is called again.
        statementAdapter.setData(recArray,dayArray,dateStateArray,balance1Array,timeArray,descArray,balance2Array,
                brandArray,refArray);
        statementAdapter.notifyDataSetChanged();
    }

    public void panggilRadioStatement(String z){
        System.out.println("=== calling radio statement: "+z);
        // The action string must match the filter registered in buatRadioState. setPackage keeps
        // the broadcast inside this app.
        Intent intentSet = new Intent("android.intent.action.STATE").putExtra("z",z);
        intentSet.setPackage(getPackageName());
        sendBroadcast(intentSet);
    }

    public void buatRadioState(){
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("=== radio wakeup ");
                Bundle bundle = new Bundle();

                // The reply travels in extra "z". The order of the checks matters: a reply
                // containing "<br>" is treated as statement data even if it also contains
                // "<closed>".
                String myStatement = intent.getExtras().getString("z").toString();

                if (myStatement.contains("<br>")){
                    lyloading.setVisibility(View.GONE);
                    lyContent.setVisibility(View.VISIBLE);
                    prepareListState(myStatement);
                    statementList(myStatement);
                }
                else if(myStatement.contains("<closed>")){
                    lyloading.setVisibility(View.GONE);
                    lyContent.setVisibility(View.VISIBLE);
                    myerroralert(R.string.errortittle_serviceunavailable,
                            R.string.error_serviceunavailable,R.drawable.errorplaceholderservermaintenance);
                }
                else{
                    lyloading.setVisibility(View.GONE);
                    lyContent.setVisibility(View.VISIBLE);

                    // Any other reply yields one-slot arrays of nulls. The adapter then reports
                    // one row and hides it because recSet[0] is null. brandArray and refArray keep
                    // whatever they held before.
                    recArray = new String[1];
                    dayArray = new String[1];
                    dateStateArray = new String[1];
                    balance1Array = new String[1];
                    timeArray = new String[1];
                    descArray = new String[1];
                    balance2Array = new String[1];

                    System.out.println("=== balanceArray 2: "+balance2Array);

                    statementAdapter.setData(recArray,dayArray,dateStateArray,balance1Array,timeArray,descArray,
                            balance2Array,brandArray, refArray);
                }
            }
        };
        IntentFilter intentFilterSet = new IntentFilter("android.intent.action.STATE");
        // Registered as not exported, so only broadcasts from this app, such as the one from
        // panggilRadioStatement, arrive. onReceive runs on the main thread, which lets it change
        // views directly.
        ContextCompat.registerReceiver(this, myOldRadio, intentFilterSet, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void statementList(String myStatement) {
        // With limit -1, trailing empty pieces are kept, so "x<br>" gives two rows here but one in
        // prepareListState. Each piece splits on "<and>" into key "<eq>" value pairs; for example,
        // "rec<eq>2<and>amount<eq>5.00" sets benda[i][0] to "2" and benda[i][6] to "5.00".
        String[] mainSplit = myStatement.split("<br>", -1);
        int panjangMainSplit = mainSplit.length;
        benda = new String[panjangMainSplit][9];

        for (int i2 = 0; i2 < mainSplit.length; i2++) {
            String[] eachDateSetInput = mainSplit[i2].split("<and>", -1);

            if (eachDateSetInput.length > 0) {
                for (String eachDateList : eachDateSetInput) {
                    // Unknown keys are ignored. A recognised key must be followed by "<eq>", since
                    // richList[1] is read.
                    String[] richList = eachDateList.split("<eq>", -1);
                    if (richList[0].equals("rec")) {
                        benda[i2][0] = richList[1];
                    } else if (richList[0].equals("day")) {
                        benda[i2][1] = richList[1];
                    } else if (richList[0].equals("date")) {
                        benda[i2][2] = richList[1];
                    } else if (richList[0].equals("bal")) {
                        benda[i2][3] = richList[1];
                    } else if (richList[0].equals("time")) {
                        benda[i2][4] = richList[1];
                    } else if (richList[0].equals("desc")) {
                        benda[i2][5] = richList[1];
                    } else if (richList[0].equals("amount")) {
                        benda[i2][6] = richList[1];
                    }
                }
            }
        }
    }

    public void myerroralert(final int mytittle, final int mymessage, final int myimage){
        // Switches to the UI thread so the OkHttp failure callback can call this method. The
        // arguments are resource ids: two string resources for title and message, and one
        // drawable.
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
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(statementAct.this, newFace.class));
        overridePendingTransition(0,0);
    }

    /**
     * The back key is ignored. The screen is left through the toolbar home button or clickOk.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws for a receiver that is not registered, so the field is cleared
        // once it has been unregistered.
        if (myOldRadio != null) {
            unregisterReceiver(myOldRadio);
            myOldRadio = null;
        }
        super.onDestroy();
    }
}
