/*
 * Reads a barcode from the camera preview, decrypts its text and sends the user to the next screen
 * based on keywords found in that text. Three payment keywords lead to enterPayAmount with fields
 * parsed by setInputQR. Raw text holding "depositid" triggers a cashier stamp web call whose reply
 * is parsed by setinputdeposit and may store a balance. Anything else vibrates and opens qrscan.
 * onCreateView wires it all up in order: views, detector, camera source, surface callback and
 * detection processor. The camera starts from surfaceCreated, or later from
 * onRequestPermissionsResult once access is granted. A separate gallery path decodes a picked
 * image with ZXing and logs the text.
 */
package pocket.com.bn.newpayment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.camera2.CaptureRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.payment.enterPayAmount;

public class scanner extends Fragment {
    SurfaceView cameraPreview;
    TextView txtResult;
    LinearLayout torch ;
    /**
     * qrcode holds the trimmed raw scanned text and is reused as the query string of the deposit
     * call; decryptStr holds its decrypted form, or the literal text "null" when decryption
     * throws.
     */
    String qrcode,decryptStr;
    security mySecurity;

    LinearLayout lyscanGallery;
    ImageButton imfromGallery;

    private ImageButton toggleButton;
    ScanningIndicator scanningIndicator;
    profileClass myProfileclass;
    generalFunction mygeneralfunction;
    dataClass myDataClass;
    /**
     * myAndroidFile reads the "switch" path, which holds the base server URL, while myBalFile
     * writes the "bal" path after a successful deposit.
     */
    androidFile myAndroidFile,myBalFile;


    BarcodeDetector barcodeDetector;
    CameraSource cameraSource;
    alert myAlert;
    ProgressDialog pdialog;



    /**
     * These fields are scratch state shared between the parsers and the intent or alert builders.
     * A parser only writes the keys present in its input, so an absent key keeps its previous
     * value, which is null before the first parse.
     */
    String flag,myCommand,myBrand,myTerminal,myMID,myAmount,myInvoice,myInvtime,myInvdate,mydbrand,mydref,mydamount,myddate,mydtime,paymentcode,merchantName,depositId,myDate,myTime,myRef;
    String requestId,switchUrl,bal,depoCents,depoAuth,depoTicket,depoMid,depoPin,depoTerm,resultQR;



    // varible to access to camera
    private Camera mCamera;
    private Camera.Parameters parameters;
    CaptureRequest.Builder mPreviewRequestBuilder;
    /**
     * Must equal the literal 1001 tested in onRequestPermissionsResult, because requestPermissions
     * below passes this value and the answer comes back with it.
     */
    final int RequestCameraPermissionID = 1001;
    /**
     * Set once in onCreateView from the package manager; when false, the torch button only shows a
     * toast.
     */
    boolean hasCameraFlash = false;
    boolean flashOn = false;

    /**
     * Handles the answer to the camera request made in surfaceCreated. The preview surface already
     * exists by then, so the camera can start at once. Permission is checked again so start is
     * only reached when access is really held. An IOException from start is printed and the
     * preview stays blank.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1001){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                System.out.println("=== show camera");
                if (ActivityCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)
                    return;
                try {
                    cameraSource.start(cameraPreview.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();

                }

            }
        }
    }




    public scanner() {
        // Required empty public constructor
    }


    public static scanner newInstance(String param1, String param2) {
        scanner fragment = new scanner();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        View view = inflater.inflate(R.layout.fragment_scanner, container, false);
        cameraPreview = (SurfaceView)view.findViewById(R.id.cameraPreview);
        txtResult = (TextView)view.findViewById(R.id.tvDisplay);
        torch=(LinearLayout)view.findViewById(R.id.lytorch);
        toggleButton=(ImageButton)view.findViewById(R.id.imTorch);
        lyscanGallery=(LinearLayout)view.findViewById(R.id.lyscanGallery);
        imfromGallery=(ImageButton) view.findViewById(R.id.imfromGallery);

        myAlert=new alert(getContext());
        // ADJUST_SAME leaves the music volume unchanged, and the flag removes any sound or
        // vibration the system would play for the adjustment.
        AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_SAME, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        // If the constructor throws, mySecurity stays null. The decrypt call at scan time then
        // lands in its catch block, and the code is treated as unrecognised.
        try {
            mySecurity = new security(getActivity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        myDataClass =new dataClass();
        mygeneralfunction=new generalFunction();

        //scanning view
        scanningIndicator= (ScanningIndicator)view.findViewById(R.id.scanningView);
        scanningIndicator.startAnimation();

        // Must run after lyscanGallery is looked up above, since it only attaches the click
        // listener that opens the picker.
        fromGallery();


        // check if the device has flash or not
        hasCameraFlash = getContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);

        // Each tap flips flashOn and passes the new value to switchFlashLight, so the first tap
        // turns the torch on. Without a flash, flashOn never changes.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (hasCameraFlash) {
                    if (flashOn) {
                        flashOn = false;
                        switchFlashLight(flashOn);
                    } else {
                        flashOn = true;
                        switchFlashLight(flashOn);
                        System.out.println("=== here true");
                    }
                } else {
                    Toast.makeText(getActivity(), "No flash available on your device", Toast.LENGTH_SHORT).show();
                    System.out.println("=== here no flash");
                }

            }
        });

        // ALL_FORMATS means any barcode type, not only QR, reaches the processor, and the first
        // item found is used whatever its type.
        barcodeDetector=new BarcodeDetector.Builder(getContext())
                 .setBarcodeFormats(Barcode.ALL_FORMATS) //all format supported
                .build();

        // The camera source feeds preview frames to barcodeDetector. It is configured here but
        // only started once the surface exists.
        cameraSource = new CameraSource.Builder(getContext(),barcodeDetector)
                .setRequestedPreviewSize(800, 480)
                .setRequestedFps(30.0f)// fps 30.0
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                .build();

        // The camera needs a live surface, so starting is tied to surfaceCreated and stopping to
        // surfaceDestroyed. Returning to the screen creates the surface again and restarts the
        // camera through this same callback.
        cameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                try {
                    if (ActivityCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(cameraPreview.getHolder());
                        System.out.println("=== start camera");
                    }else {
                        System.out.println("=== requested");
                        // Calling the fragment's own requestPermissions routes the user's answer
                        // back to this fragment's onRequestPermissionsResult.
                        requestPermissions(new String[]{android.Manifest.permission.CAMERA}, RequestCameraPermissionID);
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                cameraSource.stop();

            }
        });


        // The processor receives each frame's detections. It acts only on the first frame that
        // contains at least one code.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> qrcodes = detections.getDetectedItems();
                System.out.println("=== qrcodes.size() "+qrcodes.size());
                // Empty frames only log their size. On the first non-empty frame the detector is
                // released before the result is handled.
                if(qrcodes.size() != 0)
                {
                    barcodeDetector.release();
                    // Posting to txtResult moves the work onto the UI thread, where the media
                    // player, intents, activity finishing and vibration calls are made.
                    txtResult.post(new Runnable() {
                        @Override
                        public void run() {

                            // When one frame holds several codes, only the one at index 0 is used.
                            qrcode=qrcodes.valueAt(0).displayValue.trim();
                            System.out.println("=== qrcode "+qrcode);
                            hideSoftKeyboard(getActivity());
                            MediaPlayer mp;
                            mp= MediaPlayer.create(getActivity(), R.raw.scan);
                            // The player frees itself when the scan sound completes, so nothing
                            // else has to keep or release it.
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    player.release();
                                }
                            });
                            mp.start();

                            try {
                                System.out.println("=== i be here 3");
                                // Any exception, including one caused by a null mySecurity, sets
                                // decryptStr to "null". That text matches none of the payment
                                // keywords, so control falls to the deposit test on the raw
                                // qrcode.
                                decryptStr = mySecurity.decryptMerchant( qrcode,"MERCHANT_QR_KEY_PLACEHOLDER");

                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                decryptStr = "null";
                            }


                                // The tests use contains and run in order, so the first keyword
                                // found wins. For example, text holding both "payfix" and
                                // "paydabill" takes the payfix branch. setInputQR must run before
                                // the extras are read, because it fills myBrand, myTerminal and
                                // the other fields.
                                if (decryptStr.contains("payunbill")) {

                                    flag="payunbill";
                                    setInputQR(decryptStr);
                                    // Finishing the host activity drops the scanner from the back
                                    // stack, so going back from the amount screen does not return
                                    // here.
                                    getActivity().finish();
                                    Intent intent=new Intent(getActivity(), enterPayAmount.class);
                                    intent.putExtra("flag",flag);
                                    intent.putExtra("brand",myBrand);
                                    intent.putExtra("terminal",myTerminal);
                                    intent.putExtra("mid",myMID);
                                    // For this keyword the amount is passed as an empty string, so
                                    // the next screen receives no preset amount.
                                    intent.putExtra("amount","");
                                    intent.putExtra("paymentcode",paymentcode);

                                    startActivity(intent);

                                }else if (decryptStr.contains("payfix")) {

                                    flag="payfix";
                                    setInputQR(decryptStr);
                                    getActivity().finish();
                                    Intent intent=new Intent(getActivity(), enterPayAmount.class);
                                    intent.putExtra("flag",flag);
                                    intent.putExtra("brand",myBrand);
                                    System.out.println("=== mybrand payfix "+myBrand);
                                    intent.putExtra("terminal",myTerminal);
                                    intent.putExtra("mid",myMID);
                                    // Unlike payunbill, this branch passes the amount parsed from
                                    // the code.
                                    intent.putExtra("amount", myAmount);
                                    intent.putExtra("paymentcode",paymentcode);
                                    startActivity(intent);



                                } else if (decryptStr.contains("paydabill")) {
                                System.out.println("=== dabill decrypt "+decryptStr);
                                    // The flag sent on is "paybill", not the keyword that matched.
                                    // The brand value is sent under both "brand" and "merchant",
                                    // and the invoice number, date and time are added.
                                    flag = "paybill";
                                    setInputQR(decryptStr);
                                    getActivity().finish();
                                    Intent intent = new Intent(getActivity(), enterPayAmount.class);
                                    intent.putExtra("flag", flag);
                                    intent.putExtra("brand", myBrand);
                                    intent.putExtra("merchant", myBrand);
                                    intent.putExtra("terminal", myTerminal);
                                    intent.putExtra("mid", myMID);
                                    intent.putExtra("amount", myAmount);
                                    intent.putExtra("invtime", myInvtime);
                                    intent.putExtra("invdate", myInvdate);
                                    intent.putExtra("invno", myInvoice);
                                    intent.putExtra("paymentcode", paymentcode);
                                    System.out.println("=== dabill mybrand "+ myBrand);
                                    System.out.println("=== dabill paymentcode "+ paymentcode);
                                    System.out.println("=== dabill flag "+ flag);
                                    startActivity(intent);
                                }
                                else if (qrcode.contains("depositid")) {
                                System.out.println("=== aku masuk deposit");
                                System.out.println("=== read contain from qr: "+qrcode);

                                cashierStampWebCall();


                                } else {
                                    System.out.println("=== vibrate fail scan");

                                    // Both branches vibrate for 500 ms and then open qrscan.
                                    // VibrationEffect exists from API 26, so older devices use the
                                    // plain millisecond overload.
                                    Vibrator vibrator = (Vibrator) getActivity().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    if (Build.VERSION.SDK_INT >= 26) {
                                        System.out.println("=== fail scan1");
                                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                                        barcodeDetector.release();
                                        Intent intent=new Intent(getActivity(), qrscan.class);
                                        startActivity(intent);

                                    } else {
                                        System.out.println("=== fail scan2");
                                        vibrator.vibrate(500);
                                        Intent intent=new Intent(getActivity(), qrscan.class);
                                        startActivity(intent);

                                    }
                            }

                        }
                    });
                }
            }

        });


        return view;
    }




    /**
     * true selects torch mode, which keeps the light on continuously, and false turns it off. The
     * caller keeps flashOn in step.
     */
    public void switchFlashLight(boolean status) {

        if (status) {
            cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);


        } else {
            cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);


        }

    }

    public static void hideSoftKeyboard(Activity activity) {

        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);

    }

    /**
     * Splits on "<and>" into pieces, then splits each piece on "<eq>" into a key and value. The -1
     * limit keeps an empty value, so "amount<eq>" gives ["amount", ""]. For example,
     * "command<eq>X<and>brand<eq>S<and>amount<eq>5.00" sets myCommand to "X", myBrand to "S" and
     * myAmount to "5.00". Unknown keys are ignored. A known key must be followed by "<eq>",
     * otherwise index 1 does not exist.
     */
    public void setInputQR(String decryptStr) {
        System.out.println("=== qr full str: "+decryptStr);

        String[] parts = decryptStr.split("<and>");
        for (String part : parts) {
            String[] stringsplit = part.split("<eq>", -1);
            if(stringsplit[0].equals("command")){
                myCommand=stringsplit[1];
                System.out.println("=== myCommand: "+myCommand);
            }else if(stringsplit[0].equals("brand")){
                myBrand=stringsplit[1];
                System.out.println("=== myBrand: "+myBrand);
            }else if(stringsplit[0].equals("merchant")){
                myBrand=stringsplit[1];
                System.out.println("=== myBrandmerchant: "+myBrand);
            }else if(stringsplit[0].equals("terminal")){
                myTerminal=stringsplit[1];
                System.out.println("=== myterminal: "+myTerminal);
            }else if(stringsplit[0].equals("mid")){
                myMID=stringsplit[1];
                System.out.println("=== myMID: "+myMID);
            }else if(stringsplit[0].equals("amount")){
                myAmount=stringsplit[1];
                System.out.println("=== myAmount: "+myAmount);
            }else if(stringsplit[0].equals("invno")){
                myInvoice=stringsplit[1];
                System.out.println("=== myInvoice: "+myInvoice);
            }else if(stringsplit[0].equals("invtime")){
                myInvtime=stringsplit[1];
                System.out.println("=== myInvtime: "+myInvtime);
            }else if(stringsplit[0].equals("invdate")){
                myInvdate=stringsplit[1];
                System.out.println("=== myInvdate: "+myInvdate);
            }


        }

    }

    /**
     * Uses the same "<and>" and "<eq>" layout as setInputQR, but parses the stamp server's reply
     * rather than the QR text. mydamount is later shown in the success alert.
     */
    public void setinputdeposit(String decryptStr) {
        String[] parts = decryptStr.split("<and>");
        for (String part : parts) {
            String[] stringsplit = part.split("<eq>", -1);
            if(stringsplit[0].equals("brand")){
                mydbrand=stringsplit[1];
                System.out.println("=== mydbrand: "+mydbrand);
            }else if(stringsplit[0].equals("ref")){
                mydref=stringsplit[1];
                System.out.println("=== mydref: "+mydref);
            }else if(stringsplit[0].equals("amount")){
                mydamount=stringsplit[1];
                System.out.println("=== mydamount: "+mydamount);
            }else if(stringsplit[0].equals("date")){
                myddate=stringsplit[1];
                System.out.println("=== myddate: "+myddate);
            }else if(stringsplit[0].equals("time")){
                mydtime=stringsplit[1];
                System.out.println("=== mydtime: "+mydtime);
            }

        }
    }

    /**
     * Builds a GET request from the stored base URL, the raw scanned text and the credentials,
     * then sends it asynchronously. On success it shows a two-second alert, opens newFace and may
     * save the balance. Otherwise it shows an error alert.
     */
    public void cashierStampWebCall() {

        myAndroidFile =new androidFile();

        myAndroidFile.setPath("switch");
        try {
            // If the read throws, switchUrl keeps its previous value, which is null on the first
            // call.
            switchUrl=myAndroidFile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The scanned text goes directly after "?" without encoding, and authenticationStr
        // supplies the following parameters, each starting with "&".
        String myUrl= switchUrl+"cashierstamp.php?"+qrcode+authenticationStr();

        OkHttpClient client = new OkHttpClient();

            System.out.println("=== cashierStamp webcall = " + switchUrl + "cashierstamp.php");
            Request request = new Request.Builder()
                    .url(myUrl)
                    .build();


            Call call = client.newCall(request);

        // The Firebase Performance wrapper enqueues the call and records its timing. The callbacks
        // run off the UI thread, which is why every screen change below goes through
        // runOnUiThread.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    System.out.println("call error = " + e.getMessage());
                    myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                    // pdialog is only cancelled when it is not null.
                    if (pdialog != null) {
                        pdialog.cancel();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    requestId = mygeneralfunction.responseText(response);
                    System.out.println( " === cashierstamp.php return: " + requestId);

                    // "<stamped>" in the reply marks success. The deposit fields are parsed first
                    // so mydamount is ready when the alert text is set.
                    if (requestId.contains("<stamped>")) {
                        setinputdeposit(requestId);


                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAlert.alertstatus();
                                myAlert.myalertstatus.show();
                                myAlert.tvTittle.setText("Successful Deposit BND " + mydamount);
                                myAlert.imStatus.setImageResource(R.drawable.successdark);
                                // The alert stays up for 2000 ms before it is dismissed and the
                                // home screen opens.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        myAlert.myalertstatus.dismiss();
                                        startActivity(new Intent(getActivity(), newFace.class));

                                    }
                                }, 2000);
                            }
                        });

                        // This runs on the callback thread right after the UI work is posted, so
                        // the balance is saved without waiting for the alert. The test matches
                        // "bal" anywhere in the reply.
                        if (requestId.contains("bal")) {
                            System.out.println("=== bal in enterpayamount: ");
                            String[] parts = requestId.split("<and>");
                            for (String part : parts) {

                                // Unlike the parsers above, this split has no limit, so a trailing
                                // empty value is dropped and "bal<eq>" leaves only the key.
                                String[] stringsplit = part.split("<eq>");

                                if (stringsplit[0].equals("bal")) {
                                    bal = stringsplit[1];
                                    System.out.println("=== bal enterpayAmount: " + bal);
                                }

                            }

                            myBalFile=new androidFile();
                            myBalFile.setPath("bal");
                            // If no "bal" key was parsed, the previous value of bal, or null, is
                            // saved.
                            myBalFile.save(bal) ;
                        }}
                    else {
                        // Any reply without "<stamped>" counts as a server communication error.
                        myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);


                    }



                }
            });



    }

    /**
     * Creates a fresh profileClass on each call and returns "&phone=" plus the phone, "&pin=" plus
     * the pin, then the ticket text appended directly. If the constructor throws, the previous
     * profile object, or null, is used.
     */
    public String authenticationStr() {
        try {
            myProfileclass = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String auth = "&phone=" + myProfileclass.myPhone + "&pin=" + myProfileclass.myPin + mySecurity.generateTicket();
        return auth;
    }

    /**
     * Takes string and drawable resource IDs and applies them on the UI thread, so it can be
     * called from the network callback. The placeholder alert is built and shown before its title,
     * message and image are set.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);


            }
        });


    }

    /**
     * The picker is limited to images in external storage, and request code 111 must match the
     * test in onActivityResult.
     */
    public void fromGallery(){
        lyscanGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("=== here gallery");
                Intent _intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                _intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, //getting only images available in the gallery
                        "image/*");

                startActivityForResult(_intent, 111); //111 represents the pick code

            }
        });
    }

    /**
     * Handles the gallery pick. A null intent or URI means nothing was chosen. The image is
     * decoded to a bitmap, copied to an ARGB int array and passed through ZXing's luminance
     * source, hybrid binarizer and multi-format reader, and the text found is only logged.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 111) {
            if (data == null || data.getData() == null) {
                Log.e("TAG", "The uri is null, probably the user cancelled the image selection process using the back button.");
                return;
            }
            final Uri uri = data.getData();

            System.out.println("=== here image1");
            try {
                InputStream imageStream = getActivity().getContentResolver().openInputStream(uri);//converting image bitmap/binary file
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(imageStream);
                } finally {
                    // The stream is closed in finally, so it is released even when decoding
                    // throws.
                    if (imageStream != null) {
                        try {
                            imageStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // decodeStream returns null when the picked content is not an image it can read.
                if (bitmap == null) {
                    Log.e("TAG", "uri is not a bitmap," + uri.toString());
                    System.out.println("=== here image");
                    return;
                }
                int width = bitmap.getWidth(), height = bitmap.getHeight();
                // One int per pixel, so a 1080 by 1920 image needs 2,073,600 ints, about 8.3 MB.
                // The bitmap is recycled right after the copy because only the array is used from
                // then on.
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);      //this variable is really important because we are going to pass the pixels that we've just extracted.
                bitmap.recycle();
                bitmap = null;
                RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(source));
                MultiFormatReader reader = new MultiFormatReader();
                try {
                    Map<DecodeHintType, Object> hints = new Hashtable<>();
                    hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
                    // decode tries every supported format. NotFoundException means no barcode was
                    // found and is only logged.
                    Result result = reader.decode(bBitmap);
                    System.out.println("=== result " +result.getText());
                } catch (NotFoundException e) {
                    Log.e("TAG", "decode exception", e);
                    System.out.println("=== eror "+e);
                }
            } catch (FileNotFoundException e) {
                Log.e("TAG", "can not open file" + uri.toString(), e);
                System.out.println("=== eror2 "+e);
            }
        }
    }

}
