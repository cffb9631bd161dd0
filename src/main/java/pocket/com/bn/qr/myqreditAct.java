/*
 * Lets the user edit one saved QR record, kept as a file at "QR/" plus the "index" string extra of
 * the launching intent. onCreate binds the views, creates the posqrref holder and the androidFile,
 * and wires the listeners. onStart reads the file into posqrref, fills the fields, and picks the
 * service label and length limits from the product string. clickSave checks the input, copies the
 * edited values back into posqrref, saves its full string to the same path and opens myqrAct. The
 * options menu either leaves for myqraddnewAct or, after a confirm dialog, deletes the file.
 * myIndex is shared by load, save and delete, so all three use the same path.
 */
package pocket.com.bn.qr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.IOException;

import pocket.com.bn.R;
import pocket.com.bn.general_class.androidFile;

public class myqreditAct extends AppCompatActivity {

    androidFile myAndroidFile;
    /**
     * Parsed form of the file: onStart fills it through setInput, and clickSave changes it and
     * serialises it with getFullStr.
     */
    posqrref myPosRef;
    /**
     * myIndex stays null until onStart reads the extra, and onStart uses that as its loaded flag.
     * The other four hold the field text captured in clickSave; myService is not assigned in the
     * shown code.
     */
    String myIndex, myMeter, myPhone, myDesc, myService;

//    lay
    TextView editService, editMeterNo, editPhone, editDesc;
    /**
     * Root layout whose touch listener hides the keyboard.
     */
    RelativeLayout qrEdit;
    LinearLayout layMeter;
    ImageView clear1, clear2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before holderdeclaration and toolbar, because their findViewById calls need
        // this layout.
        setContentView(R.layout.activity_myqredit);

        // Order matters: mylistener uses the views bound in holderdeclaration and the objects made
        // in classdeclaration.
        toolbar();
        holderdeclaration();
        classdeclaration();
        mylistener();
    }

    public void toolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // SRC_ATOP keeps the arrow's shape and paints it in textColor.
        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    public void holderdeclaration(){
        editService = (TextView)findViewById(R.id.editService);
        editMeterNo = (TextView)findViewById(R.id.editMeterNo);
        editPhone = (TextView)findViewById(R.id.editPhone);
        editDesc = (TextView)findViewById(R.id.editDesc);
        qrEdit = (RelativeLayout)findViewById(R.id.qrEdit);
        layMeter = (LinearLayout)findViewById(R.id.layMeterNo);
        clear1 = (ImageView) findViewById(R.id.clear1);
        clear2 = (ImageView) findViewById(R.id.clear2);
    }

    public void classdeclaration(){
        try {
            // The constructor declares IOException; here it is only printed, and onStart then
            // relies on myPosRef.
            myPosRef = new posqrref();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myAndroidFile = new androidFile();
    }

    public void mylistener(){

        qrEdit.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View view, MotionEvent event)
            {
                // Returning false leaves the touch unconsumed, so normal handling of the event
                // continues.
                hideKeyboard(view);
                return false;
            }
        });


        clear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDesc.setText("");
            }
        });

        clear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMeterNo.setText("");
            }
        });

        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Checks the whole field, not the change. With the 7-character limit from onStart,
                // typing the 7th digit moves focus to the description. This watcher is added in
                // onCreate, before onStart calls setText, so loading a 7-digit number also moves
                // the focus.
                if(editPhone.getText().toString().length()==7){
                    editDesc.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void hideKeyboard(View view)
    {
        InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, but the fields are loaded from the saved file only until the index
        // is known, so returning to this screen keeps unsaved edits. A missing "index" extra makes
        // the path "QR/null".
        if(myIndex != null){
            return;
        }
        myIndex = getIntent().getStringExtra("index");
        myAndroidFile.setPath("QR/"+myIndex);

        try {
            // An IOException from read or setInput skips all field filling and closes the screen
            // in the catch block.
            myPosRef.setInput(myAndroidFile.read());
            editMeterNo.setText(myPosRef.myRef);
            editPhone.setText(myPosRef.mySmsTo);
            editDesc.setText(myPosRef.myDesc);

            System.out.println("=== pr: "+myPosRef.myProduct);

            // The checks run in order and the first match wins. Each power spelling shows the
            // meter row and allows an 11-character meter, so "powerinstant_x" gets limits 11 and 7
            // and the label "PowerInstant". A product that matches none, such as "pcsbzoom",
            // leaves the label, the filters and the meter row as the layout defines them.
            if(myPosRef.myProduct.contains("powerinstant")){
                layMeter.setVisibility(View.VISIBLE);

                // setFilters replaces any filters set in the layout. It runs after the fields were
                // filled, so it limits later typing.
                editMeterNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                editPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editService.setText("PowerInstant");

            }else if(myPosRef.myProduct.contains("Powerinstant")){
                layMeter.setVisibility(View.VISIBLE);

                editMeterNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                editPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editService.setText("PowerInstant");

            }else if(myPosRef.myProduct.contains("PowerInstant")){
                layMeter.setVisibility(View.VISIBLE);

                editMeterNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                editPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editService.setText("PowerInstant");

            }else if(myPosRef.myProduct.equals("pcsb")){
                layMeter.setVisibility(View.GONE);

                editMeterNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editService.setText("PCSB Top Up");

            }else if(myPosRef.myProduct.equals("PCSB")){
                layMeter.setVisibility(View.GONE);

                editMeterNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editService.setText("PCSB Top Up");

            }else if(myPosRef.myProduct.equals("PCSB Top Up")){
                layMeter.setVisibility(View.GONE);

                editMeterNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editService.setText("PCSB Top Up");

            }else if(myPosRef.myProduct.contains("easi")){
                layMeter.setVisibility(View.GONE);

                editMeterNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editService.setText("Easi Top Up");

            }else if(myPosRef.myProduct.contains("Easi")){
                layMeter.setVisibility(View.GONE);

                editMeterNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editService.setText("Easi Top Up");

            }else if(myPosRef.myProduct.contains("Easi Top Up")){
                layMeter.setVisibility(View.GONE);

                editMeterNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editService.setText("Easi Top Up");

            }else if(myPosRef.myProduct.contains("googleplayus")){
                layMeter.setVisibility(View.GONE);

                editMeterNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editService.setText("GooglePlay (US)");

            }else if(myPosRef.myProduct.contains("googleplay")){
                layMeter.setVisibility(View.GONE);

                editMeterNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editService.setText("GooglePlay (US)");

            }else if(myPosRef.myProduct.contains("itunesus")){
                layMeter.setVisibility(View.GONE);

                editMeterNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editService.setText("Itunes (US)");

            }else if(myPosRef.myProduct.contains("itunes")){
                layMeter.setVisibility(View.GONE);

                editMeterNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editService.setText("Itunes (US)");

            }else if(myPosRef.myProduct.equals("telbruprepaidwifi")){
                layMeter.setVisibility(View.GONE);

                editMeterNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editService.setText("imagine WiFi Prepaid");

            }else if(myPosRef.myProduct.equals("imagine")){
                layMeter.setVisibility(View.GONE);

                editMeterNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                editService.setText("imagine Wish Prepaid");

            }

        } catch (IOException e) {
            //finish if no selected qr
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Takes a View so it can be bound as a click handler.
     */
    public void clickSave(View v){

        myMeter = editMeterNo.getText().toString();
        myPhone = editPhone.getText().toString();
        myDesc = editDesc.getText().toString();

        // Any phone under 7 characters is rejected first. For example "12345" shows the toast.
        // With the 7-character filter, a phone must be exactly 7 long to pass.
        if(editPhone.getText().length()<7){
            Toast.makeText(this,"Please enter your Phone Number",Toast.LENGTH_SHORT).show();
        }else{

            System.out.println("=== ets: "+editService.getText().toString());
            System.out.println("=== myPhone: "+myPhone);

            // These compare the label set by onStart, which is "PowerInstant" for every power
            // product. The third check is therefore the one that matches a loaded power record,
            // and an empty meter then blocks the save. matches("") is true only for an empty
            // string.
            if(editService.getText().toString().equals("powerinstant") && myMeter.matches("")){
                Toast.makeText(this,"Please enter your Meter Number",Toast.LENGTH_SHORT).show();
            }else if(editService.getText().toString().equals("Powerinstant") && myMeter.matches("")){
                Toast.makeText(this,"Please enter your Meter Number",Toast.LENGTH_SHORT).show();
            }else if(editService.getText().toString().equals("PowerInstant") && myMeter.matches("")){
                Toast.makeText(this,"Please enter your Meter Number",Toast.LENGTH_SHORT).show();
            }else if(myPhone.matches("")){
                Toast.makeText(this,"Please enter your Phone Number",Toast.LENGTH_SHORT).show();
            }else if(myDesc.matches("")){
                Toast.makeText(this,"Please enter your Description",Toast.LENGTH_SHORT).show();
            }else{
                myPosRef.setDesc(myDesc);
                // Writes the loaded product back unchanged, so the saved record keeps its product.
                myPosRef.setProduct(myPosRef.myProduct);

                // These are separate ifs, not else-ifs, so a product that matches several checks
                // gets every matching update. The reference is updated only for the power spellings
                // and "pcsbzoom". For all other products the stored reference is kept, whatever the
                // meter field holds.
                if(myPosRef.myProduct.contains("powerinstant") || myPosRef.myProduct.contains("Powerinstant")
                        || myPosRef.myProduct.contains("PowerInstant")){
                    myPosRef.setRef(myMeter);
                    myPosRef.setSmsTo(myPhone);
                }
                if(myPosRef.myProduct.equals("pcsb") || myPosRef.myProduct.equals("PCSB")
                        || myPosRef.myProduct.equals("PCSB Top Up")){
                    myPosRef.setSmsTo(myPhone);
                }
                if(myPosRef.myProduct.contains("easi") || myPosRef.myProduct.contains("Easi")){
                    myPosRef.setSmsTo(myPhone);
                    System.out.println("=== masuk sinindjskdf");
                }
                if(myPosRef.myProduct.equals("pcsbzoom")){
                    myPosRef.setRef(myMeter);
                    myPosRef.setSmsTo(myPhone);
                }
                if(myPosRef.myProduct.contains("googleplay")){
                    myPosRef.setSmsTo(myPhone);
                }
                if(myPosRef.myProduct.contains("itunes")){
                    myPosRef.setSmsTo(myPhone);
                }
                if(myPosRef.myProduct.contains("telbru")){
                    myPosRef.setSmsTo(myPhone);
                }
                if(myPosRef.myProduct.contains("imagine")){
                    myPosRef.setSmsTo(myPhone);
                }

                // Overwrites the file read in onStart, at the same index, with the updated record.
                myAndroidFile.setPath("QR/"+myIndex);
                myAndroidFile.save(myPosRef.getFullStr());

                //back
                finish();
                startActivity(new Intent(getApplicationContext(), myqrAct.class));
                overridePendingTransition( 0, 0);
            }
        }
    }

    /**
     * Takes a View so it can be a click handler. clear1 and clear2 below do the same as the image
     * listeners set in mylistener.
     */
    public void clear(View v){
        editPhone.setText("");
    }
    public void clear1(View v){
        editDesc.setText("");
    }
    public void clear2(View v){
        editMeterNo.setText("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit menu supplies action_settings, which this screen uses as its delete action.
        getMenuInflater().inflate(R.menu.edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            // The up arrow discards unsaved edits. NEW_TASK with CLEAR_TASK empties the task, so
            // back does not return here.
            case android.R.id.home:

                finish();
                Intent i = new Intent(getApplicationContext(),myqraddnewAct.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                overridePendingTransition(0,0);

                return true;
            case R.id.action_settings:

                AlertDialog.Builder builder1 = new AlertDialog.Builder(myqreditAct.this);
                builder1.setMessage("Delete this QR?");
                builder1.setPositiveButton("Delete",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Deletes the same "QR/"+index file that onStart loaded, then
                                // restarts myqrAct in a cleared task.
                                myAndroidFile.setPath("QR/"+myIndex);
                                myAndroidFile.delete();

                                finish();
                                Intent i = new Intent(getApplicationContext(),myqrAct.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);

                                overridePendingTransition(0, 0);

                            }
                        });

                builder1.setNegativeButton(
                        "CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Closes the dialog without deleting.
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();

                return true;
            default:
                break;
        }

        // Other items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty, so the back key does nothing; the screen closes only through the up arrow, save
     * or delete.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hide the keyboard on any touch while a view has focus.
        if(getCurrentFocus() != null){
            InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // The event is still dispatched after the keyboard is hidden, so taps keep working
        // normally.
        return super.dispatchTouchEvent(ev);
    }

}
