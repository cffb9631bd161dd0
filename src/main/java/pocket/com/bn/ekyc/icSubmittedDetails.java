/*
 * Shows the identity card details a user has already submitted for eKYC. On creation it binds the
 * text views, builds a profileClass for the phone and PIN, posts a "view" command through
 * WebAsyncTaskEkyc and sets up the toolbar. The reply is a string of key/value pairs that the
 * listener parses into the name, icno, sex, dob, address, exp and colour fields, and the text
 * views are set from those fields. The address row is shown only for the colour "Green". The
 * toolbar's up button leaves for settingsAct.
 */
package pocket.com.bn.ekyc;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.HashMap;

import pocket.com.bn.R;
import pocket.com.bn.general_class.httpnetwork.ResponseListener;
import pocket.com.bn.general_class.httpnetwork.WebAsyncTaskEkyc;
import pocket.com.bn.general_class.httpnetwork.httpResponse;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.settingsAct;

public class icSubmittedDetails extends AppCompatActivity {
    /**
     * Source of the phone and PIN sent with the view request; it stays null if its constructor
     * throws.
     */
    profileClass myProfile;

    TextView etFullname,etICno,etSex,etDob,etAddress,etDoe,etColor;
    LinearLayout lyAddress;

    /**
     * Values parsed from the server reply; each keeps its previous value, null at first, when its
     * key is absent from the reply.
     */
    String name,icno,sex,dob,expiry,address,colour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ic_submitted_details);

        lyAddress = findViewById(R.id.lyAddress);
        etFullname = findViewById(R.id.etFullname);
        etICno = findViewById(R.id.etICno);
        etSex = findViewById(R.id.etSex);
        etDob = findViewById(R.id.etDob);
        etAddress = findViewById(R.id.etAddress);
        etDoe = findViewById(R.id.etDoe);
        etColor = findViewById(R.id.etColor);

        // The profileClass constructor declares IOException; a failure is only printed, and
        // creation carries on.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs after myProfile is built because the request reads its phone and PIN.
        ekycViewWebcall();
        toolbar();
    }

    /**
     * Hides the title and replaces the up arrow with R.drawable.back tinted by R.color.textColor;
     * SRC_ATOP keeps the drawable's shape and paints its opaque pixels in that colour.
     */
    public void toolbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Resources resources = getResources();
        Drawable upArrow =resources.getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }


    /**
     * Posts command "view" with the stored phone and PIN and fills the screen from the reply; no
     * other fields are sent.
     */
    public void ekycViewWebcall(){
        HashMap senddata =new HashMap();
        senddata.put("command","view");

        senddata.put("phone",String.valueOf(myProfile.myPhone));
        senddata.put("pin",String.valueOf(myProfile.myPin));

        WebAsyncTaskEkyc asyncTask = new WebAsyncTaskEkyc("https://wallet-api.example/ekyc", senddata, new ResponseListener(){

            @Override
            public void onResponse(httpResponse result) {
                final String serverreturn = result.getResult();

                System.out.println("=== serverreturn icdetails length " +  serverreturn.length());
                // Only a reply that has an icno pair which is not the first pair is parsed; any
                // other reply, such as a bare status text, leaves the screen unchanged.
                if(serverreturn.contains("<and>icno<eq>"))
                {

                    runOnUiThread(new Runnable() {
                        public void run() {

                            String pairs[] = serverreturn.split("<and>");

                            for (String pair : pairs) {
                                // Pairs are separated by "<and>" and key from value by "<eq>"; the
                                // -1 limit keeps an empty value, so "address<eq>" yields "". For
                                // "name<eq>A<and>icno<eq>B" this sets name to "A" and icno to "B";
                                // unknown keys are skipped.
                                String values[] = pair.split("<eq>", -1);

                                System.out.println("=== pairs " +  pairs);
                                System.out.println("=== values " +  values);
                                if (values[0].equals("name")) {
                                    name = values[1];
                                }
                                else if (values[0].equals("icno")) {
                                    icno = values[1];
                                    System.out.println("=== icno submitted");
                                }
                                else if (values[0].equals("dob")) {
                                    dob = values[1];
                                }
                                else if (values[0].equals("address")) {
                                    address = values[1];
                                }
                                else if (values[0].equals("sex")) {
                                    sex = values[1];
                                }
                                else if (values[0].equals("exp")) {
                                    expiry = values[1];
                                }
                                else if (values[0].equals("colour")) {
                                    colour = values[1];
                                }
                            }
                        }
                    });

                    etFullname.setText(name);
                    etICno.setText(icno);
                    etSex.setText(sex);
                    etDob.setText(dob);
                    etDoe.setText(expiry);
                    etColor.setText(colour);

                    // Exact, case-sensitive match; calling equals on the literal also copes with a
                    // null colour, which hides the address row.
                    if(!"Green".equals(colour)){
                        lyAddress.setVisibility(View.GONE);
                    }
                    else {
                        lyAddress.setVisibility(View.VISIBLE);
                        etAddress.setText(address);
                    }

                }

            }

            // Network failures only show the error text as a toast, skipped once the activity is
            // finishing.
            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(!isFinishing()) {
                            Toast.makeText(icSubmittedDetails.this, error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        asyncTask.execute();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){
            case android.R.id.home:
                // Up navigation finishes this screen and opens settingsAct with no transition
                // animation, rather than returning to the previous activity.
                finish();
                startActivity(new Intent(this, settingsAct.class));
                overridePendingTransition(0,0);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
