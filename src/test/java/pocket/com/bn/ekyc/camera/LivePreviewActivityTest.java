/*
 * Drives the eKYC identity-card scan from end to end on Robolectric against a stub wallet backend.
 * startScan logs a saved profile in and walks Home, Settings, eKYC verification and Scan. scan
 * then opens the camera screen and feeds its text processor one side's recognised text. A front
 * scan must lead to a second scan flagged "frontandback". A matching back leads to icdetails and,
 * on submit, to icSubmittedDetails with the account's ekyc set to 1. A back with another number
 * stops with a dialog and leaves ekyc at 0.
 */
package pocket.com.bn.ekyc.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.mlkit.common.internal.CommonComponentRegistrar;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.internal.TextRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.ekyc.icSubmittedDetails;
import pocket.com.bn.ekyc.icdetails;
import pocket.com.bn.ekyc.icverification;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.settingsAct;
import stub.backend.WalletServer;
import stub.host.StartApp;

/**
 * The eKYC scan: Robolectric's camera plays the device's camera; ML Kit's recogniser is native
 * code that can't run here, so each side's recognised text is handed to the screen's own text
 * processor as the recogniser would hand it, and the job is followed from there.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test starts its own backend, which
     * stopBackend stops; the tests read its account "7123456" to check what a submission changed.
     */
    private final WalletServer server = WalletServer.start();

    /**
     * The front as the recogniser returns it, each label followed by its value; the IC number
     * 01-123456 and the name SITI AMINAH must reach the details and submitted screens.
     */
    static final String[] FRONT = {"KAD PENGENALAN", "01-123456", "TARIKH LAHIR", "15-01-1990", "NAMA",
            "SITI AMINAH", "JANTINA", "PEREMPUAN"};
    /**
     * First machine-readable line of the back; it carries the front's number 01-123456 without the
     * dash, and theBackOfAnotherCardIsRefused swaps only that number to get a mismatch.
     */
    static final String MRZ1 = "IDBRN01123456<0<<<<<";
    /**
     * Second machine-readable line; the details screen must show its fields as 15/01/1990, Female
     * and 01/01/2030.
     */
    static final String MRZ2 = "9001153F3001012BRN<<<<<<<<<<<9";

    @Before
    public void device() {
        // Granted before any screen starts, so the app's permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.CAMERA",
                "android.permission.USE_FINGERPRINT", "android.permission.VIBRATE",
                "android.permission.WAKE_LOCK"); // Android 15 grants no storage permission
        // A single back-facing camera under id 0 gives the preview screen a camera to open;
        // stopBackend clears it again.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // ML Kit's start, which its provider makes as the app's process starts on a device
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication(), Arrays.asList(
                new CommonComponentRegistrar(), new VisionCommonRegistrar(), new TextRegistrar()));
    }

    @After
    public void stopBackend() {
        // Ends this test's backend so the next test can start a fresh one.
        server.stop();
        // Removes the camera that device added, so each test starts from one camera.
        ShadowCamera.clearCameraInfo();
    }

    /** The recogniser's result for one side: one block of these lines. */
    static Text recognised(String... lines) {
        // One Text.Line per given string, made with no bounding box, no corner points and no
        // elements.
        List<Text.Line> found = new ArrayList<>();
        for (String line : lines) {
            // The line's own text is the string itself, so a processor reading line by line sees
            // exactly the test's strings.
            found.add(new Text.Line(line, null, Collections.emptyList(), "und", null, Collections.emptyList(), 0f, 1f));
        }
        // A single block whose text is the lines joined by newlines, e.g. MRZ1 + "\n" + MRZ2 for
        // the back.
        Text.TextBlock block = new Text.TextBlock(String.join("\n", lines), null, Collections.emptyList(), "und", null, found);
        // The whole result's text equals the block's text, so reading getText() at the top gives
        // the same content as walking blocks and lines.
        return new Text(block.getText(), Collections.singletonList(block));
    }

    /** The camera screen once its preview surface is up, with the side's text recognised in two frames. */
    static LivePreviewActivity scan(Intent intent, Text text) {
        // Opens the camera screen from the intent that the previous screen started.
        LivePreviewActivity screen = (LivePreviewActivity) StartApp.open(intent);
        // The preview container's first child is the SurfaceView the screen added for its camera
        // preview.
        SurfaceView surface = (SurfaceView) ((ViewGroup) screen.findViewById(R.id.preview_view)).getChildAt(0);
        // Robolectric never creates a real surface, so every callback registered on the fake
        // holder is told surfaceCreated, as a device would, letting the screen start its camera.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // the preview recognises the card in frame after frame: the front is taken on the second
        LivePreviewActivity.TextRecognitionProcessor processor = screen.new TextRecognitionProcessor(screen);
        processor.onSuccess(text, screen.findViewById(R.id.graphic_overlay));
        processor.onSuccess(text, screen.findViewById(R.id.graphic_overlay));
        // Runs the main looper's tasks posted for up to 2 s, including work the screen delays
        // after taking a side.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return screen;
    }

    /** Home, Settings, eKYC, Scan: the camera screen's intent for the front. */
    private Intent startScan() throws Exception {
        // Saves a profile for phone 7123456 with the backend, so the launcher goes straight to the
        // home screen.
        StartApp.savedProfile(server, "7123456");
        Activity home = StartApp.follow(StartApp.launcher());
        assertEquals(newFace.class, home.getClass());
        // The settings button is clicked as a user would; later steps call the screens' click
        // handlers directly with a null view.
        home.findViewById(R.id.lytopSettings).performClick();
        // Waits up to 10 s for the intent the click starts, then opens that screen.
        settingsAct settings = (settingsAct) StartApp.open(StartApp.awaitNext(home, 10000));
        settings.eKyc(null);
        icverification verification = (icverification) StartApp.open(StartApp.awaitNext(settings, 10000));
        verification.scanIC(null);
        // The verification screen's Scan button must start the camera screen.
        Intent next = StartApp.awaitNext(verification, 10000);
        // "scanFront" tells the camera screen to take the front side first.
        assertEquals("scanFront", next.getStringExtra("flag"));
        return next;
    }

    /**
     * The full path: front, matching back, details, submission and the submitted record.
     */
    @Test
    public void frontAndMatchingBackAreSubmittedAndShownBack() throws Exception {
        LivePreviewActivity front = scan(startScan(), recognised(FRONT));
        // The front scan must start the next screen within 3 s.
        Intent next = StartApp.awaitNext(front, 3000);
        // The same camera screen is reopened, now flagged to take the back.
        assertEquals("frontandback", next.getStringExtra("flag"));
        LivePreviewActivity back = scan(next, recognised(MRZ1, MRZ2));
        next = StartApp.awaitNext(back, 3000);
        // Both sides taken, the app moves to the details screen.
        assertEquals(icdetails.class.getName(), next.getComponent().getClassName());

        icdetails details = (icdetails) StartApp.open(next);
        // The fields combine both sides: the number from the front, and sex, birth and expiry
        // dates from the back's second line.
        assertEquals("01-123456", ((TextView) details.findViewById(R.id.icNumber)).getText().toString());
        assertEquals("Female", ((TextView) details.findViewById(R.id.sex)).getText().toString());
        assertEquals("15/01/1990", ((TextView) details.findViewById(R.id.tvDob)).getText().toString());
        assertEquals("01/01/2030", ((TextView) details.findViewById(R.id.tvDoe)).getText().toString());
        assertEquals("Yellow", ((TextView) details.findViewById(R.id.tviccolor)).getText().toString());
        details.clicksubmitIC(null);
        // Submission talks to the backend, so the next screen gets up to 10 s.
        next = StartApp.awaitNext(details, 10000);
        // A confirmation dialog must be shown before the submitted-details screen.
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("IC Verification submitted"));
        assertEquals(icSubmittedDetails.class.getName(), next.getComponent().getClassName());
        // The backend now records this account as eKYC-submitted.
        assertEquals(1, server.wallet.accounts.get("7123456").ekyc);

        Activity submitted = StartApp.open(next);
        // The returned intent is unused; the call serves as a wait of up to 2 s before the fields
        // are read.
        StartApp.awaitNext(submitted, 2000);
        assertEquals("SITI AMINAH", ((TextView) submitted.findViewById(R.id.etFullname)).getText().toString());
        assertEquals("01-123456", ((TextView) submitted.findViewById(R.id.etICno)).getText().toString());
        assertEquals("Yellow", ((TextView) submitted.findViewById(R.id.etColor)).getText().toString());
    }

    /**
     * A back whose number differs from the front must not be accepted.
     */
    @Test
    public void theBackOfAnotherCardIsRefused() throws Exception {
        LivePreviewActivity front = scan(startScan(), recognised(FRONT));
        Intent next = StartApp.awaitNext(front, 3000);
        LivePreviewActivity back = scan(next, recognised("IDBRN01654321<0<<<<<", MRZ2));
        // No next screen may start within 1 s of the mismatched back.
        assertEquals(null, StartApp.awaitNext(back, 1000));
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("IC does not match"));
        // Nothing reached the backend, so the account's ekyc stays 0.
        assertEquals(0, server.wallet.accounts.get("7123456").ekyc);
    }
}
