/*
 * Shows the identity card fields read by the camera flow, lets the user edit the name and submits
 * everything for eKYC. onCreate takes a "flag" extra, and only "frontandback" fills the screen. In
 * that case it takes the text fields and the back image JPEG from the intent extras, gets the
 * front image from LivePreviewActivity, and Base64-encodes both images. The card colour is picked
 * from substrings of icfront twice: once in onCreate to label the card and show or hide the
 * address, and again in clicksubmitIC to choose the colour sent. ekycVerificationWebcall posts a
 * "new" command and, on "<OK>", opens icSubmittedDetails.
 */
package pocket.com.bn.ekyc;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import pocket.com.bn.R;
import pocket.com.bn.ekyc.camera.LivePreviewActivity;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.httpnetwork.ResponseListener;
import pocket.com.bn.general_class.httpnetwork.WebAsyncTaskEkyc;
import pocket.com.bn.general_class.httpnetwork.httpResponse;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.settingsAct;

public class icdetails extends AppCompatActivity {
    ImageView imagefront,imageback;
    TextView tvicno,tvsex,tvDob,tvnationality,tvDoe,tviccolor;
    EditText etFullname,etAddress;
    LinearLayout lyAddress;

    /**
     * bitmap holds the back image decoded from the "byteArray" extra; getbitmapfromlive holds the
     * front image.
     */
    Bitmap bitmapfront,getbitmapfromlive;
    Bitmap bitmap;
    alert myAlert;

    /**
     * imagefrontStr and imageBackStr hold the Base64 JPEGs sent as icfront and icback;
     * fullDobFront, not dob, is what is shown and sent as dob.
     */
    String icno,sex,doe,dob,FirstName,dobfront,icfront,imagefrontStr,fullDobFront,address,sendName,jantina,imageBackStr;
    String flag,nationality;
    LivePreviewActivity mylive;
    profileClass myProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icdetails);

        imagefront = (ImageView)findViewById(R.id.frontimage);
        imageback = (ImageView)findViewById(R.id.backimage);
        tvicno = (TextView)findViewById(R.id.icNumber);
        tvsex = (TextView)findViewById(R.id.sex);
        tvDob = (TextView)findViewById(R.id.tvDob);
        tvDoe = (TextView)findViewById(R.id.tvDoe);
        tvnationality = (TextView)findViewById(R.id.tvNationality);
        etFullname = (EditText)findViewById(R.id.etFullname);
        lyAddress =findViewById(R.id.lyAddress);
        etAddress =findViewById(R.id.etAddress);
        tviccolor =findViewById(R.id.tviccolor);

        // A plain new instance, used only to call getBitmapfrontImage for the front image.
        mylive = new LivePreviewActivity();

        myAlert = new alert(this);

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //------------------ live camera ----------------

        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry a "flag" extra; every other field on this screen depends
        // on it being "frontandback".
        flag = bundle.getString("flag");

        getbitmapfromlive = mylive.getBitmapfrontImage();
        System.out.println("=== liv detail getbitmapfrontagain " + getbitmapfromlive);

        //------- get to scanned result --------

        System.out.println("=== frontandback details flag " + flag);

        // Any other flag leaves every view at its layout default; only the toolbar is set up.
        if(flag.equals("frontandback")){

            flag = bundle.getString("flag");
            icno = bundle.getString("icno");
            sex = bundle.getString("sex");
            nationality = bundle.getString("nationality");
            doe = bundle.getString("doe");
            dob = bundle.getString("dob");
            // The "byteArray" extra is decoded as the back image; it is read twice, once for the
            // data and once for its length.
            bitmap = BitmapFactory.decodeByteArray(bundle.getByteArray("byteArray"), 0, bundle.getByteArray("byteArray").length);
            FirstName = bundle.getString("firstname");
            dobfront = bundle.getString("dobfront");
            icfront = bundle.getString("icfront");
            address = bundle.getString("address");
            jantina = bundle.getString("jantina");
            fullDobFront = bundle.getString("dobfrontfull");

            System.out.println("=== jantina ic " + jantina);
            System.out.println("=== icdetails fullDobFront " + fullDobFront);

            imagefront.setImageBitmap(getbitmapfromlive);
            ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
            // JPEG at quality 100, then Base64.DEFAULT, which wraps the output in lines; the
            // result becomes the icfront value sent on submit.
            getbitmapfromlive.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
            byte[] byteArray1 = baos1.toByteArray();
            imagefrontStr = Base64.encodeToString(byteArray1, Base64.DEFAULT);
            System.out.println("=== im imagestring " + imagefrontStr);

            etFullname.setText(FirstName);
            etAddress.setText(address);

            System.out.println("=== address icdetails " + address);

            // Substring tests, in this order: "31-"/"30-" give Purple, "51-"/"50-" Green and
            // "00-"/"01-" Yellow, so a value holding both "31-" and "51-" is Purple. If none
            // match, the colour label and address row keep their layout defaults. Only Green shows
            // the address.
            if(icfront.contains("31-") || icfront.contains("30-"))
            {
                tviccolor.setText("Purple");
                lyAddress.setVisibility(View.GONE);
            }
            else if(icfront.contains("51-") || icfront.contains("50-"))
            {
                tviccolor.setText("Green");
                lyAddress.setVisibility(View.VISIBLE);
            }
            else if(icfront.contains("00-") || icfront.contains("01-")){
                tviccolor.setText("Yellow");
                lyAddress.setVisibility(View.GONE);
            }

            // The back image is the "byteArray" extra (the JPEG), not the live preview bitmap.
            imageback.setImageBitmap(bitmap);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encoded the same way as the front image and sent as icback.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            String imageBackStr1 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            imageBackStr = imageBackStr1;

            tvicno.setText(icno);
            tvsex.setText(sex);
            tvDoe.setText(doe);
            // The date of birth shown is the dobfrontfull extra, the same value
            // ekycVerificationWebcall sends.
            tvDob.setText(fullDobFront);
            tvnationality.setText(nationality);

            System.out.println("=== frontandback details bitmapback " + bitmap);
            System.out.println("=== frontandback details icfront " + icfront );

            System.out.println("=== frontandback details FirstName " + FirstName);
            System.out.println("=== frontandback details flag " + flag);
            System.out.println("=== frontandback details nationality " + nationality);
            System.out.println("=== frontandback details icno " + icno);

        }


        toolbar();
    }

    /**
     * Fits the image inside maxWidth by maxHeight keeping its aspect ratio, with filtering;
     * non-positive bounds return the image unchanged. For 400x200 into 100x100, ratioBitmap 2 is
     * not below ratioMax 1, so the height becomes 100/2 = 50 and the result is 100x50; for 200x400
     * the width becomes 100*0.5 = 50.
     */
    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float)maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float)maxWidth / ratioBitmap);
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
        }
        return image;
    }

    /**
     * As resizeBitmap handles them, RESIZE_EXACT stretches to the given size, RESIZE_INSIDE only
     * shrinks to fit, and RESIZE_FIT shrinks or enlarges to fit.
     */
    static enum RequestSizeOptions {
        RESIZE_FIT,
        RESIZE_INSIDE,
        RESIZE_EXACT
    }

    /**
     * Scales by the larger of the two shrink ratios so both sides fit, without filtering. When a
     * new bitmap is made the source is recycled, so callers must use only the returned bitmap
     * afterwards. Any exception is logged and the source is returned.
     */
    static Bitmap resizeBitmap(Bitmap source, int maxWidth, int maxHeight, RequestSizeOptions options) {
        try {
            if (maxWidth > 0 && maxHeight > 0 && (options == RequestSizeOptions.RESIZE_FIT || options == RequestSizeOptions.RESIZE_INSIDE || options == RequestSizeOptions.RESIZE_EXACT)) {
                int width = source.getWidth();
                int height = source.getHeight();
                int desiredWidth = maxWidth;
                int desiredHeight = maxHeight;
                if (options == RequestSizeOptions.RESIZE_EXACT) {
                    desiredWidth = maxWidth;
                    desiredHeight = maxHeight;
                    Bitmap resized = Bitmap.createScaledBitmap(source, desiredWidth, desiredHeight, false);
                    // the source is no longer needed once a new bitmap was made
                    if (resized != source) {
                        source.recycle();
                    }
                    return resized;
                } else {
                    float scale = 1;
                    float scaleX = (float) width / desiredWidth;
                    float scaleY = (float) height / desiredHeight;
                    scale = Math.max(scaleX, scaleY);
                    // For 400x200 into 100x100, scale is max(4, 2) = 4, giving 100x50. For 50x20,
                    // scale is 0.5: RESIZE_INSIDE returns the source as is, while RESIZE_FIT
                    // divides by 0.5 and enlarges it to 100x40.
                    if (scale > 1 || options == RequestSizeOptions.RESIZE_FIT) {
                        desiredWidth = (int) (width / scale);
                        desiredHeight = (int) (height / scale);
                        Bitmap resized = Bitmap.createScaledBitmap(source, desiredWidth, desiredHeight, false);
                        if (resized != source) {
                            source.recycle();
                        }
                        return resized;
                    } else {
                        return source;
                    }
                }
            } else {
                return source;
            }
        } catch (Exception e) {
            Log.e("AIC", "Failed to resize cropped image, return bitmap before resize", e);
            return source;
        }
    }

    /**
     * Letterboxes the image into an exact dstWidth by dstHeight ARGB_8888 bitmap. It scales the
     * image to fit with filtering, fills the target black and centres the scaled image along the
     * axis with spare room. A null image or non-positive size returns the input as is.
     */
    public static Bitmap scalePreserveRatio(Bitmap imageToScale, int dstWidth, int dstHeight) {

        // value checking
        if(dstHeight <= 0 || dstWidth <= 0 || imageToScale == null ) return imageToScale;

        // get current dimension of imageToScale
        int imageWidth = imageToScale.getWidth();
        int imageHeight = imageToScale.getHeight();

        // scale to the requested width, preserving aspect ratio
        float scaleX = (float) dstWidth / imageWidth;
        float scaleY = (float) dstHeight / imageHeight;
        int xScaledForXY = (int) Math.floor( imageWidth * scaleX);
        int yScaledForXY = (int) Math.floor( scaleX * imageHeight);

        // if x or y still > dst, scale to the requested height instead
        if ( xScaledForXY > dstWidth || yScaledForXY > dstHeight){
            xScaledForXY = (int) Math.floor( imageWidth * scaleY);
            yScaledForXY = (int) Math.floor( imageHeight * scaleY);
        }
        Bitmap retVal = Bitmap.createScaledBitmap(imageToScale, xScaledForXY, yScaledForXY, true);

        // on target bitmap, fill black first
        Bitmap retTmp = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(retTmp);
        Paint p = new Paint();  // create box in black
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.FILL);
        canvas.drawRect(0,0,canvas.getWidth(),canvas.getHeight(), p);  // black box

        // calc ratio/width/height of non-black area
        float retValRatio = (float) xScaledForXY / (float) yScaledForXY;
        float targetRatio = (float) dstWidth / (float) dstHeight;
        // For 400x200 into 100x100 the scaled image is 100x50; its ratio 2 is at least the target
        // ratio 1, so x is 0 and y is (100-50)/2 = 25, leaving black bands above and below. For
        // 200x400 the height check switches to scaleY, giving 50x100 drawn at x 25, y 0.
        float x = (retValRatio >= targetRatio) ? 0 : (dstWidth - xScaledForXY) / 2.0f;
        float y = (retValRatio < targetRatio) ? 0 : (dstHeight - yScaledForXY) / 2.0f;
        canvas.drawBitmap(retVal,
                x,
                y,
                null);

        return retTmp;
    }

    /**
     * The name, trimmed, is the only value read back from the form; the address and other fields
     * are the ones received in the extras. The colour is chosen with the same substring order as
     * in onCreate, and when no prefix matches nothing is sent.
     */
    public void clicksubmitIC(View view) {
        sendName = etFullname.getText().toString().trim();

        System.out.println("=== sendName " + sendName );

        if(icfront.contains("31-") || icfront.contains("30-"))
        {
           ekycVerificationWebcall("Purple");
        }
        else if(icfront.contains("51-") || icfront.contains("50-"))
        {
           ekycVerificationWebcall("Green");
        }
        else if(icfront.contains("00-") || icfront.contains("01-")){
            ekycVerificationWebcall("Yellow");
        }

    }

    /**
     * Posts command "new" with phone, PIN, the card fields, both Base64 images and the colour
     * chosen by clicksubmitIC.
     */
    public void ekycVerificationWebcall(String colour){
        HashMap senddata =new HashMap();
        senddata.put("command","new");

        senddata.put("phone",String.valueOf(myProfile.myPhone));
        senddata.put("pin",String.valueOf(myProfile.myPin));

        senddata.put("name",sendName);
        senddata.put("icno",icno);
        senddata.put("dob",fullDobFront);
        senddata.put("address",address);
        senddata.put("sex",sex);
        // exp carries doe, while dob above carries fullDobFront rather than dob.
        senddata.put("exp",doe);
        senddata.put("icfront",imagefrontStr);
        senddata.put("icback",imageBackStr);
        senddata.put("colour",colour);

        WebAsyncTaskEkyc asyncTask = new WebAsyncTaskEkyc("https://wallet-api.example/ekyc", senddata, new ResponseListener(){

            @Override
            public void onResponse(httpResponse result) {
                final String serverreturn = result.getResult();

                System.out.println("=== serverreturn icdetails " +  serverreturn);

                // Only an exact "<OK>" reply moves on; any other reply leaves the user on this
                // screen with no message.
                if(serverreturn.equals("<OK>"))
                {

                    runOnUiThread(new Runnable() {
                        public void run() {

                            // alertstatus is called before the dialog and its title and image
                            // views are touched.
                            myAlert.alertstatus();

                            if(!isFinishing()) {
                                myAlert.myalertstatus.show();
                                myAlert.tvTittle.setText("IC Verification submitted");
                                myAlert.imStatus.setImageResource(R.drawable.goodhand);
                            }

                            // After 800 ms the Timer's background thread cancels the timer, so the
                            // task fires once. It then finishes this screen and opens
                            // icSubmittedDetails without animation, and that screen loads the
                            // submitted record from the server.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    finish();

                                    Intent intent = new Intent(icdetails.this, icSubmittedDetails.class);
                                    startActivity(intent);
                                    overridePendingTransition(0,0);
                                }
                            }, 800);
                        }
                    });

                }
                else if(serverreturn.equals("<INVALID>")){
                }
            }

            // Network errors show as a toast unless the activity is already finishing.
            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(!isFinishing()) {
                            Toast.makeText(icdetails.this, error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        asyncTask.execute();

    }

    /**
     * Same toolbar setup as the other eKYC screens: no title, and a tinted R.drawable.back as the
     * up indicator.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){
            case android.R.id.home:
                // Up closes this screen and opens settingsAct, so the scanned data shown here is
                // dropped.
                finish();
                startActivity(new Intent(this, settingsAct.class));
                overridePendingTransition(0,0);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
