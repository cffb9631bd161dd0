/*
 * Subclasses the ZXing CaptureActivity unchanged, adding no fields or behavior of its own.
 */
package pocket.com.bn;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityPortrait extends CaptureActivity {
}
