/*
 * Shows every stored message for one sender in a swipeable list, with the sender's name as the
 * toolbar title. onCreate reads the sender from the launching intent, loads that sender's rows
 * from the database, and splits each ';'-separated row into six parallel arrays that feed the
 * adapter. Tapping a row either reopens this screen for a biller payment request or copies the
 * message text to the clipboard. Swiping a row reveals a delete button that removes the row by id
 * and restarts the screen to reload the list.
 */
package pocket.com.bn.messages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import pocket.com.bn.R;
import pocket.com.bn.general_class.DatabaseHelper;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.globalVariable;
import pocket.com.bn.messages.adapter.messagesdetailsAdapter;

/**
 * The parallel arrays are filled by loadmessages and are indexed by list position, so position n
 * in any listener refers to the same record in each array.
 */
public class messagesdetailsAct extends AppCompatActivity {
    messagesdetailsAdapter myadapter;

    private DatabaseHelper databaseHelper;
    globalVariable myGlobal;
    androidFile dropInbox;
    ClipboardManager clipboard;
    ClipData myClip;

    private ArrayList<String> arrayList;

    TextView tvtittletoolbar;
    SwipeMenuListView mylist;


    String[] midArray;
    String[] mcontainArray;
    String[] msenderArray;
    String[] mdateArray;
    String[] mtimeArray;
    String[] mtimestampArray;
    alert myAlert;

    /**
     * Sender from the "sender" extra; it is both the database query key and the toolbar title, and
     * it is passed on whenever the screen is restarted.
     */
    String mysender;

    /**
     * Read from the "msg" extra but only logged here.
     */
    String msgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagesdetails);

        // toolbar and holderdeclaration must run after setContentView, since both look up views in
        // the inflated layout; classdeclaration must run before the database query below.
        toolbar();
        holderdeclaration();
        classdeclaration();

        // The launching intent must carry extras, because getString is called on the bundle
        // directly.
        Bundle extra = getIntent().getExtras();
        mysender = extra.getString("sender");
        msgs = extra.getString("msg");
        System.out.println("====msgdetails");

        arrayList = databaseHelper.getSelectedAllList(mysender);
        tvtittletoolbar.setText(mysender);
        System.out.println("=== databaseHelper.getAllList(): "+arrayList);

        try {
            // Called on the main thread, so runOnUiThread inside it runs at once and the arrays
            // and adapter data exist before setAdapter.
            loadmessages();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mylist.setAdapter(myadapter);

        clipboard = (ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);

        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Content containing "Biller Payment Request" reopens this activity with the
                // sender, that message and a "messageDetail" flag instead of copying.
                if(mcontainArray[pos].contains("Biller Payment Request")){
                    Intent i = new Intent(getApplicationContext(), messagesdetailsAct.class);

                    i.putExtra("sender", mysender);
                    System.out.println("=== sender:"+mysender);

                    System.out.println("=== position:"+pos);
                    i.putExtra("msg", mcontainArray[pos]);
                    i.putExtra("flag", "messageDetail");

                    System.out.println("=== time:"+msgs);
                    startActivity(i);
                    overridePendingTransition(0,0);
                }else{

                    // Turns the "<comma>" and "<semicolon>" placeholders back into real
                    // punctuation, so "a<comma>b" is copied as "a,b".
                    String text = mcontainArray[pos].replaceAll("<comma>", ",").replaceAll("<semicolon>", ";");
                    myClip = ClipData.newPlainText("text", text);
                    clipboard.setPrimaryClip(myClip);

                    Toast.makeText(getApplicationContext(), "Copied!", Toast.LENGTH_LONG).show();

                    System.out.println("=== position:"+pos);
                }
            }
        });


        // Builds a single red delete button for each row, so the menu index passed to the click
        // listener is only ever 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(170);
                deleteItem.setIcon(R.drawable.ic_action_delete);

                menu.addMenuItem(deleteItem);
                }
        };

        mylist.setMenuCreator(creator);

        mylist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Position matches the array index, so this is the database id of
                                // the swiped record.
                                String myidstr = midArray[position];

                                System.out.println("=== myidstr: "+myidstr);

                                // The id is trimmed before parsing because fields are cut from a
                                // string without removing spaces; a non-numeric id throws
                                // NumberFormatException.
                                databaseHelper.deleteNote(Integer.parseInt(myidstr.trim()));


                                // Reopen this screen so the list reflects the deletion
                                finish();
                                // The restart passes only the sender, so the new screen has no
                                // "msg" extra.
                                Intent i = new Intent(getApplicationContext(), messagesdetailsAct.class);

                                i.putExtra("sender", mysender);

                                startActivity(i);
                                overridePendingTransition(0,0);
                            }
                        });


                        break;
                }
                return false;
            }
        });

    }

    /**
     * Replaces the rows in place, keeping the same list object, then notifies the adapter. If the
     * argument is this same list, clear empties it first and nothing is added back.
     */
    public void refill(ArrayList<String> arrayList_parse)
    {
        this.arrayList.clear();

        this.arrayList.addAll(arrayList_parse);

        myadapter.notifyDataSetChanged();

    }

    public void holderdeclaration(){
        tvtittletoolbar = (TextView) findViewById(R.id.tvtittletoolbar);
        mylist = (SwipeMenuListView) findViewById(R.id.list);
    }
    
    /**
     * Creates the database helper and adapter; a failure in the globalVariable constructor is only
     * printed and leaves that field null.
     */
    public void classdeclaration(){
        databaseHelper = new DatabaseHelper(getApplicationContext());

        myadapter = new messagesdetailsAdapter(this);

        try {
            myGlobal = new globalVariable();
        } catch (IOException e) {
            e.printStackTrace();
        }

        dropInbox = new androidFile();
    }

    /**
     * Hides the title text, so the tvtittletoolbar view shows the sender, and replaces the up
     * arrow with a black-tinted back icon.
     */
    public void toolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);}
                Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_backp);
            drawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            // The up button closes this screen and opens messagesAct with no transition animation.
            case android.R.id.home:
                finish();
                startActivity(new Intent(this, messagesAct.class));
                overridePendingTransition(0, 0);

                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    public void loadmessages() throws IOException{

        runOnUiThread(new Runnable() {
            public void run() {

                if(!arrayList.isEmpty()){

                    // Drops empty and null rows so they do not reach the split below, where they
                    // would have too few parts.
                    arrayList.removeAll(Arrays.asList("", null));

                    // Arrays.toString joins rows as "[r1, r2]", with brackets and ";;;" removed; it
                    // is only logged. No field may contain ';', the field separator.
                    String myarraylistconvert = Arrays.toString(arrayList.toArray())
                            .replaceAll("[\\[\\]]", "").replace(";;;", "").trim();
                    // Removes the space-comma pairs left by Arrays.toString between rows.
                    myarraylistconvert = myarraylistconvert.replace(" ,","");

                    System.out.println("=== arraylist convert str: "+myarraylistconvert);

                    // Write index into the arrays; it advances once per record, so arrays and list
                    // stay in the same order.
                    Integer count = 0;

                    // One record per row, so a comma inside a field does not split a record.
                    String[] single = new String[arrayList.size()];
                    for (int i = 0; i < single.length; i++) {
                        // For example "x;7;Hi;Bank;d;t;ts;;;" becomes "x;7;Hi;Bank;d;t;ts", which
                        // splits into seven parts with id "7" and content "Hi".
                        single[i] = arrayList.get(i).replaceAll("[\\[\\]]", "").replace(";;;", "").trim();
                    }

                    Integer size = single.length;

                    midArray = new String[size];
                    mcontainArray = new String[size];
                    msenderArray = new String[size];
                    mdateArray = new String[size];
                    mtimeArray = new String[size];
                    mtimestampArray = new String[size];

                    // Each record is ';'-separated: id, content, sender, date, time, timestamp at indexes 1..6
                    for (String singlestr:single)
                    {
                        // Index 0 is skipped, so the fields are read from 1 to 6. A record with
                        // fewer than seven parts throws an out-of-bounds error.
                        String[] singlearray = singlestr.split(";",-1);

                        midArray[count] = singlearray[1];
                        mcontainArray[count] = singlearray[2];
                        msenderArray[count] = singlearray[3];
                        mdateArray[count] = singlearray[4];
                        mtimeArray[count] = singlearray[5];
                        mtimestampArray[count] = singlearray[6];

                        System.out.println("=== midArray[1]: " + singlearray[1]);
                        System.out.println("=== mcontainArray[2]: " + singlearray[2]);
                        System.out.println("=== msenderArray[3]: " + singlearray[3]);
                        System.out.println("=== mdateArray[4]: " + singlearray[4]);
                        System.out.println("=== mtimeArray[5]: " + singlearray[5]);
                        System.out.println("=== mtimestampArray[6]: " + singlearray[6]);

                        count++;

                    }

                    // The adapter receives the arrays themselves, so later changes to these arrays
                    // reach the list on the next notify.
                    myadapter.setData(midArray,mcontainArray,msenderArray,mdateArray,mtimeArray,mtimestampArray);

                    myadapter.notifyDataSetChanged();
                }

            }});
    }

    /**
     * Left empty, so the system back button does nothing on this screen; only the toolbar up
     * button leaves it.
     */
    @Override
    public void onBackPressed () {
    }

    public void decline() {
    }

    public void pay() {
    }

    /**
     * The three arguments are resource ids, passed to setText and setImageResource. enteramount is
     * called first to build the dialog whose views are set after it is shown.
     */
    public void paymentAlert(final int mytittle, final int mymessage, final int myimage) {
        runOnUiThread(new Runnable() {
            public void run() {

                myAlert.enteramount();
                myAlert.myenteramount.show();

                myAlert.tvAmount.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }});
    }


}
