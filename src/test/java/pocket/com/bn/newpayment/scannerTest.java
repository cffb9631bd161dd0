/*
 * Tests scan-to-pay under Robolectric against a stub wallet backend. Each test starts from a saved
 * profile on the home screen and opens the scanner through the scan button. It then fires the
 * preview's surface callbacks so the camera opens, and hands a barcode straight to the detector's
 * processor. Setup grants the camera permission, registers one back camera and gives every sound a
 * playable length; teardown stops the backend and clears the camera list, so no device state
 * carries over between tests. Dialog polling comes from payMerchantTest's static helpers.
 */
package pocket.com.bn.newpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pocket.com.bn.payment.payMerchantTest.await;
import static pocket.com.bn.payment.payMerchantTest.dialogTexts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import pocket.com.bn.homepage.newFace;
import stub.backend.WalletServer;
import stub.host.StartApp;

/** Scan to pay: the camera's barcode detector hands the scanned text to the scanner's own decoding and routing. */
@RunWith(RobolectricTestRunner.class)
public class scannerTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own stub backend and
     * wallet state, stopped in stopBackend.
     */
    private final WalletServer server = WalletServer.start();

    @Before
    public void device() {
        // Gives every media source a 300 ms duration, so the app's sounds can be prepared and
        // played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // a back camera, which the user lets the app use
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers the back camera under id 0, which is the id the first test expects the scanner
        // to open.
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void stopBackend() {
        server.stop();
        // The shadow's camera list is static, so without clearing it the next test's setup would
        // register a second camera.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void aCashierDepositQrIsStampedIntoTheWallet() throws Exception {
        Activity scan = scanScreen();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // A deposit QR in query-string form; the amount 50.00 is what the success dialog and the
        // balance check below rely on.
        detect(scan, "depositid=D77&mid=M001&amount=50.00");
        await(() -> dialogTexts().contains("Successful Deposit BND 50.00"));
        // The seeded balance 125.50 plus the 50.00 deposit gives 175.50.
        assertEquals(new BigDecimal("175.50"), server.wallet.accounts.get("7123456").bal);
        // Advances the main clock 2 s so the success screen's delayed move to the home screen
        // fires.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(newFace.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());

        // the same deposit a second time is refused
        scan = scanScreen();
        detect(scan, "depositid=D77&mid=M001&amount=50.00");
        // A refused deposit is shown with the app's generic server-communication error text.
        String refused = scan.getString(pocket.com.bn.R.string.error_servercommunication);
        await(() -> dialogTexts().contains(refused));
        // The balance is still 175.50, which shows that the repeated deposit id added nothing.
        assertEquals(new BigDecimal("175.50"), server.wallet.accounts.get("7123456").bal);
        // its OK goes home
        ShadowDialog.getLatestDialog().findViewById(pocket.com.bn.R.id.lyepok).performClick();
        assertEquals(newFace.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCodeThatIsNoPaymentQrVibratesAndScansAgain() throws Exception {
        Activity scan = scanScreen();
        // Any text that is not a payment QR takes the path where the scanner vibrates and
        // restarts.
        detect(scan, "https://example.com/not-a-payment");
        Intent again = StartApp.awaitNext(scan, 3000);
        assertEquals(qrscan.class.getName(), again.getComponent().getClassName());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The scanner restarts itself (qrscan again) and vibrates for 500 ms.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    /** From the home screen, the scan button opens scan-to-pay on its camera tab, whose preview starts. */
    Activity scanScreen() throws Exception {
        StartApp.savedProfile(server, "7123456");
        Activity home = StartApp.follow(StartApp.launcher());
        ((newFace) home).clickScan(null);
        Activity scan = StartApp.open(StartApp.awaitNext(home, 10000));
        SurfaceView preview = camera(scan).cameraPreview;
        // Robolectric's fake surface holder never creates a surface on its own. Calling
        // surfaceCreated on each registered callback is what lets the scanner open the camera and
        // start its preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return scan;
    }

    /**
     * Returns the first scanner fragment attached to the activity, or null if there is none, in
     * which case detect fails on camera.barcodeDetector.
     */
    static scanner camera(Activity scan) {
        for (Fragment f : ((qrscan) scan).getSupportFragmentManager().getFragments()) {
            if (f instanceof scanner) return (scanner) f;
        }
        return null;
    }

    /** Plays the camera's barcode detector finding a code with the text in the camera's frame. */
    @SuppressWarnings("unchecked")
    static void detect(Activity scan, String text) throws Exception {
        scanner camera = camera(scan);
        Detector.Processor<Barcode> processor = null;
        // Detector keeps its processor in a private field, found here by type rather than by name.
        // If no field matches, processor stays null and receiveDetections throws a
        // NullPointerException.
        for (Field f : Detector.class.getDeclaredFields()) {
            if (f.getType() == Detector.Processor.class) {
                f.setAccessible(true);
                processor = (Detector.Processor<Barcode>) f.get(camera.barcodeDetector);
            }
        }
        Barcode code = new Barcode();
        // Sets both the raw and the display value, so the scanner gets the text whichever of the
        // two it reads.
        code.rawValue = code.displayValue = text;
        SparseArray<Barcode> found = new SparseArray<>();
        found.put(0, code);
        // Delivers a single barcode at key 0, with empty frame metadata and the detector marked
        // operational.
        processor.receiveDetections(new Detector.Detections<>(found, new Frame.Metadata(), true));
        // Runs the main-looper tasks that the processor posted, so their UI effects are visible to
        // the assertions.
        ShadowLooper.idleMainLooper();
    }
}
