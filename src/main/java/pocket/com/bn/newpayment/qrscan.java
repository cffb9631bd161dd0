/*
 * Hosts a two-tab pager, with the QR scanner fragment at position 0 and merchant selection at
 * position 1, under a toolbar with a back arrow. The page listener hides the scanner's camera
 * preview on any page but the first and shows it again on page 0. The "already" extra is read at
 * start and handed back to newFace as extra "1" when the user leaves through the toolbar home
 * button or clickOk. The system back button is overridden to do nothing.
 */
package pocket.com.bn.newpayment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.homepage.newFace;

public class qrscan extends AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    String alreadyExecuted;
    private cameraScanner cameraScannerFragment;
    private scanner scannerFragment;
    private merchantselection merchantselectionFragment;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> fragmentTitle = new ArrayList<>();
    alert myAlert;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        toolbar();

        scannerFragment = new scanner();
        cameraScannerFragment = new cameraScanner();
        merchantselectionFragment = new merchantselection();

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // Stored only to pass back to newFace on exit; it stays null when the intent carries
            // no extras.
            alreadyExecuted = extras.getString("already");
            System.out.println("=== alreadyex available oncreate "+alreadyExecuted);
        }
        myAlert = new alert(this);

        tabLayout.setupWithViewPager(viewPager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible tab is resumed, and the
        // other tab is held at STARTED.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Insertion order sets the tab positions, and onPageSelected relies on the scanner being
        // at position 0.
        viewPagerAdapter.addFragment(scannerFragment,"Scan To Pay");
        viewPagerAdapter.addFragment(merchantselectionFragment,"Select Merchant");
        viewPager.setAdapter(viewPagerAdapter);

        final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 hides the scanner's camera preview, and returning to
                // tab 0 shows it again.
                if(position != 0){
                    System.out.println("=== selected page 1 = "+position);
                    scannerFragment.cameraPreview.setVisibility(View.GONE);
                }else {
                    System.out.println("=== selected page 0 = "+position);
                    scannerFragment.cameraPreview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.setOnPageChangeListener(pageChangeListener);
        // ViewPager does not report the page it starts on, so the listener is called once by hand
        // for the current item; post defers that call until the queued message runs after this
        // setup pass.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(viewPager.getCurrentItem());
            }
        });
    }

    /**
     * Left empty, so a back press stays on this screen; leaving goes through the toolbar home
     * button or clickOk.
     */
    @Override
    public void onBackPressed() {

    }
    public void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The back drawable is tinted with textColor using SRC_ATOP, which recolors its opaque
        // pixels and keeps its transparent areas.
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar home arrow closes this screen and opens newFace, returning the "already"
            // value as extra "1" with no transition animation.
            case android.R.id.home:
                finish();
                startActivity(new Intent(this,newFace.class).putExtra("1",alreadyExecuted));
                overridePendingTransition(0, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Dismisses the error dialog held by the scanner fragment's alert, then leaves exactly like
     * the toolbar home button.
     */
    public void clickOk(View view) {
        scannerFragment.myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(this,newFace.class).putExtra("1",alreadyExecuted));
        overridePendingTransition(0, 0);
    }

    /**
     * Serves pages from the activity's fragments and fragmentTitle lists, which addFragment keeps
     * in step so the same index gives a page and its tab title.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter{

        public ViewPagerAdapter(FragmentManager fm,int behavior) {
            super(fm, behavior);
        }
        public void addFragment(Fragment fragment,String title){
            fragments.add(fragment);
            fragmentTitle.add(title);
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitle.get(position);
        }
    }
}
