/*
 * Collects a name and three images, each taken with the camera or picked from the gallery, and
 * uploads them as Base64 strings in one POST request together with the profile's phone and pin.
 * Tapping an image slot stores the slot number in flag and opens a chooser. The camera path first
 * gathers runtime permissions and then launches a capture intent that writes to fileUri; the
 * gallery path launches a pick intent. onActivityResult turns either result into a Bitmap held in
 * bitmap1, bitmap2 or bitmap3 according to flag, and flag and fileUri are saved across recreation
 * so a late result still lands in the right slot. The agreement checkbox enables the upload button
 * when all three bitmaps exist; submitting compresses and encodes them, and the server reply
 * decides between the confirmation screen and an error message.
 */
package pocket.com.bn.kyc;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kosalgeek.android.photoutil.GalleryPhoto;
import com.kosalgeek.android.photoutil.ImageBase64;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.kyc.CameraPhoto;
import pocket.com.bn.general_class.kyc.CameraUtils;
import pocket.com.bn.general_class.kyc.ImagePath_MarshMallow;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.moreoptionAct;
import pocket.com.bn.settingsAct;

public class setkycAct extends AppCompatActivity {

    EditText etKname;
    Button btnUpload;
    CheckBox cbAgree;
    ImageView imImage1, imImage2, imImage3;
    ImageView imSelectImage1, imSelectImage2, imSelectImage3;
    profileClass myProfile;
    alert myAlert;
    LinearLayout ly;

    /**
     * Name text, read once in onCreate and again on submit; edits in between are not tracked by
     * any listener.
     */
    String kName;

    /**
     * Base64 strings filled by clickSubmitAll just before postAllimage puts them into the request.
     */
    String encodedImage1, encodedImage2, encodedImage3;

    /**
     * Slot selector "1", "2" or "3", set by selectImage1..3 and read when a camera or gallery
     * result arrives to decide which bitmap and ImageView receive it.
     */
    String flag;

    GalleryPhoto galleryPhoto;
    /**
     * Request code for the gallery pick; it differs from CAMERA_REQUEST_CODE so onActivityResult
     * can tell the two results apart.
     */
    final int GALLERY_REQUEST = 1;

    Bitmap bitmap1,bitmap2,bitmap3;

    String status;
    /**
     * Each holds the string "true" or "false"; fullStatus is the four concatenated in the checkbox
     * listener.
     */
    String kNameStatus, image1Status, image2Status, image3Status, fullStatus;

    private static final int CAMERA_REQUEST_CODE = 133;
    /**
     * Destination the camera app writes the full image to; it must outlive the camera activity, so
     * it is saved in onSaveInstanceState.
     */
    private Uri fileUri = null;
    CameraPhoto myCameraClass;
    /**
     * File path of the last captured image, resolved from fileUri in onActivityResult and decoded
     * in showCapturedImage.
     */
    private String getImageUrl1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setkyc);

        toolbar();
        holderdeclaration();
        classdeclaration();

        // default VM policy, no FileUriExposedException checks
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Read once here, so kNameStatus reflects only the text present when the screen is
        // created.
        kName = etKname.getText().toString();
        checkboxListener();

        // trim() plus matches("") treats a name of only spaces as blank.
        if(kName.trim().matches(""))
        {
            kNameStatus = "false";
            btnUpload.setEnabled(false);
            btnUpload.setBackgroundResource(R.drawable.btnsubmitgrey);
        }
        else
        {
            kNameStatus = "true";
            btnUpload.setEnabled(true);
            btnUpload.setBackgroundResource(R.drawable.btnsubmityellow);
        }

        // Each of these checks sets the button again, so later checks overwrite earlier ones and
        // the image-3 check decides the final state; for example a filled name with empty image
        // views ends with the button grey and disabled.
        if(imImage1.getDrawable() == null) // if drawable is null
        {
            image1Status = "false";
            btnUpload.setEnabled(false);
            btnUpload.setBackgroundResource(R.drawable.btnsubmitgrey);
            imImage1.setBackgroundResource(R.drawable.rounded_edittext_line_grey);
        }
        else
        {
            image1Status = "true";
            btnUpload.setEnabled(true);
            btnUpload.setBackgroundResource(R.drawable.btnsubmityellow);
        }

        if(imImage2.getDrawable() == null) // if drawable is null
        {
            image2Status = "false";
            btnUpload.setEnabled(false);
            btnUpload.setBackgroundResource(R.drawable.btnsubmitgrey);
            imImage2.setBackgroundResource(R.drawable.rounded_edittext_line_grey);
        }
        else
        {
            image2Status = "true";
            btnUpload.setEnabled(true);
            btnUpload.setBackgroundResource(R.drawable.btnsubmityellow);
        }

        if(imImage3.getDrawable() == null) // if drawable is null
        {
            image3Status = "false";
            btnUpload.setEnabled(false);
            btnUpload.setBackgroundResource(R.drawable.btnsubmitgrey);
            imImage3.setBackgroundResource(R.drawable.rounded_edittext_line_grey);
        }
        else
        {
            image3Status = "true";
            btnUpload.setEnabled(true);
            btnUpload.setBackgroundResource(R.drawable.btnsubmityellow);
        }
    }

    public void toolbar() // toolbar + back button
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // An empty title leaves only the tinted back arrow in the toolbar.
        toolbar.setTitle("");
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // change back button color
        Drawable drawable = getResources().getDrawable(
                R.drawable.ic_arrow_backp);
        // SRC_ATOP keeps the arrow's shape but paints it in textColor.
        drawable.setColorFilter(
                getResources().getColor(R.color.textColor),
                PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    public void holderdeclaration()
    {
        imImage1 = (ImageView) findViewById(R.id.imImage1);
        imImage2 = (ImageView) findViewById(R.id.imImage2);
        imImage3 = (ImageView) findViewById(R.id.imImage3);

        imSelectImage1 = (ImageView) findViewById(R.id.imSelectImage1);
        imSelectImage2 = (ImageView) findViewById(R.id.imSelectImage2);
        imSelectImage3 = (ImageView) findViewById(R.id.imSelectImage3);

        etKname = (EditText) findViewById(R.id.etKname);

        btnUpload = (Button) findViewById(R.id.btnUpload);
        cbAgree = (CheckBox) findViewById(R.id.cbAgree);

        ly = (LinearLayout) findViewById(R.id.ly);
    }

    public void classdeclaration()
    {
        myAlert = new alert(this);

        myCameraClass = new CameraPhoto(getApplicationContext());

        galleryPhoto = new GalleryPhoto(getApplicationContext());

        // If profileClass throws IOException the stack trace is printed and myProfile stays null.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void checkboxListener()
    {
        cbAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox myCheckbox = (CheckBox) v;
                // Statuses are recomputed from the bitmaps at the moment of the click, so an image
                // added after ticking the box takes effect only when the box is ticked again.
                if (myCheckbox.isChecked()) {
                    image1Status = String.valueOf(bitmap1 != null);
                    image2Status = String.valueOf(bitmap2 != null);
                    image3Status = String.valueOf(bitmap3 != null);
                    // Example: name present, images 1 and 3 loaded, image 2 missing gives
                    // "truetruefalsetrue", which does not end with "truetruetrue", so the button
                    // turns grey and disabled.
                    fullStatus = kNameStatus + image1Status + image2Status + image3Status;
                    // The button is enabled only when all three image statuses are "true".
                    if (!fullStatus.endsWith("truetruetrue")) // an image is missing
                    {
                        btnUpload.setEnabled(false);
                        btnUpload.setBackgroundResource(R.drawable.btnsubmitgrey);
                    } else {
                        btnUpload.setEnabled(true);
                        btnUpload.setBackgroundResource(R.drawable.btnsubmityellow);
                    }

                } else {
                    // Unticking the box disables the button whatever the images are.
                    btnUpload.setEnabled(false);
                    btnUpload.setBackgroundResource(R.drawable.btnsubmitgrey);
                }
            }
        });
    }


    // runtime permission checks
    public static final int PERMISSION_REQUEST_CODE = 114;

    /**
     * Collects the permissions not yet granted; with none missing it goes straight to the camera,
     * otherwise it requests only the missing ones and the answer arrives in
     * onRequestPermissionsResult. It returns true in both branches.
     */
    private boolean checkPermission() {
        List<String> listPermissionsNeeded = new ArrayList<>();

        for (String permission : getAllPermissions()) {
            if (checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
            }
        }
        if (listPermissionsNeeded.size() == 0) {
            allPermissionGranted();
        } else {
            requestPermission(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]));
        }
        return true;
    }

    private void allPermissionGranted() {
        if (isDeviceSupportCamera()) {
            captureImage();
        }
    }

    private void requestPermission(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    private String[] getAllPermissions() {
        String[] allPermissions;
        allPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        return allPermissions;
    }


    /**
     * Static overload that forwards to ContextCompat, so the per-permission check works on any
     * Context.
     */
    public static int checkPermission(final Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are ignored, as are empty result arrays, which Android delivers when
        // the request is interrupted.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            int grantedCount = 0;
            // The first denial shows one dialog and breaks out of the loop; only when every entry
            // is granted does grantedCount reach permissions.length. Example: two requested, both
            // granted, so the count hits 2 on the second pass and the camera starts once.
            for (int permission : grantResults) {
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    showMessageOKCancel(getString(R.string.permission_message),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK retries the whole permission check, but only on API 23
                                    // and above where runtime permissions exist.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        checkPermission();
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(setkycAct.this,
                                            R.string.capture_deny_message, Toast.LENGTH_SHORT).show();
                                }
                            });
                    break;
                }
                grantedCount++;
                if (grantedCount == permissions.length) {
                    allPermissionGranted();
                }
            }
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener
            , DialogInterface.OnClickListener cancelOnClickListener) {
        // setCancelable(false) forces the user to press OK or Cancel, so one of the two listeners
        // always runs.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, cancelOnClickListener)
                .setCancelable(false)
                .create()
                .show();
    }

    private boolean isDeviceSupportCamera() {
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            Toast.makeText(this, getResources().getString(R.string.camera_not_supported),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app saves the full-size image to this URI instead of returning it in the
        // result intent, so the result handler reads from fileUri rather than from data.
        fileUri = CameraUtils.getOutputMediaFileUri(this);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // Facing hint passed to the camera app; apps that do not know this extra ignore it.
        intent.putExtra("android.intent.extras.CAMERA_FACING",1);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * Walks every camera index and opens the first whose facing is CAMERA_FACING_BACK; a
     * RuntimeException from Camera.open is swallowed and the loop goes on to the next index, and
     * null is returned when none opens.
     */
    private Camera openFrontFacingCamera() {
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) {
            Camera.getCameraInfo( camIdx, cameraInfo );
            if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK ) {
                try {
                    cam = Camera.open( camIdx );
                    break;
                } catch (RuntimeException e) {
                }
            }
        }
        return cam;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == GALLERY_REQUEST)
        {
            // A cancelled pick or missing intent leaves the slot unchanged without any message.
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            Uri uri = data.getData();

            // A flag other than "1", "2" or "3" matches no branch and the picked image is dropped.
            if (flag.equals("1"))
            {
                try {
                    // Uri object to BitMap
                    bitmap1 = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), uri);
                    // Hiding the select icon marks the slot as filled; the bitmap field is what
                    // the checkbox and submit code check.
                    imImage1.setImageBitmap(bitmap1);
                    imSelectImage1.setVisibility(View.GONE);
                } catch (IOException e) {
                    Log.i("TAG", "Some exception " + e);
                    Toast.makeText(this, "Cannot load image", Toast.LENGTH_SHORT).show();
                }

            }
            else if (flag.equals("2"))
            {
                try {
                    // Uri object to BitMap
                    bitmap2 = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), uri);
                    imImage2.setImageBitmap(bitmap2);
                    imSelectImage2.setVisibility(View.GONE);
                } catch (IOException e) {
                    Log.i("TAG", "Some exception " + e);
                    Toast.makeText(this, "Cannot load image", Toast.LENGTH_SHORT).show();
                }
            }
            else if (flag.equals("3"))
            {
                try {
                    // Uri object to BitMap
                    bitmap3 = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), uri);
                    imImage3.setImageBitmap(bitmap3);
                    imSelectImage3.setVisibility(View.GONE);
                } catch (IOException e) {
                    Log.i("TAG", "Some exception " + e);
                    Toast.makeText(this, "Cannot load image", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (requestCode == CAMERA_REQUEST_CODE) { // show image on screen
            try {
                if (resultCode == RESULT_OK) {
                    // Above LOLLIPOP_MR1 means API 23 and later, where the URI is resolved to a
                    // path through ImagePath_MarshMallow; older versions take the path component
                    // of fileUri directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        getImageUrl1 = ImagePath_MarshMallow.getPath(this, fileUri);
                    } else {
                        getImageUrl1 = fileUri.getPath();
                    }
                    showCapturedImage();
                }
                else {
                    Toast.makeText(this, R.string.cancel_message,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.capture_image_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showCapturedImage() {
        // A null or empty path means nothing usable was written, so no slot is touched and the
        // failure toast shows.
        if (getImageUrl1 != null && !getImageUrl1.equals("")) {
            System.out.println("=== click flag (kyc verification): " + flag);

            if (flag.equals("1"))
            {
                Bitmap compressBitmap1 = CameraUtils.convertImagePathToBitmap(getImageUrl1, false);
                bitmap1 = compressBitmap1;
                imImage1.setImageBitmap(bitmap1);
                imSelectImage1.setVisibility(View.GONE);
            }
            else if (flag.equals("2"))
            {
                Bitmap compressBitmap2 = CameraUtils.convertImagePathToBitmap(getImageUrl1, false);
                bitmap2 = compressBitmap2;
                imImage2.setImageBitmap(bitmap2);
                imSelectImage2.setVisibility(View.GONE);
            }
            else if (flag.equals("3"))
            {
                Bitmap compressBitmap3 = CameraUtils.convertImagePathToBitmap(getImageUrl1, false);
                bitmap3 = compressBitmap3;
                imImage3.setImageBitmap(bitmap3);
                imSelectImage3.setVisibility(View.GONE);
            }

        } else {
            Toast.makeText(this, R.string.capture_image_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales so the longer side equals maxSize while keeping the aspect ratio. Example: 4000x3000
     * with maxSize 1000 gives ratio 1.333, width 1000 and height 750; a 3000x4000 portrait gives
     * height 1000 and width 750.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        // A square image has ratio 1, takes the else branch and becomes maxSize by maxSize.
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving fileUri and flag matters because the activity can be destroyed while the camera
        // app is in front.
        outState.putParcelable("file_uri", fileUri);
        outState.putString("flag", flag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs before onActivityResult, so the result handler sees the restored URI and slot.
        fileUri = savedInstanceState.getParcelable("file_uri");
        flag = savedInstanceState.getString("flag");
    }

    private void selectImage() {
        // Choices are matched by their label text below, so changing a label here requires
        // changing the matching equals check.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery","Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Take Photo")) {
                    // The camera starts either right away or after the permission dialog grants
                    // everything.
                    checkPermission();
                }
                else if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // The chosen image comes back in onActivityResult under GALLERY_REQUEST.
                    startActivityForResult(intent, GALLERY_REQUEST);
                }
                else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }


    public void selectImage1(View view) {
        // flag must be set before the chooser opens, because the result handler reads it to pick
        // the slot.
        flag = "1";
        selectImage();
    }

    public void selectImage2(View view) {
        flag = "2";
        selectImage();
    }

    public void selectImage3(View view) {
        flag = "3";
        selectImage();
    }

    public void postAllimage()
    {
        kName = etKname.getText().toString();

        // A blank or space-only name stops here with a toast and no request is sent.
        if(kName.trim().matches("")) // name field shoudnt be blank string
        {
            Toast.makeText(this, "Name shoudnt be blank", Toast.LENGTH_SHORT).show();
        }
        else {
            System.out.println("=== encoded1 image (screen3): " + encodedImage1);
            System.out.println("=== encoded2 image (screen3): " + encodedImage2);
            System.out.println("=== encoded3 image (screen3): " + encodedImage3);

            HashMap<String, String> postData = new HashMap<String,String>();

            // Phone and pin come from the profile as decimal strings; together with the name and
            // three images they form the POST body.
            postData.put("phone", Integer.toString(myProfile.myPhone));
            postData.put("name", kName);
            postData.put("pin", Integer.toString(myProfile.myPin));
            postData.put("image1", encodedImage1);
            postData.put("image2", encodedImage2);
            postData.put("image3", encodedImage3);

            postData.put("phone", Integer.toString(myProfile.myPhone));

            PostResponseAsyncTask task = new PostResponseAsyncTask(this,postData, new AsyncResponse() {
                @Override
                public void processFinish(String s) {
                    System.out.println("=== server return postallimages (kycverification): " + s);

                    // clickSubmitAll disabled the button before sending, and any reply enables it
                    // again.
                    btnUpload.setEnabled(true);

                    // The reply is matched by substring in this order; a reply containing none of
                    // the three tokens only re-enables the button.
                    if (s.contains("<ok>")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // finish() before starting the confirmation screen keeps this
                                // screen out of the back stack.
                                finish();
                                Intent i = new Intent(setkycAct.this, confirmationkycAct.class);
                                startActivity(i);
                                overridePendingTransition(0, 0);
                            }
                        });
                    } else if (s.contains("<uploaderror>")) {
                        Toast.makeText(getApplicationContext(), "Error while uploading",Toast.LENGTH_SHORT).show();
                    }
                    else if (s.contains("<servererror>")) {
                        // Shows the server-communication error through the shared alert dialog.
                        myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                    }

                }
            });
            // Sends the form asynchronously; the reply is handled in processFinish above.
            task.execute("https://wallet-service.example/kyc/kycupload.php");
            // Each exception type the task reports becomes its own short toast.
            task.setEachExceptionsHandler(new EachExceptionsHandler()
            {
                @Override
                public void handleIOException(IOException e)
                {
                    Toast.makeText(getApplicationContext(), "Cannot connect to server", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void handleMalformedURLException(MalformedURLException e)
                {
                    Toast.makeText(getApplicationContext(), "URL error", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void handleProtocolException(ProtocolException e)
                {
                    Toast.makeText(getApplicationContext(), "Protocol error", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void handleUnsupportedEncodingException(UnsupportedEncodingException e)
                {
                    Toast.makeText(getApplicationContext(), "Encoding error", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void clickSubmitAll(View v)
    {
        // passport/ID image
        btnUpload.setEnabled(false);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap mybitmap = bitmap1;
        // JPEG quality 10 out of 100 shrinks each image heavily; decoding the bytes back gives a
        // bitmap that carries that loss into the Base64 encoding below.
        mybitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
        ByteArrayInputStream bs = new ByteArrayInputStream(baos.toByteArray());
        Bitmap compressed1 = BitmapFactory.decodeStream(bs);

        ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
        Bitmap mybitmap1 = bitmap2;
        mybitmap1.compress(Bitmap.CompressFormat.JPEG, 10, baos1);
        ByteArrayInputStream bs1 = new ByteArrayInputStream(baos1.toByteArray());
        Bitmap compressed2 = BitmapFactory.decodeStream(bs1);

        ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
        Bitmap mybitmap2 = bitmap3;
        mybitmap2.compress(Bitmap.CompressFormat.JPEG, 10, baos2);
        ByteArrayInputStream bs2 = new ByteArrayInputStream(baos2.toByteArray());
        Bitmap compressed3 = BitmapFactory.decodeStream(bs2);

        encodedImage1 = ImageBase64.encode(compressed1);
        System.out.println("=== encoded image1 from gallery (screen1): " + encodedImage1);

        encodedImage2 = ImageBase64.encode(compressed2);
        System.out.println("=== encoded image2 from gallery (screen1): " + encodedImage2);

        encodedImage3 = ImageBase64.encode(compressed3);
        System.out.println("=== encoded image3 from gallery (screen1): " + encodedImage3);

        // postAllimage reads the three encoded fields set just above, so this call has to come
        // after them.
        postAllimage();
    }

    public void myerroralert(final int mytittle, final int mymessage, final int myimage)
    {
        // Posted to the UI thread because it is called from the upload response callback.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // alerterrorplaceholder is called before the dialog fields below are used.
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
    }

    /**
     * The empty body makes the hardware back key do nothing; the screen is left through the
     * toolbar arrow or clickOK.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {  // app icon in ActionBar was clicked; go home

            finish(); // return to moreoptionAct
            // Opens moreoptionAct explicitly since this activity was already finished.
            Intent myIntent = new Intent(setkycAct.this, moreoptionAct.class);
            startActivity(myIntent);
            overridePendingTransition(0, 0);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void clickOK(View v)
    {
        finish(); // return to settingsAct
        // Leaves for settingsAct in the same finish-then-start way as the toolbar arrow.
        Intent myIntent = new Intent(setkycAct.this, settingsAct.class);
        startActivity(myIntent);
        overridePendingTransition(0, 0);
    }

    public void clickOk(View view) {
        // Closes the error dialog opened by myerroralert.
        myAlert.myalerterrorplaceholder.dismiss();
    }
}
