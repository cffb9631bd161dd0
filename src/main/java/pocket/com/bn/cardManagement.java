/*
 * Lists the user's saved cards and lets the user make one the default or delete it. The list comes
 * from the locally saved "plist" text: setInput parses its "<br>"-separated records into parallel
 * arrays for the adapter, and collectionList fills the per-row table benda. A row tap records the
 * selected slot, type, mask and default flag in fields, then opens the card alert; its actions
 * call setCardDefaultWebcall or, after a confirm step, deleteMyCardWebcall. An "<ok>" reply sets
 * type and calls paymentlist, which refetches the list, overwrites "plist", and reopens this
 * screen or newFace depending on type. Network callbacks run off the main thread, so every view
 * change is posted with runOnUiThread.
 */
package pocket.com.bn;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.homepage.addNewCard;
import pocket.com.bn.homepage.newFace;

public class cardManagement extends AppCompatActivity {

ListView cardListview;

    // adapter
    cardmanagementAdapter myCardmanagementAdapter;
    //general functions
    generalFunction myGeneralFunction;
    /**
     * Contents of the card file for the selected slot, read by setCardDefault1 and deleteCard1.
     */
    security mysecurity;
    String mySigned;
    /**
     * mySigned1 to mySigned3 hold the text of signed/signed_1 to signed_3, or the literal "null"
     * when a file is absent; paymentlist joins them with ";".
     */
    String mySigned1;
    String mySigned2;
    String mySigned3;
    androidFile myAndroidFile;
    /**
     * A second androidFile that stays on the "plist" path, while myAndroidFile is repointed by
     * every signed, card and plist access.
     */
    androidFile myPlist;
    dataClass myDataClass;
    profileClass myProfileClass;
    alert myAlert;
    TextView toolbartittle;
    LinearLayout lyloading, lydefault, lyclickaddcardd;
    /**
     * The following arrays are parallel and indexed by list row; setInput sizes them to the record
     * count and hands them to the adapter.
     */
    String [] cardNo;
    String [] bankName;
    String [] cardType;
    String [] slot;
    String [] slotOthers;
    /**
     * Per-row table filled by collectionList. Columns are 0 slot, 1 mask, 2 bank, 3 cardtype, 4
     * img, 5 shortbank, 6 default, 7 settingsimg; the tap handler reads it with the tapped
     * position.
     */
    String [][] benda;
    String [][] bendacard;
    String [] settingsImg;
    /**
     * selectCardtype, selectSlot, selectMask and selectDefault are copied from benda on a row tap
     * and later read by the dialogs and webcalls.
     */
    String selectCardtype;
    String selectSlot;
    String selectMask;
    Integer cardPageNo;
    String [] image;
    String []defaultCard;
    String myToken;
    String []cardExpiry;
    String mySlot;
    /**
     * Either "setdefault" or "setdelete", set by the finisher before paymentlist runs;
     * paymentlist's response handler branches on it to decide where to go next.
     */
    String type;
    String selectDefault;
    String myMethod;
    String [] shortbank;
    Boolean isDefault = false;
    /**
     * Saved card list text from "plist", or the literal "null" when that file does not exist.
     */
    String myAllcard  = "";
    /**
     * alreadyExecuted comes from the "already" extra and is handed back to newFace under the extra
     * key "1".
     */
    String amount, alreadyExecuted;
    BroadcastReceiver myOldRadio;
    //get result from succesful webcall
    public String serverreturn;
    /**
     * Body of the latest default or delete response, checked by the finishers for the "<ok>" or
     * "<closed>" markers.
     */
    String fromServer;
    /**
     * Ticket from mysecurity.generateTicket; myDataClass.setSecurityInput parses it, and
     * paymentlist then reads myAuth and myTicket.
     */
    String securityString;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. Views are looked up before toolbar() and setInput use them, and
        // myAndroidFile is created before panggilSigned reads through it. The adapter is attached
        // before setInput pushes rows into it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_management);
        cardListview= (ListView)findViewById(R.id.cardList);
        toolbartittle = (TextView)findViewById(R.id.tvToolbarTitle);
        lyloading = (LinearLayout)findViewById(R.id.lyloading);
        lydefault = (LinearLayout)findViewById(R.id.lydefault);
        lyclickaddcardd = (LinearLayout)findViewById(R.id.lyclickaddcardd);
        toolbar();
        // Extras may be absent, in which case alreadyExecuted stays null and is passed on as null.
        Bundle getAlreadyRun=getIntent().getExtras();
        if(getAlreadyRun!=null)
        {
            alreadyExecuted =  getAlreadyRun.getString("already");
            System.out.println("=== alreadyex available oncreate "+alreadyExecuted);
        }
        // If profileClass throws, the trace is printed and myProfileClass stays null.
        try {
            myProfileClass = new profileClass();
        }catch(IOException e)
        {
            e.printStackTrace();
        }
        myGeneralFunction =  new generalFunction();
        myAndroidFile = new androidFile();
        myDataClass = new dataClass();
        myAlert = new alert(this);
        //adapter
        myCardmanagementAdapter = new cardmanagementAdapter(this);
        cardListview.setAdapter(myCardmanagementAdapter);
        //security
        try {
            mysecurity = new security(this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        panggilSigned();
        myPlist = new androidFile();
        myPlist.setPath("plist");
        // With no saved file the literal "null" is parsed by setInput as a single record.
        if (myPlist.exists()) {
            try {
                myAllcard = myPlist.read();
                System.out.println("=== im in allmycard");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            myAllcard = "null";
        }
        // Any occurrence of "new" in the saved text shows the add-card row; otherwise that row is
        // hidden.
        if(myAllcard.contains("new")){

            lyclickaddcardd.setVisibility(View.VISIBLE);

        }
        else{
            lyclickaddcardd.setVisibility(View.GONE);
        }

        System.out.println("=== myAllcard cardmanagement" + myAllcard);
        setInput(myAllcard);
        System.out.println("=== is default "+isDefault);

    }

    /**
     * Reads each of the three signed files on its own. A missing file gives the literal "null",
     * and a failed read leaves the previous value. It is called in onCreate and again at the start
     * of paymentlist, so each list request carries the current file contents. It leaves
     * myAndroidFile pointing at signed/signed_3.
     */
    public void panggilSigned() {

        myAndroidFile.setPath("signed/signed_1");
        if (myAndroidFile.exists()) {
            try {
                mySigned1 = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mySigned1 = "null";
        }

        myAndroidFile.setPath("signed/signed_2");
        if (myAndroidFile.exists()) {
            try {
                mySigned2 = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mySigned2 = "null";
        }

        myAndroidFile.setPath("signed/signed_3");
        if (myAndroidFile.exists()) {
            try {
                mySigned3 = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mySigned3 = "null";
        }


    }
    /**
     * Splits the input on "<br>", feeds each record to a fresh dataClass through setCardInput, and
     * copies the parsed fields into slot index of each array. For example, "A<br>B" gives arrays
     * of length 2 with A's fields at 0 and B's at 1. The adapter gets the arrays after every
     * record, so rows not yet parsed are null until later iterations fill them. After the loop the
     * same text is parsed again by collectionList for the tap table.
     */
    public void setInput(String myInput)
    {
        myDataClass = new dataClass();
        String[] inputSplit = myInput.split("<br>");
        Integer index=0;
        Integer count = inputSplit.length;
        cardNo = new String[count];
        bankName= new String[count];
        cardType = new String[count];
        slot = new String[count];
        defaultCard = new String[count];
        settingsImg = new String[count];
        for(String line : inputSplit) {
            myDataClass.setCardInput(line);
            cardNo[index] = myDataClass.mycardmask;
            bankName[index] = myDataClass.mycardbank;
            cardType[index] = myDataClass.mycardtype;
            slot[index] = myDataClass.mycardslot;
            defaultCard[index] = myDataClass.myDefault;
            settingsImg[index] = myDataClass.mySettingimg;
            System.out.println("=== cardmanagement this is the input = "+myInput);
            System.out.println("=== cardmanagement settingimg = "+myDataClass.mySettingimg);
            System.out.println("=== cardmanagement bankname = "+myDataClass.mycardbank);
            myCardmanagementAdapter.setData(slot, cardNo, cardType, bankName, defaultCard,settingsImg);
            myCardmanagementAdapter.notifyDataSetChanged();
            index=index+1;
        }

        collectionList(myInput);

        // This Handler is created on the main thread during onCreate, so the loading overlay is
        // hidden there about 200 ms after the rows are set.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                lyloading.setVisibility(View.GONE);
            }
        }, 200);

    }

    /**
     * Rebuilds benda from the same list text. Each record is a set of "key<eq>value" pairs joined
     * by "<and>", and each known key writes its value to a fixed column. Unknown keys are skipped,
     * and a repeated key overwrites the earlier value.
     */
    private void collectionList(String itemData) {
        // The -1 limit keeps trailing empty pieces. For example, "slot<eq>1<and>mask<eq>xx<br>"
        // splits into the record and "", so benda gets one row. The empty piece matches no key and
        // writes nothing.
        String[] mResult = itemData.split("<br>", -1);
        benda = new String[mResult.length - 1][100];

        for (int b = 0; b < mResult.length; b++) {
            String[] mItemResult = mResult[b].split("<and>", -1);

            if (mItemResult.length > 0) {

                for (String itemLoop : mItemResult) {

                    String[] mblResult = itemLoop.split("<eq>", -1);

                    if (mblResult[0].equals("slot")) {

                        benda[b][0] = mblResult[1];

                    } else if (mblResult[0].equals("mask")) {

                        benda[b][1] = mblResult[1];

                    } else if (mblResult[0].equals("bank")) {

                        benda[b][2] = mblResult[1];

                    } else if (mblResult[0].equals("cardtype")) {

                        benda[b][3] = mblResult[1];

                    }else if (mblResult[0].equals("img")) {

                        benda[b][4] = mblResult[1];

                    }else if (mblResult[0].equals("shortbank")) {

                        benda[b][5] = mblResult[1];

                    }else if (mblResult[0].equals("default")) {

                        benda[b][6] = mblResult[1];

                    }else if (mblResult[0].equals("settingsimg")){

                        benda[b][7] = mblResult[1];

                    }
                    // This re-registers the same row listener for every pair, and the last
                    // registration replaces the earlier ones. The listener reads benda at tap
                    // time, so it sees the finished table.
                    listClick();
                }
            }
        }

    }
    /**
     * The tap handler copies row i of benda into the selection fields and shows the card alert. A
     * default flag of "1" hides the set-default option, and "0" shows it. onItemClick runs on the
     * main thread, where runOnUiThread executes its runnable at once, so alertdeletecard() has
     * already built lydefault and lydelete before their click listeners are attached below.
     */
    private void listClick(){
        cardListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectCardtype=benda[i][3];
                selectSlot=benda[i][0];
                selectMask=benda[i][1];
                selectDefault=benda[i][6];
                System.out.println("=== dlm select default "+selectDefault);
                System.out.println("=== what is selectedcard "+selectCardtype);
                System.out.println("=== what is selectedslot "+selectSlot);
                myMethod="card";
                System.out.println("=== is this default? "+isDefault);
                runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        myAlert.alertdeletecard();
                        myAlert.myalertdeletecard.show();
                        if(selectDefault.equals("1")){
                            System.out.println("=== selectdefault 1 "+selectDefault);
                            myAlert.lydefault.setVisibility(View.GONE);
                            myAlert.view1.setVisibility(View.GONE);
                            System.out.println("=== i am in true");
                        }
                        else if(selectDefault.equals("0")){
                            System.out.println("=== selectdefault 0 "+selectDefault);
                            myAlert.lydefault.setVisibility(View.VISIBLE);
                            System.out.println("=== i am in false");
                        }
                    }
                });
                // Set default: closes the alert, shows the loading overlay and sends the request.
                // The overlay stays up until a failure or paymentlist's response hides it.
                myAlert.lydefault.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myAlert.myalertdeletecard.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyloading.setVisibility(View.VISIBLE);
                            }
                        });
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run(){
                                    setCardDefaultWebcall();
                            }
                        });

                    }
                });
                // Delete: closes the first alert and builds the confirm alert at once, because
                // both runnables run immediately on the main thread. tvconfirmdeletecard therefore
                // already exists when its listener is set, and pressing it sends the delete
                // request.
                myAlert.lydelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAlert.myalertdeletecard.dismiss();
                                myalertconfirmdeletecard();
                            }
                        });


                        myAlert.tvconfirmdeletecard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        myAlert.myalertconfirmdeletecard.dismiss();
                                        deleteMyCardWebcall();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }
    /**
     * Takes resource ids for a title string, a message string and an image. The dialog is built
     * and filled inside runOnUiThread because callers include OkHttp callback threads.
     * alerterrorplaceholder() must run before its views are touched.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage){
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
     * Closes the error dialog and this screen, then opens newFace with no transition animation.
     * Unlike the other exits, this one passes no extras.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(this, newFace.class));
        overridePendingTransition(0, 0);
    }
    /**
     * Builds the set-default alert and shows it on the main thread.
     */
    public void myalertsetdefault(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alertSetDefault();
                myAlert.myalertsetdefault.show();

            }
        });
    }
    public void myalertconfirmdeletecard(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alertconfirmdeletecard();
                myAlert.myalertconfirmdeletecard.show();
            }
        });
    }

    /**
     * Goes through deleteCard1, which asks a Yes/No question and deletes the local card files
     * before calling the server.
     */
    public void confirmdelete(View view) {
        deleteCard1();
    }

    public void clickCancel(View view) {
        myAlert.myalertconfirmdeletecard.dismiss();
    }

    /**
     * Sends an asynchronous GET with the profile phone, the selected slot and the pin. The call is
     * made through FirebasePerfOkHttpClient.enqueue so it is also traced for performance. A new
     * client is built for each call. Both callbacks run on an OkHttp worker thread.
     */
    public void setCardDefaultWebcall(){
        String url = "https://hostalpha.example/wallet/defaultmycard.php?phone="+myProfileClass.myPhone+"&slot="+selectSlot+"&pin="+myProfileClass.myPin ;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== setCardDefaultWebcall (newface) slot = " +selectSlot);
        Request request = new Request.Builder().url(url).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                //remove wait cursor
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                System.out.println("=== call error default card = "+e.getMessage());
                myerroralert(R.string.errortittle_prob, R.string.error_internet,
                        R.drawable.errorplaceholderinternet);

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println("=== here finisher");
                // responseText turns the response into the text that the finisher checks for
                // markers.
                setCardDefaultFinisher(myGeneralFunction.responseText(response));
            }
        });
    }
    /**
     * Any body containing "<ok>" counts as success; it marks type "setdefault" and refreshes the
     * list, leaving the loading overlay up. Any other body hides the overlay and shows the
     * server-communication error.
     */
    public void setCardDefaultFinisher(String server){
        fromServer = server;
        System.out.println("=== setCardDefaultFinisher: "+fromServer);
        if(fromServer.contains("<ok>")){
            type="setdefault";
            paymentlist();

        }
        else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.GONE);
                }
            });
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                    R.drawable.errorplaceholderservercommunication);
        }
    }
    /**
     * Acts only when selectCardtype is "0" or "1"; any other value does nothing. Each branch reads
     * card_<slot> into myToken and signed_<slot> into mySigned. An IOException ends the remaining
     * reads in that try block. Then a Yes/No dialog is shown on the main thread. Yes repoints the
     * file path without changing any file and sends the default request, while No just dismisses
     * the set-default alert.
     */
    public void setCardDefault1() {
        System.out.println("=== masuk default card");
        System.out.println("=== select default card: " + selectCardtype);
        if(selectCardtype.equals("0")){
            Integer fileno = cardPageNo;
            System.out.println("=== fileno setdefault: "+selectSlot);
            try {
                myAndroidFile.setPath("card/card_" + selectSlot);
                myToken = myAndroidFile.read();
                mySlot = String.valueOf(fileno);
                myAndroidFile.getPath();
                myAndroidFile.setPath("signed/signed_"+selectSlot);
                mySigned = myAndroidFile.read();
                myAndroidFile.getPath();
                System.out.println("=== read token dari card txtfile");
                System.out.println("=== my file setdefault getpath: "+myAndroidFile.getPath());



            } catch (IOException e) {
                e.printStackTrace();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    myAndroidFile.setPath("card/card_" + selectSlot);
                                    myAndroidFile.getPath();
                                    System.out.println("=== set card: " + myAndroidFile.getPath());
                                    //SIGNED
                                    myAndroidFile.setPath("signed/signed_" + selectSlot);
                                    myAndroidFile.getPath();
                                    System.out.println("=== set card: " + myAndroidFile.getPath());
                                    myAlert.myalertsetdefault.dismiss();
                                    setCardDefaultWebcall();
                                    myCardmanagementAdapter.notifyDataSetChanged();
                                    System.out.println("===== cuba "+selectSlot);
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    myAlert.myalertsetdefault.dismiss();
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(cardManagement.this);
                    builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();

                }
            });

        }
        else if(selectCardtype.equals("1")){
            // The "1" branch matches the "0" branch, except that Yes sends the request before
            // dismissing the alert.
            Integer fileno = cardPageNo;
            System.out.println("=== fileno deletecard: "+selectSlot);
            try {
                myAndroidFile.setPath("card/card_" + selectSlot);
                myToken = myAndroidFile.read();
                mySlot = String.valueOf(fileno);
                myAndroidFile.getPath();
                myAndroidFile.setPath("signed/signed_"+selectSlot);
                mySigned = myAndroidFile.read();
                myAndroidFile.getPath();
                System.out.println("=== read token dari card txtfile");
                System.out.println("=== my file delete getpath: "+myAndroidFile.getPath());



            } catch (IOException e) {
                e.printStackTrace();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    myAndroidFile.setPath("card/card_" + selectSlot);
                                    myAndroidFile.getPath();
                                    myAndroidFile.setPath("signed/signed_"+selectSlot);
                                    myAndroidFile.getPath();
                                    System.out.println("=== delete card: " + myAndroidFile.getPath());
                                    setCardDefaultWebcall();
                                    myAlert.myalertsetdefault.dismiss();
                                    myCardmanagementAdapter.notifyDataSetChanged();
                                    System.out.println("===== cuba "+selectSlot);
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    myAlert.myalertsetdefault.dismiss();
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(cardManagement.this);
                    builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();

                }
            });

        }

    }
    /**
     * Sends the delete request the same way setCardDefaultWebcall sends its request. On failure it
     * only shows the internet error and leaves the loading overlay's visibility as it is.
     */
    public void deleteMyCardWebcall(){
        String url = "https://hostalpha.example/wallet/deletemycard.php?phone="+myProfileClass.myPhone+"&slot="+selectSlot+"&pin="+myProfileClass.myPin ;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== deletemycardwebcall (newface) slot = " +selectSlot);
        Request request = new Request.Builder().url(url).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("=== call error deletemycardwebcall = "+e.getMessage());
                myerroralert(R.string.errortittle_prob, R.string.error_internet,
                        R.drawable.errorplaceholderinternet);

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                deleteMyCardFinisher(myGeneralFunction.responseText(response));
            }
        });
    }

    /**
     * Checks "<ok>" first, so a body with both markers takes the success path. Success marks type
     * "setdelete", shows the loading overlay and refreshes the list. "<closed>" shows the
     * service-unavailable error, and anything else shows the server-communication error.
     */
    public void deleteMyCardFinisher(String server){
        fromServer = server;
        System.out.println("=== deleteMyCardFinisher: "+fromServer);
        if(fromServer.contains("<ok>")){
            type="setdelete";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyloading.setVisibility(View.VISIBLE);
                }
            });
            paymentlist();
        }
        else if(fromServer.contains("<closed>")) {
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable,
                    R.drawable.errorplaceholderservermaintenance);
        }
        else{
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,
                    R.drawable.errorplaceholderservercommunication);
        }
    }
    /**
     * Fetches the current card list and stores it. For example, if only signed_1 exists with text
     * abc, the signed parameter is "abc;null;null". The ticket is generated and parsed first so
     * that myAuth and myTicket are set before the URL is built.
     */
    public void paymentlist(){

        panggilSigned();
        securityString = mysecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);
        String url = "https://hostbeta.example/wallet/paymentlist.php?phone="+myProfileClass.myPhone+"&signed="+mySigned1+";"+mySigned2+";"+mySigned3+"&pin="+myProfileClass.myPin+"&auth="+myDataClass.myAuth+"&ticket="+myDataClass.myTicket;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== paymentWebcall");
        Request request = new Request.Builder().url(url).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = "+e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                myerroralert(R.string.errortittle_prob, R.string.error_internet,
                        R.drawable.errorplaceholderinternet);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println("=== response paymentlist " + response);
                serverreturn = myGeneralFunction.responseText(response);
                System.out.println("=== paymentlist serverreturn " + serverreturn);
                // save response to local storage
                myAndroidFile.setPath("plist");
                myAndroidFile.save(serverreturn);

                if(type.equals("setdelete")){
                    // For a delete, a one-shot Timer opens newFace after 500 ms and passes
                    // alreadyExecuted under "1". timer.cancel() inside the task ends the timer
                    // thread after its single run.
                    final java.util.Timer timer = new java.util.Timer();
                    timer.schedule(
                            new java.util.TimerTask() {

                                public void run() {
                                    timer.cancel();

                                    finish();
                                    startActivity(new Intent(cardManagement.this, newFace.class).putExtra("1", alreadyExecuted));
                                    overridePendingTransition(0, 0);
                                }
                            }, 500);
                }
                else if(type.equals("setdefault")){
                   // For a default change, the overlay is hidden and the success alert is shown.
                   // The Handler is created inside the UI runnable, so it is bound to the main
                   // thread. After 500 ms it closes both alerts and restarts this activity, which
                   // re-reads the new "plist".
                   runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            myAlert.alertSetDefault();
                            myAlert.myalertsetdefault.show();
                            myAlert.tvTittle.setText("Saved as default!");
                            myAlert.imStatus.setImageResource(R.drawable.okhand);
                            Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    myAlert.myalertdeletecard.dismiss();
                                    myAlert.myalertsetdefault.dismiss();
                                    finish();
                                    startActivity(new Intent(cardManagement.this,cardManagement.class));
                                    overridePendingTransition(0, 0);
                                }
                            }, 500);

                        }
                    });
                }
            }
        });
    }
    /**
     * Runs only when selectCardtype is non-null, and then only for "Visa", "Mastercard" or
     * "Others"; other values do nothing. Each branch reads the slot's card and signed files, then
     * shows a Yes/No dialog. Yes deletes card_<slot> and signed_<slot> locally before
     * deleteMyCardWebcall is called, so the local deletion does not depend on the server reply.
     */
    public void deleteCard1() {
        System.out.println("=== masuk deletecard");
        System.out.println("=== select card type deletecard: " + selectCardtype);
        if (selectCardtype != null) {
            if (selectCardtype.equals("Visa")) {
            Integer fileno = cardPageNo;
            System.out.println("=== fileno deletecard: "+selectSlot);
            try {
                myAndroidFile.setPath("card/card_" + selectSlot);
                myToken = myAndroidFile.read();
                mySlot = String.valueOf(fileno);
                myAndroidFile.getPath();
                myAndroidFile.setPath("signed/signed_"+selectSlot);
                mySigned = myAndroidFile.read();
                myAndroidFile.getPath();
                System.out.println("=== read token dari card txtfile");
                System.out.println("=== my file delete getpath: "+myAndroidFile.getPath());



            } catch (IOException e) {
                e.printStackTrace();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    myAndroidFile.setPath("card/card_" + selectSlot);
                                    myAndroidFile.getPath();
                                    // delete() acts on the path just set, so each setPath must
                                    // come before its delete().
                                    myAndroidFile.delete();
                                    System.out.println("=== delete card: " + myAndroidFile.getPath());
                                    //unset signed
                                    myAndroidFile.setPath("signed/signed_" + selectSlot);
                                    myAndroidFile.getPath();
                                    myAndroidFile.delete();
                                    System.out.println("=== delete card: " + myAndroidFile.getPath());
                                    myAlert.myalertconfirmdeletecard.dismiss();
                                    deleteMyCardWebcall();
                                    myCardmanagementAdapter.notifyDataSetChanged();
                                    System.out.println("===== cuba "+selectSlot);
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    myAlert.myalertdeletecard.dismiss();
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(cardManagement.this);
                    builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();

                }
            });
        }
        else if (selectCardtype != null) {
                // Same flow as the Visa branch. This branch dismisses myalertdeletecard instead of
                // the confirm alert.
                if (selectCardtype.equals("Mastercard")) {
                    Integer fileno = cardPageNo;
                    System.out.println("=== fileno deletecard: "+selectSlot);
                    try {
                        myAndroidFile.setPath("card/card_" + selectSlot);
                        myToken = myAndroidFile.read();
                        mySlot = String.valueOf(fileno);
                        myAndroidFile.getPath();
                        myAndroidFile.setPath("signed/signed_"+selectSlot);
                        mySigned = myAndroidFile.read();
                        myAndroidFile.getPath();
                        System.out.println("=== read token dari card txtfile");
                        System.out.println("=== my file delete getpath: "+myAndroidFile.getPath());



                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            //Yes button clicked
                                            myAndroidFile.setPath("card/card_" + selectSlot);
                                            myAndroidFile.getPath();
                                            myAndroidFile.delete();
                                            //unset signed
                                            myAndroidFile.setPath("signed/signed_" + selectSlot);
                                            myAndroidFile.getPath();
                                            myAndroidFile.delete();
                                            System.out.println("=== delete card: " + myAndroidFile.getPath());
                                            deleteMyCardWebcall();
                                            myAlert.myalertdeletecard.dismiss();
                                            myCardmanagementAdapter.notifyDataSetChanged();
                                            System.out.println("===== cuba "+selectSlot);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //No button clicked
                                            myAlert.myalertdeletecard.dismiss();
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(cardManagement.this);
                            builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                                    .setNegativeButton("No", dialogClickListener).show();

                        }
                    });
                }
                else if(selectCardtype != null) {
                    // Same flow again, for the "Others" type.
                    if (selectCardtype.equals("Others")) {
                        Integer fileno = cardPageNo;
                        System.out.println("=== fileno deletecard: "+selectSlot);
                        try {
                            myAndroidFile.setPath("card/card_" + selectSlot);
                            myToken = myAndroidFile.read();
                            mySlot = String.valueOf(fileno);
                            myAndroidFile.getPath();
                            myAndroidFile.setPath("signed/signed_"+selectSlot);
                            mySigned = myAndroidFile.read();
                            myAndroidFile.getPath();
                            System.out.println("=== read token dari card txtfile");
                            System.out.println("=== my file delete getpath: "+myAndroidFile.getPath());



                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                //Yes button clicked
                                                myAndroidFile.setPath("card/card_" + selectSlot);
                                                myAndroidFile.getPath();
                                                myAndroidFile.delete();
                                                //unset signed
                                                myAndroidFile.setPath("signed/signed_" + selectSlot);
                                                myAndroidFile.getPath();
                                                myAndroidFile.delete();

                                                System.out.println("=== delete card: " + myAndroidFile.getPath());
                                                deleteMyCardWebcall();
                                                myAlert.myalertdeletecard.dismiss();
                                                myCardmanagementAdapter.notifyDataSetChanged();
                                                System.out.println("===== cuba "+selectSlot);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                //No button clicked
                                                myAlert.myalertdeletecard.dismiss();
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(cardManagement.this);
                                builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                                        .setNegativeButton("No", dialogClickListener).show();

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Goes through setCardDefault1, which acts only for card types "0" and "1".
     */
    public void setAsDefault(View view) {
        setCardDefault1();
    }

    /**
     * Closes this screen before opening the add-card screen, with no transition animation.
     */
    public void clickAddCard(View view) {
       finish();
       startActivity(new Intent(this,addNewCard.class));
       overridePendingTransition(0, 0);
    }

    /**
     * Hides the toolbar's own title so the separate title view is used, and enables the home
     * button. The back drawable is tinted with textColor using SRC_ATOP, which recolours its
     * visible pixels only.
     */
    public void toolbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable drawable= getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                // NEW_TASK together with CLEAR_TASK empties the task, so newFace becomes its only
                // activity and a later back press does not return here.
                Intent intent = new Intent(this, newFace.class).putExtra("1", alreadyExecuted);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(0, 0);
                return true;

            default: return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Because super is not called, the system back action never finishes this screen. The only
     * ways out are the toolbar home button, clickAddCard, clickOk and the redirects after
     * paymentlist.
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

}
