/*
 * Wraps one java.io.File at a time. setPath resolves a name under the root taken from universe, or
 * setAbsolutePath takes a full path. Every other instance method except getAbsoluteFile then acts
 * on that File. Callers reuse one instance for several files by calling setPath before each
 * exists, read, save or delete.
 */
package pocket.com.bn.general_class;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class androidFile {
    String myRoot;
    File myFile;
    universe myUniverse;

    public     androidFile(){

        myUniverse = new universe();
        myRoot = String.valueOf(myUniverse.getMypath());
        System.out.println("=== myroot here " + myRoot);
    }

    public void setAbsolutePath(String input){
        //input with absolute path
        myFile = new File(input);
        System.out.println("=== myFile " + myFile);
    }

    /**
     * Does not use myFile. Resolves input under the app's external files directory when external
     * storage is mounted, and under internal storage otherwise.
     */
    public java.io.File getAbsoluteFile(String input, Context context){
        java.io.File file;
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //trying to read data from external dir
            file = new java.io.File(context.getExternalFilesDir(null), input);
        }else
        {
            file = new java.io.File(context.getFilesDir(), input);
        }
        return file;
    }

    public void setPath(String input){
        System.out.println("=== receive file path = " + input);
        String targetPath = myRoot + "/" + input;
        System.out.println("=== targetPath =" + targetPath);
        myFile = new File(targetPath);
    }

    public String getPath(){
        return myFile.getAbsolutePath();
    }

    public void createDir(){
        // mkdir creates only the last path level. It returns false if the parent is missing, and
        // that result is ignored here.
        myFile.mkdir();
    }

    public Boolean exists(){
        //check whether the file is already exist or not
        return myFile.exists();
    }

    /**
     * Overwrites the file with input. An I/O error is only printed, so callers cannot tell that a
     * save failed.
     */
    public void save(String input){
        FileWriter writer;
        try {
            writer = new FileWriter(myFile);
            writer.write(input);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String read() throws IOException {
        // A missing file throws here, before the try, so the exception reaches the caller instead
        // of an empty string being returned.
        FileReader fr = new FileReader(myFile);
        String fileContent = "";
        System.out.println("=== read android "+fr);
        System.out.println("=== read android myfile " +myFile);
        //will read the content like a general string
        StringBuilder sb = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                // Line breaks are dropped, so a file holding "a" and "b" on two lines reads back
                // as "ab".
                sb.append(line);
            }
            fileContent = sb.toString();
        } catch (IOException e) {
            System.out.println("=== file content retrieve fail");
            return "";
        } finally {
            fr.close();
        }
        System.out.println("=== checkhere aku abis reading");
        return fileContent;
    }

    public String[] listFileNames(){
        //return list of file name from current root
        return myFile.list();
    }

    public void delete(){
        myFile.delete();
    }
}
