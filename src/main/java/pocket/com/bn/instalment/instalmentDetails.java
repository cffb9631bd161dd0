/*
 * Shows one instalment plan: onCreate reads the plan fields from the launching Intent's extras,
 * fills the header views and picks a status icon, then hosts a details tab and a plan schedule tab
 * in a ViewPager. A "flag" extra selects the launch source: "installmentflag" uses the plan fields
 * directly, while "instalmentbiller" reads biller-side fields and forces the status to "pending".
 * The resolved values are copied into static fields that the tab fragments read back through the
 * static getters, so they must be assigned before the fragments build their views. Up navigation
 * returns to the screen matching the flag, and the system back key is ignored.
 */
package pocket.com.bn.instalment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import pocket.com.bn.messages.biller;

public class instalmentDetails extends AppCompatActivity {
    TextView tvBilno, tvDate, tvMerchName, tvDesc, tvTime;
    /**
     * Static copies of the current plan, written once per onCreate and read by the fragments
     * through the getters at the end of this class; each new details screen overwrites them.
     */
    private static String ref1 = "", amount1 = "", month = "", duration1 = "", date1 = "", startdate1 = "", status1 = "", deposit1 = "", fee1 = "", upfrontinst1 = "", balance1 = "";
    String ref, merchant, amount, monthly, duration, date, status, datetime, description, startdate, deposit, flag, fee, balance, upfrontinst;
    String merchantinst, refinst, monthlyinst, amounttinst, terminalinst, midinst, dateinst, timeinst, durationinst;
    ImageView imActive, imPaid, imPending;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private DetailsFragment detailsFragment;
    private planFragment planFragment;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instalment_details);

        toolbar();

        tvMerchName = findViewById(R.id.tvMerchName);
        tvBilno = findViewById(R.id.tvBilno);
        tvDate = findViewById(R.id.tvDate);
        tvTime = findViewById(R.id.tvTime);
        imActive = findViewById(R.id.imActive);
        imPaid = findViewById(R.id.imPaid);
        imPending = findViewById(R.id.imPending);
        tvDesc = findViewById(R.id.tvDesc);

        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        detailsFragment = new DetailsFragment();
        planFragment = new planFragment();

        // Binding the tabs before the adapter is set still works because the TabLayout picks up
        // the adapter's page titles as tab labels once it is attached.
        tabLayout.setupWithViewPager(viewPager);

        // Pages appear in the order addFragment is called, so Details is the first tab.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), 0);
        viewPagerAdapter.addFragment(detailsFragment, "Details");
        viewPagerAdapter.addFragment(planFragment, "Instalment Plan");

        viewPager.setAdapter(viewPagerAdapter);
        // These common extras are read on every launch; the flag below decides which of them are
        // then re-read or replaced.
        Bundle extras = getIntent().getExtras();
        flag = extras.getString("flag");
        date = extras.getString("date");
        datetime = extras.getString("datetime");
        merchant = extras.getString("merchant");
        ref = extras.getString("ref");
        amount = extras.getString("amount");
        monthly = extras.getString("monthly");
        duration = extras.getString("duration");
        startdate = extras.getString("startdate");
        status = extras.getString("status");
        balance = extras.getString("balance");
        deposit = extras.getString("deposit");
        fee = extras.getString("fee");
        System.out.println("=== depo " + deposit);

        // Plan-list launch: re-reads the same plan extras, adds the description, and fills the
        // header from them.
        if (flag.equals("installmentflag")) {
            date = extras.getString("date");
            datetime = extras.getString("datetime");
            merchant = extras.getString("merchant");
            ref = extras.getString("ref");
            amount = extras.getString("amount");
            monthly = extras.getString("monthly");
            duration = extras.getString("duration");
            startdate = extras.getString("startdate");
            status = extras.getString("status");
            balance = extras.getString("balance");
            description = extras.getString("desc");
            deposit = extras.getString("deposit");
            System.out.println("=== deposit1 installmentflag " + deposit);

            tvMerchName.setText(merchant);
            tvBilno.setText(ref);
            tvDate.setText(datetime);
            tvDesc.setText(description);

        }
        System.out.println("=== flag " + flag);
        // Biller launch: reads biller-specific extras into the *inst fields, so the ref, amount
        // and date read earlier still feed the static copies below; only status, deposit, fee and
        // the upfront value are set here.
        if (flag.equals("instalmentbiller")) {
            refinst = extras.getString("ref");
            merchantinst = extras.getString("merchant");
            terminalinst = extras.getString("terminal");
            midinst = extras.getString("mid");
            upfrontinst = extras.getString("upfront");
            monthlyinst = extras.getString("monthly");
            amounttinst = extras.getString("amount");
            dateinst = extras.getString("date");
            timeinst = extras.getString("time");
            durationinst = extras.getString("duration");
            description = extras.getString("desc");
            deposit = extras.getString("deposit");
            fee = extras.getString("fee");
            System.out.println("=== deposit biller" + deposit);

            // Forcing status to "pending" makes the status check below leave these icons alone and
            // makes the plan tab hide its header.
            status = "pending";
            imActive.setVisibility(View.GONE);
            imPaid.setVisibility(View.GONE);
            imPending.setVisibility(View.VISIBLE);
            System.out.println("=== dateinst " + dateinst);
            System.out.println("=== merchantinst " + merchantinst);

            tvMerchName.setText(merchantinst);
            tvBilno.setText(refinst);
            // Date and time arrive as separate extras on this path and are joined with a comma and
            // a space.
            tvDate.setText(dateinst + ", " + timeinst);
            tvDesc.setText(description);
        }

        System.out.println("=== instDets merchant " + merchant);
        System.out.println("=== instDets status " + status);

        // Shared with the fragments through the static getters below
        ref1 = ref;
        month = monthly;
        amount1 = amount;
        duration1 = duration;
        date1 = date;
        status1 = status;
        startdate1 = startdate;
        deposit1 = deposit;
        upfrontinst1 = upfrontinst;
        fee1 = fee;
        balance1 = balance;
        System.out.println("=== ref1 " + ref1);
        System.out.println("=== deposit1 get " + deposit1);
        System.out.println("=== fee get " + fee);

        // Case matters: "Active" shows the active icon, "pending" keeps whatever the biller branch
        // set, and any other value, including a lowercase "active", shows the paid icon.
        if (status.equals("Active")) {
            imActive.setVisibility(View.VISIBLE);
            imPaid.setVisibility(View.GONE);
            imPending.setVisibility(View.GONE);
        } else if (status.equals("pending")) {

        } else {
            imPending.setVisibility(View.GONE);
            imActive.setVisibility(View.GONE);
            imPaid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Installs the layout's toolbar as the action bar with its title hidden and the up arrow
     * enabled, replacing the arrow with the back drawable tinted to the text colour.
     */
    public void toolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Toolbar navigation icon color
        final Drawable drawable = getResources().getDrawable(R.drawable.back);
        // SRC_ATOP keeps the drawable's shape and paints its visible pixels in the text colour.
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing first and starting the parent explicitly lands up navigation on the
                // list matching the launch source, with the transition animation suppressed.
                if(flag.equals("instalmentbiller")){
                    finish();
                    startActivity(new Intent(instalmentDetails.this, biller.class));
                    overridePendingTransition(0,0);
                }else{
                    finish();
                    startActivity(new Intent(instalmentDetails.this, instalment.class));
                    overridePendingTransition(0,0);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Keeps two parallel lists, so the fragment and title at the same index describe one page.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();
        private List<String> fragmentTitle = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        public void addFragment(Fragment fragment, String title) {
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

    /**
     * Returns the reference stored by the latest onCreate, or an empty string before any details
     * screen has been created in this process.
     */
    public static String getRef1() {
        return ref1;
    }

    public static String getMonth() {
        return month;
    }

    public static String getamt() {
        return amount1;
    }

    public static String getDuration1() {
        return duration1;
    }

    public static String getDate() {
        return date1;
    }

    public static String getStatus() {
        return status1;
    }

    public static String getStartdate1() {
        return startdate1;
    }

    public static String getDeposit() {
        return deposit1;
    }

    public static String getUpfront() {
        return upfrontinst1;
    }

    public static String getFee1() {
        return fee1;
    }

    public static String getBalance1() {
        return balance1;
    }

    /**
     * Left empty, so the system back key does nothing and leaving relies on the toolbar's up
     * arrow.
     */
    @Override
    public void onBackPressed() {
    }
}
