package pocket.com.bn.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import pocket.com.bn.R;
import pocket.com.bn.homepage.newFace;

/**
 * Receipt of a completed payment (wallet, card, bill, voucher, top-up or instalment). Shows what
 * the paying screen passes: amount, merchant and terminal names, reference, date and time, and when
 * given the bill remark (tagval), the voucher discount (offset), the wallet balance left (bal) and
 * the instalment deposit and fee. Done, or back, returns to the home screen.
 */
public class successPayment extends AppCompatActivity {

    TextView tvAmount, tvMerchant, tvTerminal, tvRef, tvDateTime, tvRemark, tvOffset, tvBal, tvDeposit, tvFee;
    LinearLayout lyRemark, lyOffset, lyBal, lyDeposit, lyFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_payment);
        holderdeclaration();

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }

        // mname is the merchant's registered name; merchant is the brand the paying screen showed
        String merchant = extras.getString("merchant");
        String mname = extras.getString("mname");
        tvAmount.setText("BND " + text(extras.getString("amount")));
        tvMerchant.setText(isEmpty(mname) ? text(merchant) : mname);
        tvTerminal.setText(text(extras.getString("tname")));
        tvRef.setText(text(extras.getString("ref")));
        tvDateTime.setText((text(extras.getString("date")) + " " + text(extras.getString("time"))).trim());

        showOptional(lyRemark, tvRemark, extras.getString("tagval"), "");
        showOptional(lyOffset, tvOffset, extras.getString("offset"), "BND ");
        showOptional(lyBal, tvBal, extras.getString("bal"), "BND ");
        showOptional(lyDeposit, tvDeposit, extras.getString("deposit"), "BND ");
        showOptional(lyFee, tvFee, extras.getString("fee"), "BND ");
    }

    public void holderdeclaration() {
        tvAmount = findViewById(R.id.tvAmount);
        tvMerchant = findViewById(R.id.tvMerchant);
        tvTerminal = findViewById(R.id.tvTerminal);
        tvRef = findViewById(R.id.tvRef);
        tvDateTime = findViewById(R.id.tvDateTime);
        tvRemark = findViewById(R.id.tvRemark);
        tvOffset = findViewById(R.id.tvOffset);
        tvBal = findViewById(R.id.tvBal);
        tvDeposit = findViewById(R.id.tvDeposit);
        tvFee = findViewById(R.id.tvFee);
        lyRemark = findViewById(R.id.lyRemark);
        lyOffset = findViewById(R.id.lyOffset);
        lyBal = findViewById(R.id.lyBal);
        lyDeposit = findViewById(R.id.lyDeposit);
        lyFee = findViewById(R.id.lyFee);
    }

    // a line that only some payments have is shown when its extra carries a value
    private void showOptional(LinearLayout line, TextView value, String extra, String prefix) {
        if (isEmpty(extra)) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            value.setText(prefix + extra);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String text(String s) {
        return isEmpty(s) ? "" : s;
    }

    public void clickDone(View view) {
        finish();
        startActivity(new Intent(this, newFace.class));
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        clickDone(null);
    }
}
