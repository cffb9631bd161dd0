/*
 * Fills the instalment detail screen when its view is built, reading every value from static
 * getters on instalmentDetails instead of from fragment arguments. It shows the duration, the
 * monthly amount, the start date and the balance. It also shows either the deposit or the fee,
 * labelled to match and marked as pending or paid.
 */
package pocket.com.bn.instalment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.dataClass;

public class DetailsFragment extends Fragment {
    LinearLayout lyPayBalance, lyChangeBank;
    alert myAlert;
    TextView tvBal,tvDuration, tvDepositPaid, tvamtMonthly, tvStartdate,tvstatusdepo,tvDepofee,tvDesc;
    String amount, month, duration, status, startdate, deposit, remainingBalance, fee,upfront;

    String[][] benda;
    String[] settingsImg;
    String[] defaultCard;
    String[] cardType;
    String[] image;
    String[] cardNo;
    String[] cardExpiry;
    String[] bankName;
    String[] shortbank;
    String[] slot,slotOthers;
    String myAllcard = "";
    androidFile myPlist;
    dataClass myDataClass;

    /**
     * The empty Bundle is attached and param1 and param2 are not stored, so the shown data depends
     * only on what instalmentDetails holds when onCreateView runs.
     */
    public static DetailsFragment newInstance(String param1, String param2) {
        DetailsFragment fragment = new DetailsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Values are re-read from instalmentDetails each time the view is inflated, so a recreated
     * view shows the current static values rather than any saved state.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_details_fragment, container, false);

            tvDuration = view.findViewById(R.id.tvDuration);
            tvDepositPaid = view.findViewById(R.id.tvDepositPaid);
            tvamtMonthly = view.findViewById(R.id.tvamtMonthly);
            tvStartdate = view.findViewById(R.id.tvStartdate);
            tvstatusdepo = view.findViewById(R.id.tvstatusdepo);
            tvDepofee = view.findViewById(R.id.tvDepofee);
            tvDesc= view.findViewById(R.id.tvDesc);
            tvBal = view.findViewById(R.id.tvBal);

            //linearlayout
            lyPayBalance = view.findViewById(R.id.lyPayBalance);
            lyChangeBank = view.findViewById(R.id.lyChangeBank);
            myAlert = new alert(getContext());

            month = instalmentDetails.getMonth();
            amount = instalmentDetails.getamt();
            duration = instalmentDetails.getDuration1();
            status = instalmentDetails.getStatus();
            startdate = instalmentDetails.getStartdate1();
            deposit = instalmentDetails.getDeposit();
            upfront = instalmentDetails.getUpfront();
            fee = instalmentDetails.getFee1();
            remainingBalance = instalmentDetails.getBalance1();
            System.out.println("=== fee " + fee);
            tvDuration.setText(duration + " months");
            System.out.println("=== status df " + status);
            // The match is a case-sensitive substring test, so "pending" matches and "Pending"
            // does not. Status and fee must be non-null, because contains and equals would throw
            // otherwise.
            if (status.contains("pending")) {
               // Only the exact string "0.00" counts as no fee, which shows the deposit. Any other
               // text, such as "0" or "0.0", shows the fee amount instead.
               if (fee.equals("0.00")) {
                    tvDepositPaid.setText("BND " + deposit);
                }else{
                    tvDepositPaid.setText("BND " + fee);
                }
                tvstatusdepo.setText(" (pending)");
                System.out.println("=== deposit df " + deposit);
            } else {
               if (fee.equals("0.00")){
                tvDepositPaid.setText("BND " + deposit);
            }else{
                  tvDepositPaid.setText("BND " + fee);
              }
                tvstatusdepo.setText(" (paid)");
            }
            tvamtMonthly.setText("BND " + month);
            // The label uses the same "0.00" test as the amount above, so the word "Deposit" or
            // "Fee" always matches the figure shown.
            if (fee.equals("0.00")){
            tvDepofee.setText("Deposit");
        }else{
            tvDepofee.setText("Fee");
        }
            // Today's date is formatted as a two-digit day, full month name and four-digit year in
            // the default locale, and is used only when startdate is null.
            Date c = new Date();
            SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy");
            String formattedDate = df.format(c);
            System.out.println("Date Format with dd MMMM yyyy : " + formattedDate);
            tvStartdate.setText("(" + (startdate != null ? startdate : formattedDate) + ")");
            // The balance is shown as received, without the "BND " prefix the other amounts get.
            tvBal.setText(remainingBalance);
            System.out.println("=== detailsfrag month " + month);
            System.out.println("=== detailsfrag amount " + amount);

        return view;
    }
}
