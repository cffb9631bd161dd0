/*
 * Lets the user store a top-up reference in one of twenty numbered slot files. The spinner choice
 * drives onItemSelected, which shows the matching input rows, sets length and input-type limits,
 * clears the fields and fixes the product key in myServiceType. A contact picker can fill the
 * phone field. addNew validates the fields for that key, copies them into myPosRef and saves
 * myPosRef.getFullStr() to the first missing path from QR/1 to QR/20 through androidFile, then
 * restarts pockettopupsAct in a cleared task. onStart closes the screen whenever all twenty slots
 * already exist, and checkfolder creates the QR folder under the universe path.
 */
package pocket.com.bn.qr;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import pocket.com.bn.R;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.universe;

public class myqraddnewAct extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    RelativeLayout qrAdd;
    LinearLayout layPhoneNo, layMeterNo, layDescriptions;
    EditText qrMeterNo, qrPhone, qrDescriptions;
    Spinner serviceSpinner;
    /**
     * Index 0 is a prompt, and indices 1 to 7 each match one branch of onItemSelected by position,
     * so reordering the entries changes which rules and product key a choice gets.
     */
    String[] serviceType = {"Please Select", "POWERInstant", "Progresif TopUp", "EASI Top-Up", "Google Play Card (US)", "iTunes Gift Card (US)", "imagine WiFi Prepaid", "imagine Wish Prepaid"};
    ImageView clear, clear1, clear2;
    /**
     * These are filled from the three fields at the start of addNew; myServiceType is set only by
     * onItemSelected and stays null until the first selection.
     */
    String meterNo, phoneNo, descriptions, myServiceType;
    TextView tvRef, tvCC;
    /**
     * Counts saves that passed validation in this activity instance, starting from 0, and names
     * the fallback file in addNew, so the first such save uses the name "1".
     */
    int mInteger = 0;
    File qrFolder;
    posqrref myPosRef;
    /**
     * Holds the last slot path probed by onStart or addNew, such as "QR/3"; addNew resets it to
     * empty before probing.
     */
    String myFilePath = "";
    androidFile myAndroidFile;
    String myRoot ;
    File rootFolder;
    universe myUniverse;
    File filename;
    File pocketFolder;
    TextView tvPhoneName;


    /**
     * Sent with the contact-picker intent and checked in onActivityResult so that only this
     * request's result is handled.
     */
    static final int PICK_CONTACT_REQUEST = 1;  // The request code

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myqraddnew);
        toolbar();
        // Views must be looked up before mylistener attaches handlers to them, and
        // classdeclaration must create myUniverse before checkfolder reads its path.
        holderdeclaration();
        classdeclaration();
        mylistener();
        checkfolder();

        ArrayAdapter aa = new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, serviceType);
        aa.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        // The listener is already registered in holderdeclaration, so the spinner's initial
        // selection of position 0 reaches onItemSelected once the spinner is laid out, and that
        // hides the input rows.
        serviceSpinner.setAdapter(aa);



        qrPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Seven characters is also the LengthFilter limit set in onItemSelected, so focus
                // jumps to the description as soon as the phone field is full.
                if ((qrPhone.getText().toString().length()) == 7) {
                    qrDescriptions.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void toolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * Caches the form's views in fields and registers this activity as the spinner's selection
     * listener.
     */
    public void holderdeclaration(){
        layMeterNo = findViewById(R.id.layMeterNo);
        layPhoneNo = findViewById(R.id.layPhoneNo);
        layDescriptions = findViewById(R.id.layDescriptions);
        qrAdd = findViewById(R.id.qrAdd);
        qrMeterNo = findViewById(R.id.qrMeterNo);
        qrPhone = findViewById(R.id.qrPhone);
        qrDescriptions = findViewById(R.id.qrDescriptions);
        tvRef = (TextView) findViewById(R.id.tvRef);
        tvCC = (TextView) findViewById(R.id.tv_countrycode);
        clear = (ImageView) findViewById(R.id.clear);
        clear1 = findViewById(R.id.clear1);
        clear2 = findViewById(R.id.clear);


        serviceSpinner = (Spinner) findViewById(R.id.spinner);
        serviceSpinner.setOnItemSelectedListener(this);

        tvPhoneName = (TextView) findViewById(R.id.tvPhoneName);


    }


    public void classdeclaration(){
        myUniverse = new universe();
        try {
            // A failing posqrref constructor is only printed, which leaves myPosRef null for
            // addNew.
            myPosRef = new posqrref();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myAndroidFile = new androidFile();
    }

    public void mylistener(){

        //hide keyboard on outside click
        qrAdd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the layout still handles it
                // after the keyboard is hidden.
                hideKeyboard(v);
                return false;
            }
        });

        clear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker lists phone-number entries, so the returned URI points at a single
                // number row whose name and number columns are read in onActivityResult.
                Intent pickContactIntent = new Intent(Intent.ACTION_PICK,ContactsContract.CommonDataKinds.Phone.CONTENT_URI); // Show user only contacts with phone numbers
                startActivityForResult(pickContactIntent, PICK_CONTACT_REQUEST);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_CONTACT_REQUEST)  {
            // A cancelled pick gives a result code other than RESULT_OK and leaves the phone field
            // unchanged.
            if (resultCode == RESULT_OK) {

                Uri contactUri = data.getData();

                Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Retrieve the name and phone number of the picked contact
                    String myName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String myNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    System.out.println("=== select phone name from sim: " + myName);
                    System.out.println("=== select phone number from sim: " + myNumber);

                    // A number containing +673 loses that prefix and all spaces, so "+673 123
                    // 4567" becomes "1234567". Other numbers are set as they are, and the phone
                    // field's 7-character LengthFilter cuts longer ones when setText applies it.
                    if (myNumber.contains("+673")) {
                        String phoneSubs = myNumber.replace("+673", "");
                        String phoneSubs2 = phoneSubs.replace(" ", "");
                        qrPhone.setText(phoneSubs2);
                        System.out.println("=== phoneSubs: " + phoneSubs2);
                    }
                    else{
                        qrPhone.setText(myNumber);
                    }

                    cursor.close();
                }
            }
        }
    }




    /**
     * Derives the root from universe.getMypath() and makes its QR subfolder; mkdir creates only
     * the last level, so the root must already exist.
     */
    public void checkfolder(){

        myRoot = String.valueOf(myUniverse.getMypath());
        rootFolder = new File(myRoot);

        qrFolder = new File(rootFolder.getAbsolutePath() + "/QR");
        if (!qrFolder.exists()) {
            qrFolder.mkdir();
        }
        System.out.println("qrFolder= " + qrFolder );

    }


    @Override
    protected void onStart() {
        super.onStart();

        //limit add new qr reference: close when all 20 slots are taken
        for (int i = 1; i <= 20; ) {
            String s = (new StringBuilder()).append("QR/").append(String.valueOf(i)).toString();
            myFilePath = s;
            myAndroidFile.setPath(s);
            // The probe stops at the first missing path, so with QR/1 and QR/2 present it returns
            // on QR/3 without finishing. onStart also runs on the way back from the contact
            // picker, so a form whose slots have filled up in the meantime closes at that point.
            if (!myAndroidFile.exists()) return;
            i++;
        }
        finish();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The key is the label with its spaces removed and lower-cased, so "Please Select" gives
        // "pleaseselect". Position 1 keeps this derived key, which is the value addNew tests for
        // meter validation, while positions 2 to 7 overwrite it with fixed keys.
        myServiceType = serviceType[position];
        myServiceType = myServiceType.replaceAll(" ", "").toLowerCase();

        System.out.println("===myServiceType (adddNew): " + myServiceType);
        // These defaults of 7 for the phone field and 11 for the meter field stay in force for
        // positions 0 and 1; positions 2 to 7 cut the meter field to 7.
        qrPhone.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});
        qrMeterNo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});

        // With position 0 every input row is hidden, and the texts in the fields are left as they
        // were.
        if (position == 0)
        {
            layMeterNo.setVisibility(View.GONE);
            layPhoneNo.setVisibility(View.GONE);
            layDescriptions.setVisibility(View.GONE);
        }

        ////========== POWER Instant ==========
        if (position == 1)
        {

            layMeterNo.setVisibility(View.VISIBLE);
            tvCC.setVisibility(View.GONE);
            layPhoneNo.setVisibility(View.VISIBLE);
            layDescriptions.setVisibility(View.VISIBLE);

            // Position 1 is the only choice that shows the meter row, hides the country-code label
            // and allows free text in the meter field.
            tvRef.setText("Meter Number");
            qrMeterNo.setText("");
            qrMeterNo.requestFocus();
            qrMeterNo.setInputType(InputType.TYPE_CLASS_TEXT);
            // Every branch from 1 to 7 clears all three fields, so values typed for one product
            // are not carried into another.
            qrPhone.setText("");
            qrDescriptions.setText("");

        }


        ////========== Progresif TopUp ==========
        if (position == 2)
        {

            // Positions 2 to 7 share this layout and differ only in the fixed product key they
            // store in myServiceType and in their logging.
            layMeterNo.setVisibility(View.GONE);
            tvRef.setText("Phone Number");
            tvCC.setVisibility(View.VISIBLE);
            layPhoneNo.setVisibility(View.VISIBLE);
            layDescriptions.setVisibility(View.VISIBLE);
            qrPhone.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});
            qrMeterNo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});

            qrMeterNo.setText("");
            qrMeterNo.requestFocus();
            qrMeterNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            qrPhone.setText("");
            qrDescriptions.setText("");
            myServiceType = "pcsb";

        }

        ////========== EASI Top-Up ==========
        if (position == 3)
        {

            layMeterNo.setVisibility(View.GONE);
            tvRef.setText("Phone Number");
            tvCC.setVisibility(View.VISIBLE);
            layPhoneNo.setVisibility(View.VISIBLE);
            layDescriptions.setVisibility(View.VISIBLE);
            qrPhone.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});
            qrMeterNo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});

            qrMeterNo.setText("");
            qrMeterNo.requestFocus();
            qrMeterNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            qrPhone.setText("");
            qrDescriptions.setText("");
            myServiceType = "easi";

        }

        ////========== Google Play Card (US) ==========
        if (position == 4)
        {

            layMeterNo.setVisibility(View.GONE);
            tvRef.setText("Phone Number");
            tvCC.setVisibility(View.VISIBLE);
            layPhoneNo.setVisibility(View.VISIBLE);
            layDescriptions.setVisibility(View.VISIBLE);
            qrPhone.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});
            qrMeterNo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});

            qrMeterNo.setText("");
            qrMeterNo.requestFocus();
            qrMeterNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            qrPhone.setText("");
            qrDescriptions.setText("");
            myServiceType = "googleplayus";


        }
        ////========== iTunes Gift Card (US) ==========
        if (position == 5)
        {

            layMeterNo.setVisibility(View.GONE);
            tvRef.setText("Phone Number");
            tvCC.setVisibility(View.VISIBLE);
            layPhoneNo.setVisibility(View.VISIBLE);
            layDescriptions.setVisibility(View.VISIBLE);
            qrPhone.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});
            qrMeterNo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});

            qrMeterNo.setText("");
            qrMeterNo.requestFocus();
            qrMeterNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            qrPhone.setText("");
            qrDescriptions.setText("");

            myServiceType = "itunesus";
        }
        ////========== imagine WiFi Prepaid ==========
        if (position == 6)
        {

            layMeterNo.setVisibility(View.GONE);
            tvRef.setText("Phone Number");
            tvCC.setVisibility(View.VISIBLE);
            layPhoneNo.setVisibility(View.VISIBLE);
            layDescriptions.setVisibility(View.VISIBLE);
            qrPhone.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});
            qrMeterNo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});

            qrMeterNo.setText("");
            qrMeterNo.requestFocus();
            qrMeterNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            qrPhone.setText("");
            qrDescriptions.setText("");
            myServiceType = "telbruprepaidwifi";
            System.out.println("=== myservicetype telbru " + myServiceType);
        }
        ////========== imagine Wish Prepaid ==========
        if (position == 7)
        {

            layMeterNo.setVisibility(View.GONE);
            tvRef.setText("Phone Number");
            tvCC.setVisibility(View.VISIBLE);
            layPhoneNo.setVisibility(View.VISIBLE);
            layDescriptions.setVisibility(View.VISIBLE);
            qrPhone.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});
            qrMeterNo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(7)});

            qrMeterNo.setText("");
            qrMeterNo.requestFocus();
            qrMeterNo.setInputType(InputType.TYPE_CLASS_NUMBER);
            qrPhone.setText("");
            qrDescriptions.setText("");
            myServiceType = "imagine";
            System.out.println("=== myservicetype imagine " + myServiceType);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }



    /**
     * clear, clear1 and clear2 each empty one field: the meter, the phone and the description, in
     * that order.
     */
    public void clear(View view) {
        qrMeterNo.setText("");
    }

    public void clear1(View view) {
        qrPhone.setText("");
    }

    public void clear2(View view) {
        qrDescriptions.setText("");
    }

    public void addNew(View view) {
        System.out.println("=== mys: " + myServiceType);
        myFilePath = "";
        meterNo = qrMeterNo.getText().toString();
        phoneNo = qrPhone.getText().toString();
        descriptions = qrDescriptions.getText().toString();

        System.out.println("=== phoneNo gett: " + phoneNo);
        System.out.println("=== meterNo gett: " + meterNo);

        // An empty or short phone entry fails here first, whatever product is selected; the filter
        // keeps the field at no more than 7 characters, so passing needs exactly 7.
        if ((qrPhone.getText().length()) < 7){
            Toast.makeText(myqraddnewAct.this, "Please enter your Phone Number", Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            // Only the key derived for position 1 requires a meter number; every other key needs
            // just a phone number and a description.
            if (myServiceType.equals("powerinstant"))
            {
                // matches("") and isEmpty() both accept only the empty string, so a field of
                // spaces passes.
                if (meterNo.matches("") || meterNo.isEmpty()) {
                    Toast.makeText(myqraddnewAct.this, "Please enter your Meter Number", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (phoneNo.matches("")) {
                        Toast.makeText(myqraddnewAct.this, "Please enter your Phone Number", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (descriptions.matches("")) {
                            Toast.makeText(myqraddnewAct.this, "Please enter your Description", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }
            else {

                if (phoneNo.matches("")) {
                    Toast.makeText(myqraddnewAct.this, "Please enter your Phone Number", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (descriptions.matches("")) {
                        Toast.makeText(myqraddnewAct.this, "Please enter your Description", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }


            // Values are stored as given, so for products other than position 1 the hidden meter
            // field's text becomes the reference; a selection leaves that text empty.
            myPosRef.setRef(meterNo);
            myPosRef.setSmsTo(phoneNo);
            myPosRef.setDesc(descriptions);
            myPosRef.setProduct(myServiceType);

            System.out.println("=== myservicetype apa " + myServiceType);

            // The counter matters only to the fallback write below, because a save into a free
            // slot finishes this instance.
            mInteger += 1;
            System.out.println("=== MyNumber = " + mInteger);


            // save the reference into the first free QR slot
            for (int i = 1; i <= 20; ) {

                String s = (new StringBuilder()).append("QR/").append(String.valueOf(i)).toString();
                myFilePath = s;
                myAndroidFile.setPath(s);
                // The first missing path wins, so with QR/1 and QR/2 saved the reference goes to
                // QR/3. NEW_TASK with CLEAR_TASK then makes pockettopupsAct the only activity in a
                // fresh task, and return skips the fallback.
                if (!myAndroidFile.exists()) {
                    myAndroidFile.save(myPosRef.getFullStr());
                    finish();
                    Intent intent = new Intent(myqraddnewAct.this, pockettopupsAct.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(0, 0);

                    return;
                }
                i++;
            }

            // all slots are taken: write the description to a numbered file
            try {
                // Both branches build the same path, qrFolder plus the counter, so the first
                // fallback write in this instance targets the file named "1" in that folder.
                if (myServiceType.equals("PowerInstant")) {
                    String myNumber = String.valueOf(mInteger);
                    filename = new File(qrFolder.getAbsolutePath() + File.separator + myNumber);
                } else {
                    String myNumber = String.valueOf(mInteger);
                    filename = new File(qrFolder.getAbsolutePath() + File.separator + myNumber);
                }

                // createNewFile does nothing when the file already exists, and FileOutputStream
                // then truncates it, so the description replaces any earlier content.
                filename.createNewFile();

                FileOutputStream fileout = new FileOutputStream(filename);
                OutputStreamWriter outputWriter = new OutputStreamWriter(fileout);
                // Only the description is written here, in the platform's default charset, rather
                // than the full reference string that goes to the slots.
                outputWriter.append(descriptions);
                outputWriter.close();
                Toast.makeText(myqraddnewAct.this, "Saved", Toast.LENGTH_SHORT).show();

                fileout.flush();
                fileout.close();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }

            // Whether or not the write threw, the form closes and pockettopupsAct restarts in a
            // cleared task.
            finish();
            Intent intent = new Intent(myqraddnewAct.this, pockettopupsAct.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }


    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id){
            // The home button rebuilds pockettopupsAct as the only activity of a fresh task
            // instead of returning to whatever launched this form.
            case android.R.id.home:
                finish();

                Intent myIntent = new Intent(getApplicationContext(), pockettopupsAct.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myIntent);
                overridePendingTransition(0, 0);


                return true;

            // The settings item is consumed with no action.
            case R.id.action_settings:
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }


    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
     */
    protected void hideKeyboard(View view)
    {
        InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This runs before any view sees the touch and hides the keyboard for whichever view has
        // focus; the event is then dispatched as normal.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * With back swallowed, this form closes itself through the home button, a successful addNew,
     * or onStart's full-slot check.
     */
    @Override
    public void onBackPressed()
    {
    } // back press does nothing

}
