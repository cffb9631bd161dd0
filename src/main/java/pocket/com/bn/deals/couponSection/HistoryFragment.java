/*
 * Sets up the screen for a list of past coupons. onCreateView inflates the history layout, looks
 * up the list, the loading and content containers and the swipe-to-refresh view, then builds the
 * helper objects the screen relies on. The storage root comes from universe, is wrapped in a File,
 * and that File is handed to FileSystem, so those steps must run in this order. No rows are loaded
 * here: statusArrayList starts empty and the adapter field is not assigned.
 */
package pocket.com.bn.deals.couponSection;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pocket.com.bn.R;
import pocket.com.bn.deals.available.couponCollection;
import pocket.com.bn.deals.collections.myCollectionsSplitClass;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.universe;

public class HistoryFragment extends Fragment {
    AdapterCoupon myCollAdapter;
    public String hint;
    /**
     * Gives the fragment an empty arguments Bundle, so getArguments returns that bundle instead of
     * null.
     */
    public static HistoryFragment newInstance(String text, String text1) {
        HistoryFragment frag = new HistoryFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }
    ListView myHistoryListview;
    String[][] benda;
    BroadcastReceiver myOldRadio;
    ArrayList<couponCollection> statusArrayList;
    String[] productNameArray,productLocationArray,productCouponArray,productPromoNoArray,productQuantityArray;
    String[] productDiscountPriceArray,productBeforeArray,productMsgArray,shareableArray,merchantArray,productStatusArray,categoryArray;
    SwipeRefreshLayout mSwipeRefreshLayout;
    FileSystem myFileSystem;
    String myRoot;
    universe myuniverse;
    profileClass myProfile;
    alert myAlert;
    myCollectionsSplitClass myCollSplitClass;
    generalFunction mygeneralfunction;
    LinearLayout lycontent,lyloading;
    File pocketFolder;
    RelativeLayout rlPurchasedActivity;
    AvailableFragment myAvailableFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        myHistoryListview = (ListView) rootView.findViewById(R.id.myList);
        rlPurchasedActivity = (RelativeLayout) rootView.findViewById(R.id.rlPurchasedActivity);
        lyloading = (LinearLayout) rootView.findViewById(R.id.lyloading);
        lycontent = (LinearLayout) rootView.findViewById(R.id.lycontent);


        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);
        myAlert = new alert(getActivity());
        mygeneralfunction=new generalFunction();
        myCollSplitClass=new myCollectionsSplitClass();
        // If profileClass throws IOException, the stack trace is printed and myProfile stays null,
        // so later code has to allow for that.
        try {
            myProfile=new profileClass();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        myuniverse=new universe();
        myRoot = String.valueOf(myuniverse.getMypath());
        pocketFolder = new File(myRoot);
        try {
            // Needs pocketFolder, which is built just above; on IOException the trace is printed
            // and myFileSystem stays null.
            myFileSystem = new FileSystem(pocketFolder, getActivity());
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        myAvailableFragment=new AvailableFragment();
        statusArrayList= new ArrayList<>();

        return rootView;
    }
}
