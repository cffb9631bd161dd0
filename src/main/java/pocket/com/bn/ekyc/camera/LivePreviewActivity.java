/*
 * Drives a two-pass identity card scan over a live camera preview using ML Kit text recognition. A
 * "flag" extra picks the mode. In "scanFront" mode the inner processor reads the front of the card
 * (IC number, birth date, name, gender, address) from each frame; once every check passes it takes
 * a picture and relaunches this activity in "frontandback" mode, sending the front values as
 * intent extras and the picture through a static field. In "frontandback" mode the processor
 * parses the two machine readable lines on the back and verifies a check digit before capturing;
 * only when the back's number, gender and birth date agree with the front's does it open the
 * details screen with everything collected. The pictureyes field stops later frames from starting
 * another capture once one has been accepted.
 */
package pocket.com.bn.ekyc.camera;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import pocket.com.bn.R;
import pocket.com.bn.ekyc.icdetails;
import pocket.com.bn.ekyc.icverification;
import pocket.com.bn.general_class.alert;

/**
 * Live camera preview that scans the front and back of an identity card with ML Kit text recognition.
 */
public class LivePreviewActivity extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback,
        CompoundButton.OnCheckedChangeListener{

    /**
     * Text of the most recent recognized line on the front side; overwritten for every line, so
     * after a frame it holds only that frame's last line.
     */
    String allText;

    private static final String TAG = "LivePreviewActivity";
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult never compares it, so
     * it only tags the request.
     */
    private static final int PERMISSION_REQUESTS = 1;

    /**
     * Built lazily by createCameraSource and released in onDestroy; startCameraSource nulls it
     * when the preview fails to start, after which takeImage does nothing until a new source is
     * built.
     */
    private CameraSource cameraSource = null;
    private CameraSourcePreview preview;
    private GraphicOverlay graphicOverlay;

    LinearLayout imPanji;
    /**
     * Static so the front picture outlives finish() and the relaunch of this activity for the back
     * side; getBitmapfrontImage lets other classes read it.
     */
    private static Bitmap bitmapfrontImage;
    LinearLayout lyPicturesquare;
    LinearLayout torch;
    alert myAlert;

    TextRecognitionProcessor myTextrecogn;
    Bitmap loadedImage = null;
    /**
     * Becomes true once a capture has been accepted; both onSuccess branches skip parsing while it
     * is true, and the mismatch path in takeImage sets it back to false.
     */
    Boolean pictureyes = false;
    /**
     * The branches below use only two flag values, "scanFront" and "frontandback"; icFront and the
     * *Split fields hold front results, which in back mode are restored from intent extras rather
     * than scanned.
     */
    String flag, icFront = "",nameStr="",namaSplit="",dobSplit="",jantinaSplit="",alamatSplit="",nameSplitRegex="";
    TextView tvicText;
    Bitmap icbitmap;
    String splitText;
    /**
     * Read once in onCreate from the camera-flash system feature; when false the torch button
     * shows a toast instead of switching.
     */
    boolean hasCameraFlash = false;
    /**
     * Current torch state, flipped by each torch tap before switchFlashLight applies it.
     */
    boolean flashOn = false;

    /**
     * idno, nationalityStr, doeStr, dobStr and backGender are filled from the back of the card;
     * frontGender comes from the front scan or the "sex" extra. Address, Dob, Sex and BirthPlace
     * take the text of the line that follows their label on the front.
     */
    String idno, nationalityStr, doeStr, genderStr, dobStr,Address="",Dob="", Sex="",frontGender="", backGender="", BirthPlace="";
    String sexStr;
    /**
     * finalDobFront is the front birth date as DD/MM/YY so it can be compared with dobStr from the
     * back; dobFrontFull keeps the four-digit year.
     */
    String finalDobFront, dobFront, dobFrontFull;
    /**
     * Second copy of the front IC number; checking() requires it to equal icFront before
     * capturing.
     */
    String icFrontduplicate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        setContentView(R.layout.activity_live_preview);

        preview =  findViewById(R.id.preview_view);
        graphicOverlay = (GraphicOverlay) findViewById(R.id.graphic_overlay);
        imPanji = findViewById(R.id.imPanji);
        torch = findViewById(R.id.lytorch);
        tvicText = findViewById(R.id.tvicText);
        lyPicturesquare = findViewById(R.id.lyPicturesquare);

        if (preview == null) {
            Log.d(TAG, "Preview is null");
            System.out.println("=== Preview is null");
        }
        if (graphicOverlay == null) {
            Log.d(TAG, "graphicOverlay is null");
            System.out.println("=== null graphic ");
        }

        flag = getIntent().getExtras().getString("flag"); // createCameraSource reads it
        // Without all manifest permissions no camera source is built here;
        // onRequestPermissionsResult builds it once they are granted, and onResume calls
        // createCameraSource on every resume regardless.
        if (allPermissionsGranted()) {
            createCameraSource();
        } else {
            getRuntimePermissions();
        }

        myAlert = new alert(this);

        toolbar();
        hasCameraFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        // Each tap flips flashOn and pushes the new state to the camera; on a device without a
        // flash only a toast is shown.
        torch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(hasCameraFlash){
                    if (flashOn) {
                        flashOn = false;
                        switchFlashLight(flashOn);

                    } else {
                        flashOn = true;
                        switchFlashLight(flashOn);
                        System.out.println("=== here true");

                    }
                }else{
                    Toast.makeText(getApplicationContext(), "No flash available on your device", Toast.LENGTH_SHORT).show();
                    System.out.println("=== here no flash");

                }

            }
        });

        myTextrecogn = new TextRecognitionProcessor(this);

        flag = getIntent().getExtras().getString("flag");
        System.out.println("=== flag oncreate "+flag);
        // In back mode the front results are restored from the extras and the front picture from
        // the static field, so the back scan can compare against them and forward them to the
        // details screen.
        if(flag.equals("frontandback")){
            icbitmap = bitmapfrontImage;
            icFront = getIntent().getStringExtra("icfront");
            frontGender = getIntent().getStringExtra("sex");
            nameSplitRegex = getIntent().getStringExtra("firstname");
            alamatSplit = getIntent().getStringExtra("address");
            finalDobFront = getIntent().getStringExtra("dobfront");
            dobFrontFull = getIntent().getStringExtra("dobfrontfull");
            System.out.println("=== flag icbitmap "+icbitmap);
            System.out.println("=== flag checkout "+flag);
            System.out.println("=== flag icFront "+icFront);
            System.out.println("=== flag alamatSplit "+alamatSplit);


        }

        // In scanFront mode icbitmap is still null here, so this clears any front picture left
        // from an earlier scan; in frontandback mode it writes back the value just read.
        bitmapfrontImage = icbitmap;

    }
    /**
     * Whatever the checked state, asks an existing source for the back-facing camera, or builds a
     * new source when there is none, then stops and restarts the preview so the change takes
     * effect.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG, "Set facing");
        if (cameraSource != null) {
                cameraSource.setFacing(CameraSource.CAMERA_FACING_BACK);

        }else {
            cameraSource = new CameraSource(this, graphicOverlay);
        }

        preview.stop();
        startCameraSource();
    }

    /**
     * Returns the front picture captured in scanFront mode, or null if none has been captured
     * since the last scanFront onCreate.
     */
    public static Bitmap getBitmapfrontImage() {
        return bitmapfrontImage;
    }

    /**
     * Reuses an existing source but installs a new TextRecognitionProcessor on every call, which
     * happens from onResume as well as after permissions are granted. It also sets the guide views
     * by flag: front mode shows the square frame and "FRONT IC", back mode the other panel and
     * "BACK IC".
     */
    private void createCameraSource() {
        if (cameraSource == null) {
            cameraSource = new CameraSource(this, graphicOverlay);
        }
        Log.i(TAG, "Using on-device Text recognition Processor");
        cameraSource.setMachineLearningFrameProcessor(new TextRecognitionProcessor(LivePreviewActivity.this));
        System.out.println("=== live preview here ");

        if(flag.equals("scanFront")){

                imPanji.setVisibility(View.GONE);
                lyPicturesquare.setVisibility(View.VISIBLE);
                tvicText.setText("FRONT IC");


        }else if(flag.equals("frontandback")){

                imPanji.setVisibility(View.VISIBLE);
                lyPicturesquare.setVisibility(View.GONE);
                tvicText.setText("BACK IC");

        }


    }

    /**
     * Start failures are logged instead of thrown; the source is released and nulled so later
     * calls skip it until createCameraSource builds a new one.
     */
    private void startCameraSource() {
        if (cameraSource != null) {
            try {
                if (preview == null) {
                    Log.d(TAG, "resume: Preview is null");
                }
                if (graphicOverlay == null) {
                    Log.d(TAG, "resume: graphOverlay is null");
                }
                preview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Rebuilding on every resume attaches a fresh recognition processor before the preview
        // starts again.
        createCameraSource();
        startCameraSource();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops only the preview; the source itself is kept and released in onDestroy.
        preview.stop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraSource != null) {
            cameraSource.release();
        }
    }

    /**
     * A non-static inner class, so its callbacks read and write the activity's fields directly:
     * flag, pictureyes, the front and back results, and takeImage. Fields declared inside it
     * (label flags, check flags, working strings) persist from one recognized frame to the next
     * for as long as this processor instance stays installed.
     */
    public class TextRecognitionProcessor extends VisionProcessorBase<Text> {

        private static final String TAG = "TextRecProcessor";

        private final TextRecognizer textRecognizer;
        LivePreviewActivity myLivepreview;


        public TextRecognitionProcessor(Context context) {
            super(context);
            // Latin-script recognizer with default options; stop() closes it.
            textRecognizer = TextRecognition.getClient(com.google.mlkit.vision.text.latin.TextRecognizerOptions.DEFAULT_OPTIONS);
            myLivepreview = new LivePreviewActivity();

        }

        @Override
        public void stop() {
            // The recognizer is closed after the base class stops, so this instance must not
            // process further images.
            super.stop();
            textRecognizer.close();
        }

        @Override
        protected Task<Text> detectInImage(InputImage image) {
            return textRecognizer.process(image);
        }


        /**
         * Label flags: a line containing a label such as TARIKHLAHIR raises one, and the next line
         * processed is taken as that label's value and lowers it again.
         */
        boolean isAddress, isDob, isSex, isBirthPlace;

        @Override
        protected void onSuccess(@NonNull Text text, @NonNull GraphicOverlay graphicOverlay) {
            Log.d(TAG, "On-device Text detection successful");
            // In back mode the parse runs two seconds after the frame, posted to a Handler on the
            // calling thread's looper, and is skipped if a capture was accepted in the meantime;
            // the runnable keeps this frame's text.
            if (flag.equals("frontandback")) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if(!pictureyes){

                            logExtrasForTesting(text);

                        }
                    }
                }, 2000);

            }else if(flag.equals("scanFront")){

                if(!pictureyes){
                    logExtrasForTesting1(text);

                }
            }
        }

        /**
         * Reset for every recognized back line; identityNumber is copied to idno when line one
         * matches.
         */
        String sex = "",  identityNumber= "";
        String allLine,allLine1,allLine2, allLineic1, allLineicduplicate, allLinefront, allLinefront1;
        /**
         * valid, valid1 and valid2 are set by the front parser when an IC number, a birth date and
         * the duplicate IC copy are seen; nothing in this class sets them back to false, so a
         * value seen in an earlier frame still counts.
         */
        Boolean valid = false, valid1 = false, valid2 = false;

        // Reads the machine readable zone on the back of the card and checks it before taking the picture.
        private void logExtrasForTesting(Text text) {

            List<String> lines = new ArrayList<>();
            List<String> charArr = new ArrayList<>();

            for (Text.TextBlock block : text.getTextBlocks()) {

                System.out.println("=== e text "+text.getText());

                for (Text.Line line : block.getLines()) {

                    System.out.println("=== e line "+line.getText());
                    lines.add(line.getText().replaceAll("\\s+", ""));
                    String[] final_1 = new String[7];
                    String[] final_2 = new String[13];

                    sex = "";
                    identityNumber = "";

                    System.out.println("=== Line text is: " + line.getText());

                    allLine = line.getText();
                    allLine = allLine.replace(" ", "");
                    // allLine1 swaps letters often misread for digits (O and D to 0, S to 5) and
                    // allLine2 swaps 1 for I; both are appended to lines after the
                    // whitespace-stripped text.
                    allLine1 = allLine.replace("O", "0").replace("D","0").replace("S","5");
                    allLine2 = allLine.replace("1", "I");
                    System.out.println("=== allline " + allLine);
                    lines.add(allLine1);
                    lines.add(allLine2);


                    if (!lines.isEmpty()) {
                        System.out.println("=== daline "+lines);
                        // Each line adds exactly three entries, so these last three are the
                        // current line's variants; Math.max keeps the start at zero if fewer
                        // existed. daLines.get(0) is therefore the line with all whitespace
                        // removed, and both patterns below test that string.
                        List<String> daLines = lines.subList(Math.max(lines.size() - 3, 0), lines.size());

                        byte[] cs;
                        byte checkSum = 0;
                        String line1Chk,line2Chk;
                        String countryCode = "";
                        String dob = "";
                        String doe = "";

                        // Line-one layout: two-character document type, three-letter country, nine
                        // characters holding the number, one digit, then 5 to 15 filler or
                        // optional characters. Pattern.matches must cover the whole string, so at
                        // least 20 characters exist and every substring below is in range.
                        if (Pattern.matches("([A|C|I][A-Z0-9<]{1})([A-Z]{3})([A-Z0-9<]{9})([0-9]{1})([A-Z0-9<]{5,15})", daLines.get(0))) {

                            System.out.println("=== im line1 " + daLines.get(0));
                            int len = daLines.get(0).length();

                            // Example "IDXYZ5112345678<<<<<": type "ID", country "XYZ", prefix
                            // "51", number "123456", final_1[5] "7" (last of the nine), final_1[3]
                            // "8", final_1[4] "<<<<<", giving idno "51-123456" and line1Chk "518".
                            final_1[0] = daLines.get(0).substring(0, 2);   // 2 document type ID
                            final_1[1] = daLines.get(0).substring(2, 5);// 3 country code
                            final_1[2] = daLines.get(0).substring(5, 7);// 2 identity number prefix

                            final_1[6] = daLines.get(0).substring(7, 13);// 6 identity number
                            final_1[5] = daLines.get(0).substring(13, 14);// 1 check number
                            final_1[3] = daLines.get(0).substring(14, 15);// 1
                            final_1[4] = daLines.get(0).substring(15, len );   // 5~  Optional data field 1

                            System.out.println("=== Group 1 = " + Arrays.toString(final_1));
                            System.out.println("=== Group 3 = " + final_1[3]);

                            // Swapping O to 0 in the prefix lets a misread letter still yield a
                            // digit prefix that can equal icFront from the front, whose form is
                            // NN-NNNNNN.
                            identityNumber = final_1[2].trim().replace("O", "0") + "-" + final_1[6].trim();
                            idno = identityNumber;
                            System.out.println("=== pick idno "+idno);

                            countryCode = final_1[1].trim();
                            nationalityStr = countryCode;

                            cs = final_1[3].trim().getBytes();

                            System.out.println("=== 1. Identity Num = " + identityNumber);
                            System.out.println("=== 1. Country = " + countryCode);
                            System.out.println("=== 1. CS = " + Arrays.toString(cs));

                            // Prefix plus the line's single digit; this is the checksum input when
                            // line one matches.
                            line1Chk = final_1[2]+ final_1[3];

                            System.out.println("=== cs line one "+line1Chk);

                        }else {

                            System.out.println("=== wrong line one");

                            line1Chk ="";
                        }

                        // Line-two layout, exactly 30 characters: birth YYMMDD, a digit, sex (M,
                        // F, X or <), expiry YYMMDD, a digit, three letters, eleven optional
                        // characters and a final digit.
                        if (Pattern.matches("([0-9]{6})([0-9]{1})([M|F|X|<]{1})([0-9]{6})([0-9]{1})([A-Z]{3})([A-Z0-9<]{11})([0-9]{1})", daLines.get(0))) {

                            System.out.println("=== im line2 " + daLines.get(0));
                            // Example "9001021F3001015XYZ<<<<<<<<<<<6": birth "90","01","02",
                            // digit "1", sex "F", expiry "30","01","01", digit "5", letters "XYZ",
                            // final digit "6".
                            final_2[0] = daLines.get(0).substring(0, 2);  //2 YY year

                            final_2[8] = daLines.get(0).substring(2, 4); //2 MM month
                            final_2[9] = daLines.get(0).substring(4, 6); //2 DD day
                            final_2[1] = daLines.get(0).substring(6, 7); // 1
                            final_2[2] = daLines.get(0).substring(7, 8); // gender
                            final_2[3] = daLines.get(0).substring(8, 10);  // 2 year of expry
                            final_2[10] = daLines.get(0).substring(10, 12); // 2 MM mo
                            final_2[11] = daLines.get(0).substring(12, 14); // 2 DD day
                            final_2[4] = daLines.get(0).substring(14, 15); //1
                            final_2[5] = daLines.get(0).substring(15, 18);  //country code
                            final_2[6] = daLines.get(0).substring(18, 29);     // optional data
                            final_2[7] = daLines.get(0).substring(29, 30);     // check digit

                            System.out.println("=== Group 2 = " + Arrays.toString(final_2));

                            System.out.println("=== group2[0] = " + final_2[0]);
                            System.out.println("=== group2[1] = " + final_2[1]);
                            System.out.println("=== group2[2] = " + final_2[2]);
                            System.out.println("=== group2[4] = " + final_2[4]);
                            System.out.println("=== group2[7] = " + final_2[7]);

                            // Day/month/two-digit year, e.g. "02/01/90"; the same shape as
                            // finalDobFront, so takeImage can compare them with equals.
                            dob = final_2[9] + "/" + final_2[8] + "/" + final_2[0];
                            dobStr = dob;
                            System.out.println("=== test dobStr "+dobStr);
                            cs = final_2[1].getBytes();
                            sex = final_2[2];
                            sexStr = sex;
                            System.out.println("=== test sexstr "+sexStr);
                            // Only F and M map to a gender word; X or < leave backGender at its
                            // previous value, which is "" on a fresh activity.
                            if(sexStr.equals("F")){
                                backGender = "Female";
                                System.out.println("=== gen backGender "+backGender);
                            }else if(sexStr.equals("M")){
                                backGender = "Male";
                            }
                            // The expiry year is always written as 20YY, e.g. "01/01/2030" for the
                            // example above.
                            doe = final_2[11] + "/" + final_2[10] + "/20" + final_2[3];
                            doeStr = doe;
                            System.out.println("=== test doeStr "+doeStr);
                            countryCode = final_2[4];
                            cs = countryCode.getBytes();
                            // The pattern guarantees a single digit here, so parseByte gives 0 to
                            // 9; when line two does not match, checkSum keeps its initial 0.
                            checkSum = Byte.parseByte((final_2[7]));

                            System.out.println("=== checksum group7 " + Integer.parseInt(final_2[7]));

                            // For the example this is "90" + "1" + "30" + "5" = "901305".
                            line2Chk = final_2[0] +final_2[1] +final_2[3]+final_2[4];

                            System.out.println("=== cs linetwo "+line2Chk);
                            System.out.println("=== cs sex "+sex);

                        }else {

                            System.out.println("=== wrong line rwo");

                            line2Chk = "";
                        }

                        // Checksum input for this line; empty when neither pattern matched.
                        String checksumLine = line1Chk +line2Chk ;
                        System.out.println("=== cs checksumline "+checksumLine);
                        System.out.println("=== cs checkSum "+checkSum);
                        System.out.println("=== cs Is this valid IC? : "+ isValid(checksumLine, Integer.parseInt(String.valueOf(checkSum))) );

                        System.out.println("=== valid here top " + valid);

                        // A picture is requested only when a checksum input exists and its
                        // weighted sum mod 10 equals checkSum; otherwise the next line or frame is
                        // tried.
                        if(!checksumLine.isEmpty() && isValid(checksumLine, Integer.parseInt(String.valueOf(checkSum)))){
                                takeImage();
                        }else{
                            System.out.println("=== try test not taking image");
                        }

                    }else{
                        System.out.println("=== try test takepicture");
                    }
                }
            }

        }

        // Reads the front of the card: IC number, date of birth, name, gender and address.
        private void logExtrasForTesting1(Text text) {

            List<String> lines = new ArrayList<>();
            StringBuilder sb = new StringBuilder();

            for (Text.TextBlock block : text.getTextBlocks()) {

                System.out.println("=== e text "+text.getText());

                for (Text.Line line : block.getLines()) {
                    // allText is the raw line; allLinefront drops spaces for the date test, while
                    // allLineic1 keeps spaces but swaps O and D to 0 and S to 5, so "5S-12O456"
                    // becomes "55-120456".
                    allText = line.getText();
                    allLinefront = line.getText();
                    allLinefront = allLinefront.replace(" ", "");
                    allLinefront1 = allLinefront.replace("O", "0").replace("D","0").replace("S","5");
                    allLineic1 = line.getText().replace("O", "0").replace("D","0").replace("S","5");
                    allLineicduplicate = line.getText().replace("O", "0").replace("D","0").replace("S","5");

                    // Whole-line match of NN-NNNNNN such as "51-123456"; spaces are not removed
                    // first, so "51 - 123456" does not match.
                    if(Pattern.matches("[0-9]{2}[-]{1}[0-9]{6}", allLineic1)){
                        System.out.println("=== front allLineic1 "+allLineic1);
                        icFront = allLineic1;

                        if(icFront!=null){
                            valid = true;
                            System.out.println("=== front icFront "+icFront);
                        }

                    }
                    // Whole-line match of DD-MM-YYYY after removing spaces; the substrings below
                    // split "02-01-1990" into "02", "01", "19", "90", giving finalDobFront
                    // "02/01/90" and dobFrontFull "02/01/1990".
                    if(Pattern.matches("[0-9]{2}[-]{1}[0-9]{2}[-]{1}[0-9]{4}", allLinefront)){
                        System.out.println("=== front allLinefront "+allLinefront);
                        dobFront = allLinefront;

                        if(dobFront!=null) {
                            String ybirthWeb = dobFront.substring(0,2);
                            String hyphenWeb = dobFront.substring(2, 3);
                            String mbirthWeb = dobFront.substring(3,5);
                            String hyphenWeb2 = dobFront.substring(5, 6);
                            String ybirthWeb2 = dobFront.substring(6,8);
                            String ybirthWeb22 = dobFront.substring(8,10);

                            finalDobFront = ybirthWeb+"/"+mbirthWeb+"/"+ybirthWeb22;
                            dobFrontFull = ybirthWeb+"/"+mbirthWeb+"/"+ybirthWeb2+ybirthWeb22;
                            valid1 = true;
                            System.out.println("=== dob front dobFront "+finalDobFront);


                        }
                    }
                    if(Pattern.matches("[0-9]{2}[-]{1}[0-9]{6}", allLineicduplicate)){
                        System.out.println("=== front allLineicduplicate "+allLineicduplicate);
                        icFrontduplicate = allLineicduplicate;

                        if(icFrontduplicate!=null){
                            valid2 = true;
                            System.out.println("=== front icFront "+icFront);
                        }

                    }

                    // Every line is appended to sb with a trailing space, so nameStr grows to the
                    // frame's whole text in reading order, which the label splitting below works
                    // on.
                    lines.add(allText.replaceAll("\\s+", ""));
                    sb.append(allText).append(" ");
                    System.out.println("=== depan sb " + sb);
                    nameStr = String.valueOf(sb);

                    // Value flags are checked before label detection below, so a label line raises
                    // its flag and the value is taken from the next line processed, which may be
                    // the first line of the next block.
                    if(isAddress){
                        Address = allText;
                        isAddress = false;

                    }

                    if(isDob){
                        Dob = allText;
                        isDob = false;

                    }

                    if(isSex){
                        Sex = allText;
                        genderStr = Sex;
                        // Female needs the text to equal "PEREMPUAN" exactly, while Male accepts
                        // "LELAKI" and two partial or spaced forms; any other text leaves
                        // frontGender unchanged.
                        if(genderStr.equals("PEREMPUAN")){
                            frontGender = "Female";
                            System.out.println("=== gen frontgender "+frontGender);
                        }else if(genderStr.contains("LELAKI") || genderStr.contains("LELAK") ||genderStr.contains("LE LAKI")){
                            System.out.println("=== gen frontgender "+frontGender);
                            frontGender = "Male";
                        }

                        isSex = false;

                    }

                    if (isBirthPlace){
                        BirthPlace = allText;
                        isBirthPlace = false;
                    }


                    // Labels are matched with spaces removed, and at most one flag is raised per
                    // line, in this order of precedence.
                    if(allText.replaceAll("\\s+", "").contains("TARIKHLAHIR") && !isDob)
                    {
                        isDob = true;
                    }else if (allText.replaceAll("\\s+", "").contains("JANTINA") && !isSex) {
                        isSex = true;
                    }else if (allText.replaceAll("\\s+", "").contains("NEGERITEMPATLAHIR") && !isBirthPlace) {
                        isBirthPlace = true;
                    }

                }

            }

                // checking runs before splitMethod in this call, so the name, gender, birth date
                // and address split fields it tests come from the previous frame's text.
                checking();

                // Rewrites the joined text into "<and>KEY<eq>value" segments for splitMethod.
                // Misspelling repairs must run before the TARIKH LAHIR marker replacement; the
                // regex turns "ARIKH" without a leading T, or "TARIKH" not followed by " LAHIR",
                // into the full label. Status words such as LELAKI and the citizenship phrases are
                // removed so they do not end up inside a value. Example: "NAMA ALI ALAMAT JALAN 1
                // " becomes "<and>NAMA<eq> ALI <and>ALAMAT<eq> JALAN 1 ".
                splitText = nameStr.replace("KAD PENGENALAN", "")
                        .replace("NAMA", "<and>NAMA<eq>")
                        .replace("TARIKO", "TARIKH LAHIR")
                        .replaceAll("(?<!T)ARIKH|TARIKH(?! LAHIR)", "TARIKH LAHIR")
                        .replace("TARIH LAR","TARIKH LAHIR")
                        .replaceAll("TARIK(?!H)","TARIKH LAHIR")
                        .replace("TARIGH","TARIKH LAHIR")
                        .replace("ARIGH","TARIKH LAHIR")
                        .replace("TARIIGH","TARIKH LAHIR")
                        .replace("TARIKH LAHIR", "<and>TARIKHLAHIR<eq>")
                        .replace("ALAMAT", "<and>ALAMAT<eq>")
                        .replace("AL AMAT", "<and>ALAMAT<eq>")
                        .replace("AMAAT", "<and>ALAMAT<eq>")
                        .replace("JANTINA", "<and>JANTINA<eq>")
                        .replace("JANT INA","<and>JANTINA<eq>")
                        .replace("JANTN","<and>JANTINA<eq>")
                        .replace("LELAKI", "")
                        .replace("LELAK", "")
                        .replace("WARGANEGARA", "")
                        .replace("WARGANEGARA", "")
                        .replace("WARGANEGARA", "")
                        .replace("PAS MGREsEN", "")
                        .replace("PAS IMIGRESEN", "")
                        .replace("PAS DGRESE","")
                        .replace("PENDUDUK TETAP", "")
                        .replace("PENOUDOK ETAP", "")
                        .replace("ENOUOOKTETAP", "");

                System.out.println("=== splittext "+splitText);

                System.out.println("=== namestr " + nameStr);

                splitMethod(splitText);

            System.out.println("=== depan Da Front Ic Line array " + Arrays.toString(lines.toArray()));

            System.out.println("=== depan address " + Address);
            System.out.println("=== depan DOB : " + Dob);
            System.out.println("=== depan sex : " + Sex);
            System.out.println("=== depan Birth Place : " + BirthPlace);
            System.out.println("=== gen jantinaSplit : " + jantinaSplit);

        }

        /**
         * Splits on "<and>", then on "<eq>", and stores the text after the marker for the four
         * known keys. Keys are compared exactly and values keep their surrounding spaces, e.g.
         * namaSplit " ALI "; a later segment with the same key overwrites an earlier one, and the
         * leading empty segment is ignored.
         */
        public void splitMethod(final String str) {

            String[] arrOfStr = str.split("<and>", -1);

            for (String a : arrOfStr) {

                String[] arrswitch = a.split("<eq>", -1);

                if (arrswitch[0].equals("NAMA")) {
                    namaSplit = arrswitch[1];
                    System.out.println("=== + namaSplit: " + namaSplit);

                } else if (arrswitch[0].equals("TARIKHLAHIR")) {
                    dobSplit = arrswitch[1];
                    System.out.println("=== dobsplit: " + dobSplit);

                } else if (arrswitch[0].equals("JANTINA")) {
                    jantinaSplit = arrswitch[1];
                    System.out.println("=== jantinaSplit: " + jantinaSplit);

                } else if (arrswitch[0].equals("ALAMAT")) {
                    alamatSplit = arrswitch[1];
                    System.out.println("=== alamatSplit: " + alamatSplit);

                }
            }

            // nameSplitRegex takes the name only when it consists of capital letters, spaces,
            // newlines, the right single quote and @; otherwise it keeps its previous value. " ALI
            // " passes, "ALI 2" does not.
            String mypattern = "^[A-Z\\n \u2019@]+$";

            if(Pattern.matches(mypattern, namaSplit)){

                nameSplitRegex = namaSplit;

            }


        }


        /**
         * Needs all three front flags, a matching duplicate IC, a non-empty finalDobFront and the
         * split name, gender and birth date. IC numbers containing "51-" must also have an
         * address, others a recognised front gender instead. When everything holds it requests a
         * picture; otherwise nothing changes and a later frame tries again.
         */
        public void checking(){
            if(icFront.contains("51-")) {

                if (valid && valid1 && valid2){

                        if (!nameSplitRegex.isEmpty() && !jantinaSplit.isEmpty() && !dobSplit.isEmpty() && !alamatSplit.isEmpty()
                                && icFront.equals(icFrontduplicate) && !finalDobFront.isEmpty()) {


                            System.out.println("=== valid front "+valid);
                            System.out.println("=== front bergabung "+icFront+", "+icFrontduplicate);
                            System.out.println("=== check green");

                            takeImage();
                        }else {
                            System.out.println("=== front return");
                        }

                }else {
                    System.out.println("=== front return");
                }
            }else {


                if (valid && valid1 && valid2){

                    if (!nameSplitRegex.isEmpty() && !jantinaSplit.isEmpty() && !dobSplit.isEmpty()
                            && icFront.equals(icFrontduplicate) &&!frontGender.isEmpty() && !finalDobFront.isEmpty()) {

                        System.out.println("=== try testvalid front "+valid);
                        System.out.println("=== try test bergabung "+ icFront+", "+icFrontduplicate);
                        System.out.println("=== try test icFront "+icFrontduplicate);
                        System.out.println("=== try test icFrontduplicate "+icFrontduplicate);
                        System.out.println("=== gen test frontGender "+frontGender);
                        System.out.println("=== dob finalDobFront "+finalDobFront);
                        System.out.println("=== check non green");
                        takeImage();
                    }else {
                        System.out.println("=== front return");
                    }

                }else {
                    System.out.println("=== front return");
                }


            }


        }

        /**
         * Maps A to Z to 10 to 35, digits to their value and any other byte such as '<' to 0,
         * multiplies each by repeating weights 7, 3, 1 and returns the sum mod 10. The offset only
         * picks which weight comes first (offset 3 is the same as 0); bytes are always read from
         * index 0 up to length. Example "901305": 63+0+1+21+0+5 = 90, result 0.
         */
        public byte computeChecksum(byte[] data, int offset, int length) {

            byte weight[] = new byte[]{7, 3, 1};
            int value;

            int sum = 0;
            byte date;

            for (int idx = 0; idx < length; idx++) {

                if (data[idx] >= 'A' && data[idx] <= 'Z') {
                    value = data[idx] - 'A' + 10;
                    date = (byte) value;
                } else if (data[idx] >= '0' && data[idx] <= '9') {
                    value = data[idx] - '0';
                    date = (byte) value;
                } else {
                    date = 0;
                }

                sum += date * weight[(idx + offset) % 3];
            }

            return (byte) (sum % 10);
        }

        /**
         * Passes the string's length and offset 3, so the whole line is weighted starting at 7;
         * true when the result equals digit, e.g. "518" gives 35+3+8 = 46, so only digit 6
         * matches.
         */
        public boolean isValid(String line, int digit) {
            byte[] line1 = line.getBytes();
            byte daCheckSum = computeChecksum(line1, 3, line.length());
            System.out.println("=== cs checksum isvalid "+digit);
            System.out.println("=== cs daCheckSum isvalid "+daCheckSum);

            boolean match;

            System.out.println("=== cs lineToCheck isvalid "+line);
            match = (daCheckSum % 10) == digit;

            return match;
        }



        @Override
        protected void onFailure(@NonNull Exception e) {
            // Failures only log a warning; no state changes, so a later frame can still succeed.
            Log.w(TAG, "Text detection failed." + e);
        }
    }

    /**
     * Uses the legacy Camera flash modes: TORCH keeps the light on continuously while status is
     * true, OFF turns it off.
     */
    public void switchFlashLight(boolean status) {

        cameraSource.setFlashMode(status ? Camera.Parameters.FLASH_MODE_TORCH: Camera.Parameters.FLASH_MODE_OFF);

    }

    /**
     * Permissions come from the app manifest through PackageInfo; a lookup failure, or none
     * declared, yields an empty array, which makes allPermissionsGranted return true.
     */
    private String[] getRequiredPermissions() {
        try {
            PackageInfo info =
                    this.getPackageManager()
                            .getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] ps = info.requestedPermissions;
            if (ps != null && ps.length > 0) {
                return ps;
            } else {
                return new String[0];
            }
        } catch (Exception e) {
            return new String[0];
        }
    }

    private boolean allPermissionsGranted() {
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only permissions not yet granted are requested, under PERMISSION_REQUESTS; when none are
     * missing no dialog is shown.
     */
    private void getRuntimePermissions() {
        List<String> allNeededPermissions = new ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(this, permission)) {
                allNeededPermissions.add(permission);
            }
        }

        if (!allNeededPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(
                    this, allNeededPermissions.toArray(new String[0]), PERMISSION_REQUESTS);
        }
    }

    /**
     * Ignores the request code and results and re-checks every permission itself; the camera
     * source is built only if all are now granted.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "Permission granted!");
        if (allPermissionsGranted()) {
            createCameraSource();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Permission granted: " + permission);
            return true;
        }
        Log.i(TAG, "Permission NOT granted: " + permission);
        return false;
    }

    public LivePreviewActivity() {
    }

    /**
     * Does nothing without a camera source. The callback decodes the JPEG bytes, re-encodes the
     * bitmap as JPEG at quality 50 for the intent extra, then acts on flag, posting all UI and
     * activity changes with runOnUiThread. Any exception inside the callback is printed and the
     * capture is dropped.
     */
    private void takeImage() {
        if (cameraSource != null) {
            System.out.println("=== takeimage here ");
            try {
                cameraSource.takePicture(null, new CameraSource.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data) {
                        try {

                            loadedImage = BitmapFactory.decodeByteArray(data, 0, data.length);
                            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 50, bos);

                            if(flag.equals("frontandback")){
                                // The back number must equal the front IC (e.g. "51-123456"), an
                                // expiry must have been read, the gender words must agree
                                // ("Female" from F and from PEREMPUAN), and the DD/MM/YY birth
                                // dates must be equal.
                                if(idno!=null && idno.equals(icFront) && doeStr!=null && !doeStr.isEmpty()
                                        && (frontGender.equals(backGender)) && (finalDobFront.equals(dobStr))){

                                    // Set before the UI runnable so frames arriving in the
                                    // meantime are skipped.
                                    pictureyes = true;

                                    runOnUiThread(new Runnable() {

                                        public void run() {
                                            // Finishing before starting the details screen removes
                                            // this scanner from the back stack; the extras carry
                                            // both sides' results and the compressed picture.
                                            finish();
                                            Intent myIntent = new Intent(getApplicationContext(), icdetails.class);
                                            myIntent.putExtra("icno", idno);
                                            myIntent.putExtra("flag", flag);
                                            myIntent.putExtra("sex", backGender);
                                            myIntent.putExtra("nationality", nationalityStr);
                                            myIntent.putExtra("doe", doeStr);
                                            myIntent.putExtra("dob", dobStr);
                                            myIntent.putExtra("byteArray", bos.toByteArray());
                                            myIntent.putExtra("icfront", icFront);
                                            myIntent.putExtra("dobfront", finalDobFront);
                                            myIntent.putExtra("firstname", nameSplitRegex);
                                            myIntent.putExtra("jantina", frontGender);
                                            myIntent.putExtra("address", alamatSplit);
                                            myIntent.putExtra("dobfrontfull", dobFrontFull);

                                            System.out.println("=== back sex "+backGender);
                                            System.out.println("=== back jantina "+frontGender);
                                            System.out.println("=== check back icno "+idno);
                                            System.out.println("=== check front icfront "+icFront);
                                            System.out.println("=== back icbitmap "+icbitmap);
                                            System.out.println("=== back flag "+flag);
                                            System.out.println("=== back firstname "+nameSplitRegex);
                                            System.out.println("=== front alamatSplit "+alamatSplit);
                                            startActivity(myIntent);
                                        }
                                    });


                                }else{
                                    // On a mismatch the unmatching-IC alert is shown and scanning
                                    // halts: camera and preview are stopped and hidden, and
                                    // pictureyes returns to false.
                                    runOnUiThread(new Runnable() {

                                        public void run() {

                                            myAlert.alertunmatchingic();
                                            myAlert.myalertunmatchingic.show();
                                            pictureyes = false;
                                            cameraSource.stop();
                                            preview.stop();
                                            preview.setVisibility(View.GONE);
                                            graphicOverlay.setVisibility(View.GONE);


                                        }});
                                }


                            }else if(flag.equals("scanFront")){

                                // Set at once so no second front capture starts while the relaunch
                                // is pending.
                                pictureyes = true;
                                icbitmap = loadedImage; // the front picture, which bitmapfrontImage carries on

                                runOnUiThread(new Runnable() {

                                    public void run() {

                                        // The flag is switched before the intent is built so the
                                        // new instance opens in back mode.
                                        flag ="frontandback";
                                        System.out.println("=== flag frontandback "+flag);
                                        finish();

                                        // Relaunches this activity for the back side. These extra
                                        // keys must match the ones onCreate reads for the
                                        // "frontandback" flag. The picture itself is too large for
                                        // an intent, so it stays in bitmapfrontImage.
                                        Intent myIntent = new Intent(getApplicationContext(), LivePreviewActivity.class);
                                        myIntent.putExtra("icfront",icFront);
                                        myIntent.putExtra("flag", flag);
                                        bitmapfrontImage = icbitmap;
                                        myIntent.putExtra("dobfrontfull", dobFrontFull);
                                        System.out.println("=== front icno "+icFront);
                                        myIntent.putExtra("firstname",nameSplitRegex);
                                        myIntent.putExtra("address",alamatSplit);
                                        myIntent.putExtra("sex",frontGender);
                                        myIntent.putExtra("dobfront",finalDobFront);
                                        System.out.println("=== back firstname "+nameSplitRegex);
                                        System.out.println("=== front icbitmap "+icbitmap);
                                        System.out.println("=== front flag "+flag);
                                        System.out.println("=== dob takeimage finalDobFront "+finalDobFront);
                                        startActivity(myIntent);


                                    }});

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                Log.e(TAG, "Unable to take picture.", ex);
            }
        }
    }

    /**
     * Restarts from the front side with only the flag extra, so the new instance begins with empty
     * front results, and its onCreate clears the static front picture.
     */
    public void clickRetake(View view) {

        flag = "scanFront";


        finish();
        Intent myIntent = new Intent(getApplicationContext(), LivePreviewActivity.class);

        myIntent.putExtra("flag",flag);

        startActivity(myIntent);

    }

    /**
     * Fits the longer side to boundBoxInDp and keeps the aspect ratio: 400x200 with 100 gives
     * 100x50, 200x400 gives 50x100, and a square takes the else branch and becomes 100x100. The
     * value goes straight to createScaledBitmap as a pixel size.
     */
    public Bitmap scaleImage(Bitmap bitmap, int boundBoxInDp) {
        // Get the dimensions of the bitmap
        int presetSize = boundBoxInDp;
        Bitmap bm = bitmap;
        int width = bm.getWidth();
        int height = bm.getHeight();

        float ratio = (float) width / height;

        int newWidth, newHeight;

        if(ratio > 1){
            newWidth = presetSize;
            newHeight = (int) (newWidth / ratio);

        }else{
            newHeight = presetSize;
            newWidth = (int) (newHeight * ratio);

        }

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

        return resizedBitmap;
    }

    /**
     * Hides the title, shows the up arrow and tints the back drawable with textColor before using
     * it as the up indicator.
     */
    public void toolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

            Drawable icon = getResources().getDrawable(R.drawable.back);

            icon.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(icon);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation finishes this scanner and opens the verification screen with no
            // transition animation.
            case android.R.id.home: {
                finish();
                startActivity(new Intent(this, icverification.class));

                overridePendingTransition(0, 0);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
