/*
 * Holds one storage directory and a path option in static fields, so every instance and any caller
 * of these getters and setters share them.
 */
package pocket.com.bn.general_class;

import android.app.Application;

import java.io.File;

public class universe extends Application {

    static File mypath;
    static int pathopt;

    public File getMypath() {
        return mypath;
    }

    public void setMypath(File mypath) {
        universe.mypath = mypath;
    }

    public int getPathopt() {
        return pathopt;
    }

    public void setPathopt(int pathopt) {
        universe.pathopt = pathopt;
    }
}
