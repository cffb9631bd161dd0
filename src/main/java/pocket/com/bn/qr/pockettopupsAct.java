/*
 * Lists the saved QR entries kept as files QR/1 through QR/20, read through androidFile. Each
 * onStart reloads the files into masterPostRef with loadData, then arrange sorts them by product
 * and reference into displayArray, which is handed to myqrAdapter along with the count. The arrays
 * are 1-based with 21 slots, so indices 1 to myCount are used and slot 0 stays empty. Tapping a
 * row opens myqrdetailsAct with that entry's file number, and the add row is hidden once all 20
 * slots are used.
 */
package pocket.com.bn.qr;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import pocket.com.bn.R;
import pocket.com.bn.general_class.NonScrollListView;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.general_class.universe;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.qr.adapter.myqrAdapter;

public class pockettopupsAct extends AppCompatActivity {

    String myStr;

    TextView tvRefresh;
    NonScrollListView qrLibraryListview;

    security mysecurity;
    generalFunction mygeneralfunction;
    profileClass myProfile;

    universe myUniverse;

    File rootFolder;
    File qrFolder;
    File pocketFolder;

    androidFile myAndroidFile;
    String myRoot;
    /**
     * Number of files found by the last loadData, which is also the highest filled index in
     * masterPostRef and displayArray.
     */
    Integer myCount = 0;

    /**
     * masterPostRef holds entries in file order and displayArray holds the same objects in sorted
     * order, both from index 1.
     */
    posqrref[] masterPostRef;
    posqrref[] displayArray;

    Integer[] positionArray;

    String[] qrResult;

    myqrAdapter myAdapter;

    LinearLayout lyimage,lyaddnewqr;

    alert myAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pockettopups);

        toolbar();

        tvRefresh = findViewById(R.id.tvRefresh);
        qrLibraryListview = findViewById(R.id.list);
        lyimage = findViewById(R.id.lyimage);
        lyaddnewqr = findViewById(R.id.lyaddnewqr);

        myUniverse = new universe();

        myAlert = new alert(this);

        try {
            mysecurity = new security(getApplicationContext());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mygeneralfunction = new generalFunction();

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myAdapter = new myqrAdapter(this);
        qrLibraryListview.setAdapter(myAdapter);

        myAndroidFile = new androidFile();

        // Size 21 so that index 20, the last file slot, is valid with 1-based indexing.
        masterPostRef = new posqrref[20 + 1];
        positionArray = new Integer[20 + 1];
        displayArray = new posqrref[20 + 1];

        System.out.println("=== postion array " + positionArray);
        System.out.println("=== displayArray array " + displayArray);

        myRoot = String.valueOf(myUniverse.getMypath());
        rootFolder = new File(myRoot);
        qrFolder = new File(rootFolder.getAbsolutePath() + "/QR");

        qrLibraryListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                finish();

                Intent intent = new Intent(getApplicationContext(), myqrdetailsAct.class);
                // List positions start at 0 and displayArray at 1, hence the +1. The file number
                // is passed instead of the position; for example, row 0 may hold file "7".
                intent.putExtra("index", displayArray[position + 1].filePosition);
                overridePendingTransition(0, 0);

                 startActivity(intent);

            }
        });

        // This runs before onStart, so myCount is still 0 and the add row starts visible; arrange
        // hides it when 20 entries load.
        if (myCount <= 19) {
            lyaddnewqr.setVisibility(View.VISIBLE);
        }
        else
        {
            lyaddnewqr.setVisibility(View.GONE);
        }

    }

    public void toolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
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
            case android.R.id.home:
                finish();

                startActivity(new Intent(this, myqrAct.class));
                overridePendingTransition(0, 0);

                return true;
            // go back
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Sets the list's height to the sum of its rows plus the dividers between them. For example, 3
     * rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    public void loadData ()
    {
        myStr = "";
        // Resetting the count lets each onStart rebuild from scratch; older entries above the new
        // count are left in the arrays but never read.
        myCount = 0;

        System.out.println("=== mycount " + myCount);

        // Slots may have gaps. If only files 2 and 5 exist, they go to masterPostRef[1] and [2]
        // with file positions "2" and "5".
        for (Integer i = 1; i <= 20; i++) {

            String myfilePath = "QR/" + i.toString();

            myAndroidFile.setPath(myfilePath);

            System.out.println("===myfilePath: " + myfilePath);

            if (myAndroidFile.exists()) {

                try {
                    myStr = myAndroidFile.read();
                    // The count rises only after a successful read, so a file that throws
                    // IOException is skipped without leaving an empty slot.
                    myCount += 1; //arrayindex begin with 1

                    System.out.println("=== myStr: " + myStr);

                    masterPostRef[myCount] = new posqrref();
                    masterPostRef[myCount].setInput(myStr);
                    masterPostRef[myCount].setFilePosition(i.toString());

                    System.out.println("=== fileposition " + masterPostRef[myCount].filePosition);

                }
                catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }


    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloading on every onStart makes the list reflect entries added or changed on other
        // screens before the adapter is updated.
        loadData();
        arrange();

        myAdapter.localCount = myCount;
        myAdapter.posRefArray = displayArray;
        myAdapter.notifyDataSetChanged();

    }

    public void arrange() {

        String[] compareArray = new String[21];
        String myStr1 = "";
        String myStr2 = "";

        Integer number = 0;
        Boolean yesno;
        Boolean beforeafter;

        // A single entry needs no sorting; with none, displayArray is left as is and the adapter
        // shows zero rows.
        if (myCount == 1) {
            displayArray[1] = masterPostRef[1];
            return;

        } else if (myCount == 0) {
            return;
        }

        System.out.println("=== mycount qr: " + myCount);

        if (myCount == 20) {
            lyaddnewqr.setVisibility(View.GONE);
        }

        //transfer detail to compare array
        for (int i = 1; i <= myCount; i++) {

            // The original index is appended after ";" so each sorted key can be traced back to
            // its entry; for example, product "A" and ref "X" at index 3 give "AX;3".
            compareArray[i] = masterPostRef[i].sortKey() + ";" + String.valueOf(i);

        }

            // bubble sort by sort key
            yesno = true;

            // Bubble sort repeats passes until one makes no swap. String.compareTo orders by
            // character code, so uppercase keys sort before lowercase ones and equal keys fall
            // back to comparing the index text.
            while (yesno == true) {
                yesno = false;

                for (int i = 1; i < myCount; i++) {
                    myStr1 = compareArray[i];
                    myStr2 = compareArray[i + 1];

                    if (myStr1.compareTo(myStr2) > 0) {
                        beforeafter = true;
                    } else {
                        beforeafter = false;
                    }


                    if (beforeafter == true) {
                        compareArray[i] = myStr2;
                        compareArray[i + 1] = myStr1;
                        yesno = true;
                    }

                }

            }


        for (int i = 1; i <= myCount; i++) {

            System.out.println("=== show SortArray : " + compareArray[i]);

            String compareArrayItem = compareArray[i];
            String[] compareArrayItemDivide = compareArrayItem.split(";");

            // The last ";" part is taken because the sort key itself may contain ";"; "A;B;4"
            // yields 4.
            number = Integer.parseInt(compareArrayItemDivide[compareArrayItemDivide.length - 1]);

            System.out.println("=== display vs master: " + String.valueOf(i) + "/" + number);

            displayArray[i] = masterPostRef[number];
        }

    }

    public void myerroralert(int title,int mesage,int image)
    {

        myAlert.alerterrorplaceholder();
        myAlert.myalerterrorplaceholder.show();

        myAlert.tveptittle.setText(title);
        myAlert.tvepmessage.setText(mesage);
        myAlert.imepimage.setImageResource(image);
    }

    public void clickOk(View view)
    {

        finish();

        startActivity(new Intent(pockettopupsAct.this, newFace.class));
        overridePendingTransition(0, 0);

    }

    /**
     * Like clickOk, it returns to newFace through a View-taking handler the layout can bind.
     */
    public void clickWallet(View view)
    {
        finish();
        startActivity(new Intent(this,
                newFace.class));
        overridePendingTransition(0, 0);


    }

    /**
     * The user leaves this screen for myqraddnewAct.
     */
    public void clickaddnewqr(View view)
    {
        finish();
        startActivity(new Intent(this,
                myqraddnewAct.class));
        overridePendingTransition(0, 0);
    }

    /**
     * Left empty, so the back key does nothing here.
     */
    @Override
    public void onBackPressed() {

    }

}
