/*
 * Shows a list of collected coupons passed in through the launching Intent, with toolbar
 * navigation back to the home screen or on to the available-deals screen. onCreate builds the
 * toolbar, binds the views and creates helper objects, in that order. It then fills the ListView
 * only when the "flag" extra equals "forHistoryArrayList", using the serialized "history" list.
 * The "already" extra is kept and handed back to the home screen when the Up arrow is pressed.
 */
package pocket.com.bn.deals.history;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pocket.com.bn.R;
import pocket.com.bn.deals.available.availableAct;
import pocket.com.bn.deals.available.couponCollection;
import pocket.com.bn.deals.collections.collectionsAdapter;
import pocket.com.bn.deals.collections.myCollectionsSplitClass;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.universe;
import pocket.com.bn.homepage.newFace;

public class historyAct extends AppCompatActivity {

    // back button is intentionally disabled
     @Override
    public void onBackPressed() {
    }

    public String hint;
    String[][] benda;
    ListView myHistoryListview;
    RelativeLayout rlPurchasedActivity;
    ArrayList<couponCollection> historyArrayList;
    String flag;
    collectionsAdapter myCollAdapter;
    myCollectionsSplitClass myCollSplitClass;
    alert myAlert;
    /**
     * Holds the "already" extra, or null when the Intent has no extras; it is forwarded to newFace
     * under key "1".
     */
    String alreadyExecuted;

    //my-Class
    profileClass myProfile;
    File pocketFolder;
    universe myuniverse;
    FileSystem myFileSystem;
    String myRoot;
    generalFunction mygeneralfunction;
    LinearLayout lyloading;
    LinearLayout lycontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // The toolbar and view lookups must follow setContentView, because they search the
        // inflated layout; the ListView must be bound before an adapter is set on it.
        toolbar();
        holderdeclaration();
        classdeclaration();

        // Starts as an empty list, so the field is non-null even when the flag does not match and
        // no adapter is set.
        historyArrayList = new ArrayList<>();
        flag = getIntent().getStringExtra("flag");
        System.out.println("=== flag history " + flag);
        // Checking for null first means a missing "flag" extra skips the list instead of throwing;
        // any other value leaves the ListView with no adapter.
        if(flag!=null && flag.equals("forHistoryArrayList")) {
            // The cast checks only that the extra is an ArrayList; its element type is not checked
            // here.
            historyArrayList = (ArrayList<couponCollection>) getIntent().getSerializableExtra("history");
            System.out.println("=== historyarray " + historyArrayList);
            myCollAdapter = new collectionsAdapter(this, historyArrayList);
            myHistoryListview.setAdapter(myCollAdapter);
        }

        // If the Intent carries no extras, alreadyExecuted stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            alreadyExecuted = extras.getString("already");
            System.out.println("=== alreadyex available oncreate " + alreadyExecuted);
        }
    }

    public void holderdeclaration()
    {
        myHistoryListview = findViewById(R.id.myList);
        rlPurchasedActivity = findViewById(R.id.rlPurchasedActivity);

        lyloading =findViewById(R.id.lyloading);
        lycontent =findViewById(R.id.lycontent);
    }

    /**
     * An IOException from profileClass or FileSystem is only printed, which leaves that field
     * null.
     */
    public void classdeclaration()
    {
        myAlert = new alert(this);
        mygeneralfunction = new generalFunction();
        myCollSplitClass = new myCollectionsSplitClass();

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myuniverse = new universe();
        myRoot = String.valueOf(myuniverse.getMypath());
        pocketFolder = new File(myRoot);

        try {
            myFileSystem = new FileSystem(pocketFolder,getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // toolbar
    public void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // SRC_ATOP tints the back arrow with textColor but keeps the drawable's own shape.
        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closes this screen and opens newFace with the saved "already" value; the (0, 0)
            // transition turns off the animation. Returning true marks the Up press as handled,
            // and all other items go to the superclass.
            finish();

            startActivity(new Intent(this, newFace.class).putExtra("1", alreadyExecuted));
            overridePendingTransition(0, 0);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View, as a click handler does; it closes this screen and opens availableAct with no
     * extras and no animation.
     */
    public void goPurchased(View view) {
        finish();

        startActivity(new Intent(this,availableAct.class));
        overridePendingTransition(0, 0);
    }
}
