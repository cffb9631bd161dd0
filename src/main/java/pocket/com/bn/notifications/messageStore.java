/*
 * Saves text payloads as files under a "pocket.com.bn/message" folder on external storage, with
 * one subfolder per day and one file per message named by the given epoch time, and reads such
 * files back as text. storeThis returns a status code: 9 when the base folder had to be created
 * and nothing was saved, 1 when the file exists after writing, and 2 otherwise. saveToDisk deletes
 * a file whose write failed, and that is what turns a write error into code 2.
 */
package pocket.com.bn.notifications;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class messageStore {

    int counter;
    Boolean isCheck;
    File myRoot=Environment.getExternalStorageDirectory();
    File pocketDir =new File(myRoot.getAbsolutePath()+"/pocket.com.bn");
    public File messageDir=new File(pocketDir.getAbsolutePath()+"/message");
    public String idForAction="";

    public Integer storeThis(String myJson,String idNumber, String myEpochTime){
        //stores the text in a file under today's message folder

        if (!pocketDir.exists()) {

            pocketDir.mkdir();

            if (!messageDir.exists()) {

                messageDir.mkdir();
            }
            System.out.println("i dont exist");
            return 9;

        }else{

            System.out.println("i am inside store this");
            // The current device date is formatted as eight digits, year first, so the day folders
            // sort in date order by name.
            String myInitiatingTime=new SimpleDateFormat("yyyyMMdd").format(new Date());

            String folderPaymentPath=messageDir.getAbsolutePath()+File.separator+myInitiatingTime.toString();

            File myMesssgeDir = new File(folderPaymentPath);

            if (!myMesssgeDir.exists()){

                // mkdir creates only one level, so this step relies on messageDir already
                // existing.
                myMesssgeDir.mkdir();
            }

            System.out.println("about to save");
            File myTxtFile = saveToDisk(folderPaymentPath,myEpochTime,myJson);
            if (myTxtFile.exists()){

                return 1;

            }else
            {
                return 2;
            }


        }


    }

    public File saveToDisk(String filePath, String fileName,String myJson)
    {
        //create file
        File myInternalFile = new File( filePath+File.separator+fileName);

        FileWriter myKioskJson = null;
        try {
            myKioskJson = new FileWriter(myInternalFile);

            myKioskJson.append(myJson);

            myKioskJson.flush();
            // The file is closed here and again in finally; a second close of a FileWriter has no
            // effect.
            myKioskJson.close();

        } catch (IOException e) {
            e.printStackTrace();
            // A failed write removes the partial file, so storeThis finds it missing and reports
            // 2.
            myInternalFile.delete();
        } finally {
            if (myKioskJson != null) {
                try {
                    myKioskJson.close();
                } catch (IOException ignored) {
                }
            }
        }

        return myInternalFile;
    }



    public String readFromDisk(File aFile) throws IOException {

        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(
                    new FileReader(aFile));

            String line;
            while ((line = reader.readLine()) != null) {

                // readLine strips line terminators, so each line is re-terminated with '\n'. The
                // result therefore ends with '\n' even when the file did not, and an empty file
                // gives "".
                stringBuilder.append(line);
                stringBuilder.append('\n');
            }

        } catch (IOException e) {
            // a missing or unreadable file yields what was read so far
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }

        return stringBuilder.toString();
    }

}
