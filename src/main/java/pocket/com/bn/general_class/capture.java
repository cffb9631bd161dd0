/*
 * Reuses the scanner library's CaptureActivity unchanged under this app's own class name.
 */
package pocket.com.bn.general_class;

import com.journeyapps.barcodescanner.CaptureActivity;

public class capture extends CaptureActivity {

}
