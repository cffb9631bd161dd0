/*
 * Reads two stored integers, a phone value and a pin, once, at construction. The constructor first
 * points a universe object at a pocket.com.bn folder under the app's external files directory. It
 * then reads each value as text through androidFile and parses it, falling back to 0.
 */
package pocket.com.bn.general_class;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class AutoSwitch {
    public Integer myPhone=0;
    public Integer myPin=0;
    File newstyleRoot;
    File pocketFolderNew;
    universe myUniverse = new universe();
    androidFile myAndroidfile;

    public AutoSwitch(Context context) {
        myPhone = 0;
        //newstyle
        newstyleRoot = context.getExternalFilesDir(null);
        pocketFolderNew = new File(newstyleRoot, "/pocket.com.bn/");
        myUniverse.setMypath(pocketFolderNew);
        myUniverse.setPathopt(1);

        //path
        myAndroidfile = new androidFile();
        myAndroidfile.setPath("phone");
        // If the text is not a number or the read throws, myPhone stays 0, so 0 stands for an
        // unset value.
        try {
            myPhone = Integer.parseInt(myAndroidfile.read());
            System.out.println("=== eh myphone read auto " + myPhone);
        }catch(NumberFormatException | IOException e){
            myPhone = 0;
        }
        //myPin
        myAndroidfile.setPath("pin");
        // The same androidFile object is reused with its path switched, and any failure again
        // gives 0.
        try {
            myPin = Integer.parseInt(myAndroidfile.read());
            System.out.println("=== eh myPin read auto " + myPin);
        }catch(NumberFormatException | IOException ex){
            myPin = 0;
        }
    }
}
