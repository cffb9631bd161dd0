/*
 * Lists the user's stored membership cards and opens the detail screen for the card the user taps.
 * onCreate reads raw record strings from the membership database helper. loadarraylist splits each
 * record into seven parallel column arrays and hands them to the adapter. The activity then
 * registers itself as the adapter's front and card-details listener, and both callbacks replace
 * this screen with the details activity, passing the id, mid and card number extras. The toolbar
 * home arrow leaves for the QR screen, while the system back button is ignored.
 */
package pocket.com.bn.membership;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

import pocket.com.bn.R;
import pocket.com.bn.general_class.membership.databasehelpermembership;
import pocket.com.bn.membership.adapter.membershipcardAdapter;
import pocket.com.bn.qr.myqrAct;

public class membershipcardAct extends AppCompatActivity implements membershipcardAdapter.lycarddetailsListener, membershipcardAdapter.lyfrontListener{
    //phase 1
    String myid,mymid,mymerchant,mycardno;
    ArrayList<String> arrayList;
    /**
     * Parallel column arrays filled by loadarraylist: the same index in each array describes one
     * record, and each call allocates them again at the current record count.
     */
    String [] idArray,midArray,merchantArray,cardnoArray, expirydateArray, merchantimageArray, timestampArray;
    //holder
    ListView mylist;

    //classdeclaration
    databasehelpermembership mydb;
    membershipcardAdapter myadapter;


    String [][] benda;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membershipcard);
        //phase1
        toolbar();
        holderdeclaration();
        classdeclaration();
        //phase2
        arrayList = mydb.getmemberalllist();
        System.out.println("=== arraylist member: " + arrayList );
        //phase 3
        loadarraylist();
        listclick();

        //phase 4
        mylist.setAdapter(myadapter);
        // Listeners are attached after setAdapter, so taps on rows call back into onFrontClick and
        // onCardDetailsClick of this activity.
        myadapter.setLyFrontListener(this);
        myadapter.setLyCardDetailsListener(this);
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
        // The back drawable is tinted with textColor using SRC_ATOP, so the arrow's shape is kept
        // but it takes that color.
        Drawable menu = getResources().getDrawable(R.drawable.back);
        menu.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(menu);
    }
    public void holderdeclaration(){
        mylist = findViewById(R.id.mylist);
    }
    public void classdeclaration(){
        mydb = new databasehelpermembership(this);
        myadapter = new membershipcardAdapter(this);
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish runs before the new activity starts, so this screen leaves the back
                // stack, and overridePendingTransition(0, 0) turns off the switch animation.
                finish();
                startActivity(new Intent(this, myqrAct.class));
                overridePendingTransition(0, 0);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //phase 3
    public void loadarraylist(){
        //display merchant in listview
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the database returns no records, the column arrays stay null and the
                // adapter is never given data, so the list stays empty.
                if(!arrayList.isEmpty()) {
                    // Removes every blank or null entry before the records are processed.
                    arrayList.removeAll(Arrays.asList("", null));
                    String str1 = Arrays.toString(arrayList.toArray()).replaceAll("[\\[\\]]", "").replace(";;;", "").trim().replace(" ,", "");
                    System.out.println("=== arraylist convert str: " + str1);

                    ArrayList<String> records = new ArrayList<>();
                    for (String rec : arrayList) {
                        // Each record has its ";;;" marker stripped and is trimmed, and records
                        // that are empty after that are skipped, so the array length counts only
                        // real records; for example "a;b;c;d;e;f;g;;;" becomes "a;b;c;d;e;f;g".
                        String r = rec.replace(";;;", "").trim();
                        if (!r.isEmpty()) records.add(r);
                    }
                    String[] array1 = records.toArray(new String[0]);
                    Integer a = array1.length;
                    idArray = new String[a];
                    midArray = new String[a];
                    merchantArray = new String[a];
                    cardnoArray = new String[a];
                    expirydateArray = new String[a];
                    merchantimageArray = new String[a];
                    timestampArray = new String[a];

                    Integer myposition = 0;
                    for (String str : array1) {
                        // The limit of -1 keeps trailing empty fields, so "a;b;c;d;e;f;" still
                        // gives seven items, the last one "". A record with fewer than seven
                        // fields throws ArrayIndexOutOfBoundsException on the indexing below.
                        String[] itemsArray = str.trim().split(";", -1);
                        idArray[myposition] = itemsArray[0];
                        midArray[myposition] = itemsArray[1];
                        merchantArray[myposition] = itemsArray[2];
                        cardnoArray[myposition] = itemsArray[3];
                        expirydateArray[myposition] = itemsArray[4];
                        merchantimageArray[myposition] = itemsArray[5];
                        timestampArray[myposition] = itemsArray[6];

                        System.out.println("=== idArray[0]: " + itemsArray[0]);
                        System.out.println("=== midArray[0]: " + itemsArray[1]);
                        System.out.println("=== merchantArray[1]: " + itemsArray[2]);
                        System.out.println("=== cardnoArray[2]: " + itemsArray[3]);
                        System.out.println("=== expirydateArray[3]: " + itemsArray[4]);
                        System.out.println("=== merchantimageArray[4]: " + itemsArray[5]);
                        System.out.println("=== timestampArray[5]: " + itemsArray[6]);

                        myposition += 1;
                    }
                    // The arrays are passed in the same column order the record fields were read
                    // in: id, mid, merchant, card number, expiry date, merchant image, timestamp.
                    myadapter.setData(idArray,midArray,merchantArray,cardnoArray, expirydateArray,  merchantimageArray,
                            timestampArray);
                    // Makes the list view redraw its rows from the data just set.
                    myadapter.notifyDataSetChanged();
                }
            }
        });
    }



    /**
     * Click handler that takes the clicked View; it replaces this screen with the add-membership
     * screen and turns off the transition animation.
     */
    public void clickaddnewmembership(View v){
        finish();
        startActivity(new Intent(this, addnewmembershipAct.class));
        overridePendingTransition(0, 0);
    }
    public void listclick(){
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, final int position, long id) {
                LinearLayout lyFront = convertView.findViewById(R.id.lyfront);
                LinearLayout lyBack = convertView.findViewById(R.id.lyback);
                ImageView imClickBack = convertView.findViewById(R.id.imclickback);
                ImageView imClickFront = convertView.findViewById(R.id.imclickfront);

            }
        });
    }

    /**
     * The empty body means the system back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
    //phase 5
    @Override
    public void onCardDetailsClick(int position, String id,String mid, String merchant, String name, String email) {
        System.out.println("=== masuk webcall oncarddetails");
        finish();
        Intent i = new Intent(membershipcardAct.this, membershipcarddetailsAct.class);
        i.putExtra("cardno", name);
        i.putExtra("mid", mid);
        i.putExtra("id", id);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onFrontClick(int position, String id,String mid, String merchant, String cardno, String timestamp) {
        finish();
        Intent i = new Intent(membershipcardAct.this, membershipcarddetailsAct.class);
        i.putExtra("cardno", cardno);
        i.putExtra("mid", mid);
        i.putExtra("id", id);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        overridePendingTransition(0, 0);
    }
}
