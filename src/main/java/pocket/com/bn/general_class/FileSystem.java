/*
 * Loads the app's stored messages and downloads new ones. checkMessage asks the server again and
 * again, saving each returned message as message/<yyyyMMdd>/<message id>, and calls loadData once
 * a response yields no message or the request fails. loadData reads up to 30 day folders into
 * dataArray, sorts it by its date-and-time key, and derives one row per sender into senderArray.
 * It then keeps a per-sender snapshot in the "last" folder and adds snapshot senders that have no
 * recent message. getOneSender and getSenderOnPos read those arrays, so they reflect loaded data
 * only after loadData has set siap.
 */
package pocket.com.bn.general_class;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.notifications.messageClass;
import pocket.com.bn.notifications.messageStore;

public class FileSystem {

    /**
     * Day folder pattern: checkMessageFinisher writes folders with it and loadData reads with it,
     * so both sides must keep the same pattern.
     */
    SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd") ;
    SimpleDateFormat publishedFormat = new SimpleDateFormat("dd/MM/yyyy") ;
    Calendar todayDate ;
    androidFile dropInbox = new androidFile () ;
    globalVariable myGlobal =  new globalVariable () ;
    /**
     * Number of day folders loadData walks back, counting today as the first.
     */
    Integer maxDays = 30 ;
    Integer messageCount = 0 ;
    /**
     * Rows are 1-based and row 0 stays empty. Columns are 0 file path, 1 message id, 2 sender
     * code, 3 date, 4 time, 5 text, 6 date and time joined as the sort key, and 7 the raw message
     * string.
     */
    String[][] dataArray ;
    /**
     * Same columns and 1-based rows as dataArray; rows added by generateSenders are the same array
     * objects as their dataArray rows, not copies.
     */
    public String[][] senderArray ;
    public Integer senderCount = 0 ;
    public String dayFileName = "" ;
    public String publishedDate = "" ;
    public File myMessageFolder ;
    messageStore myStoreKeeper = new messageStore () ;
    /**
     * Folder that holds one snapshot file per sender code, named by that code.
     */
    String lastDownloadDayTime = "last";
    String currentDownloadDayTime = "current";
    AppCompatActivity waitClass ;
    public Context homeContext , senderContext , waitContext , activateContext  , ownerContext ;
    public Context inboxContext  ;
    public String currentSender ;
    FileSystem myFileSystem ;
    /**
     * Set true whenever responseText reads a response body.
     */
    boolean okTpDone = false ;
    public StringBuilder superMessageStr ;
    public StringBuilder superDateStr ;
    public StringBuilder superTimeStr ;
    public StringBuilder superPathStr ;
    public StringBuilder superSortStr ;
    boolean okTpFail = false ;
    String[][] transmitSenders ;
    /**
     * Counts the messages checkMessageFinisher has saved, across every check made by this
     * instance.
     */
    int newDownload = 0 ;
    androidFile dayFolder = new androidFile () ;
    /**
     * Shared by loadOneDay and openEnvelope: openEnvelope copies its current path into column 0.
     */
    androidFile thisMessageFile = new androidFile () ;
    /**
     * Becomes true only at the very end of loadData.
     */
    public Boolean siap = false ;
    public Integer oneSenderCount = 0 ;
    Context myContext ;
    /**
     * Set by checkMessageFinisher when the server sends the "<salahpin>" marker; cleared by
     * getPinCorrupt.
     */
    public Boolean pinCorrupt = false ;
    Runnable publicTask ;
    public File myRoot , myPocketFolder ;


    /**
     * Ensures a "pocket.com.bn" folder exists under the given root. mkdir creates only that last
     * level, so myIniRoot must already exist.
     */
    public FileSystem (File myIniRoot , Context myNewContext) throws IOException {
        myContext = myNewContext ;
        myRoot = myIniRoot ;

        myPocketFolder = new File(myRoot.getAbsolutePath() + File.separator + "pocket.com.bn") ;
        System.out.println("==== mypocketfolder filesystem " + myPocketFolder) ;
        if (!myPocketFolder.exists()) {
            myPocketFolder.mkdir() ;
            myPocketFolder.exists() ;
        }




    }

    public void onCreate() throws IOException {


        System.out.println("todaydate: " + todayDate) ;

    }

    /**
     * Rebuilds both arrays from scratch on each call; the counters are reset so a second call does
     * not append to the first. The order matters: the sort must come before generateSenders so the
     * first row met for each sender is its highest key, and photoSenders walks the senderArray
     * that generateSenders builds.
     */
    public void loadData() throws IOException {

        Calendar myCalendar = Calendar.getInstance();
        dataArray = new String[10000][8];
        senderArray = new String[1000][8] ;
        senderCount = 0 ;
        messageCount = 0 ;
        // for loop utk load data dari hari ni sampai 30 hari lalu
        for ( int i = 1 ; i<= this.maxDays; i++ ) {
            dayFileName = myFormat.format(myCalendar.getTime()) ;
            System.out.println("loading for day = "+ dayFileName );
            // publishedDate ends up holding the dd/MM/yyyy form of the last day walked.
            publishedDate = publishedFormat.format(myCalendar.getTime()) ;
            publishedDate.toString() ;
            System.out.println("load days, this one = "+ dayFileName );
            loadOneDay(dayFileName) ;
            // set myCalendar.add day sampai 1 hari lalu
            myCalendar.add ( Calendar.DAY_OF_MONTH , -1 ) ;
        }

        System.out.println("about to sort");
        sortDataArray() ;
        System.out.println("sorted");

        // selepas ni baru load senders , yang kena load jadi sorted dulu ;
        generateSenders() ;
        photoSenders() ;
        usePhoto() ;
        System.out.println("sender generated = " + senderCount);
        siap = true ;
    }


    /**
     * Writes a sender's full message text (column 7) to "last/<sender code>" when no snapshot
     * file for that code exists yet.
     */
    public void photoSenders(){
        androidFile senderFile = new androidFile () ;
        senderFile.setPath("last");
        if (!senderFile.exists()) {
            //sender file tu folder ada n not
            senderFile.createDir() ;
        }
        // pakai senderArray yang dah dibuat di generateSenders tadi
        for ( int i = 1 ; i<= this.senderCount ; i++ ){
            String thisSenderName = senderArray[i][0];
            String thisSenderCode = senderArray[i][2];
            String senderFilePath = lastDownloadDayTime + "/" + thisSenderCode ;
            // A sender code that is not a single plain file name gets no snapshot.
            if (!isPlainFileName(thisSenderCode)) {
                continue ;
            }
            senderFile.setPath(senderFilePath); // set the file name
            // Written only when absent, so an existing snapshot keeps its first content.
            if (!senderFile.exists()) {
                // save filecontent ke path senderFilePath
                senderFile.save(senderArray[i][7]);
            }

        }
    }


    /**
     * Adds a senderArray row for each snapshot file in "last" whose name is not yet a known sender
     * code. This keeps senders whose messages fell outside the 30-day window. File names are
     * sender codes because photoSenders writes them that way, and column 0 here holds the snapshot
     * path instead of a day-folder path.
     */
    public void usePhoto(){
        androidFile senderFile = new androidFile () ;
        messageClass myMessageClass = new messageClass() ;
        senderFile.setPath("last");

        String [] fileList = senderFile.listFileNames() ;

        // No snapshots saved yet, so no senders to add.
        if (fileList.length == 0) {
            return ;
        }

        for (int i = 0 ; i<= fileList.length-1 ; i++){
            // check kalau sender tu dah ada dlm senderArray
            if (!senderExists(fileList[i])){
                String filePath = "last" +"/"+fileList[i];
                senderFile.setPath(filePath);

                // The read happens before senderCount rises, so a file that fails to read adds no
                // row.
                try {
                    String fileContent = senderFile.read() ;
                    myMessageClass.setInput(fileContent);
                    senderCount += 1 ;
                    senderArray[senderCount][0] = filePath ;
                    senderArray[senderCount][1] = myMessageClass.messageId ;
                    senderArray[senderCount][2] = myMessageClass.mySenderCode ;
                    senderArray[senderCount][3] = myMessageClass.myDate ;
                    senderArray[senderCount][4] = myMessageClass.myTime ;
                    senderArray[senderCount][5] = myMessageClass.myMsgText ;
                    senderArray[senderCount][6] = myMessageClass.myDate + myMessageClass.myTime ;
                    senderArray[senderCount][7] = fileContent ;
                } catch (IOException e){
                    e.printStackTrace();
                }




            }
        }

    }

    /**
     * Reads every file in message/<dayName> and hands each one to openEnvelope. A missing folder,
     * or a null or empty listing, returns without adding anything.
     */
    public void loadOneDay (String dayName) throws IOException {
        // This is checked once per day folder, and again before each of that day's files is read.
        if (isFull() ) {
            return ;
        }
        String myFolderUrl = "message" +"/"+dayName;
        dayFolder.setPath(myFolderUrl);
        if (!dayFolder.exists()) {return ;}

        String [] fileList = dayFolder.listFileNames() ;
        if (fileList == null) { return ; }
        if (fileList.length <= 0) {return ;}
        //day file exists

        for (String filePath : fileList ){
            if (isFull() ) {
                return ;
            }
            // The path must be set before openEnvelope runs, because it copies this path into
            // column 0.
            thisMessageFile.setPath(myFolderUrl+"/"+filePath);
            System.out.println("get message content from = " + thisMessageFile.getPath());
            String fileContent = thisMessageFile.read() ;
            System.out.println("dapat message content = " + fileContent);
            openEnvelope(fileContent);
        }



    }

    /**
     * Becomes true once more than 9990 rows are stored. At 9990 the check passes and openEnvelope
     * writes row 9991, then the next check stops, so rows never go past 9991 of the 10000
     * allocated.
     */
    public Boolean isFull(){
        if ( messageCount > 9990 )  {
            // data array dah penuh
            return true ;
        } else {
            return false ;
        }

    }

    /**
     * Parses one raw message with messageClass and appends it as the next row. The count rises
     * first, so the first message lands in row 1.
     */
    public void openEnvelope( String messageStr ){
        messageClass myMessageClass = new messageClass() ;
        myMessageClass.setInput(messageStr) ;

        messageCount += 1 ;
        System.out.println("loading message count = " + messageCount);
        dataArray[messageCount][0] = thisMessageFile.getPath() ;
        dataArray[messageCount][1] = myMessageClass.messageId ;
        dataArray[messageCount][2] = myMessageClass.mySenderCode ;
        dataArray[messageCount][3] = myMessageClass.myDate ;
        dataArray[messageCount][4] = myMessageClass.myTime ;
        dataArray[messageCount][5] = myMessageClass.myMsgText ;
        dataArray[messageCount][6] = myMessageClass.myDate + myMessageClass.myTime ;
        dataArray[messageCount][7] = messageStr ;


    }

    /**
     * Bubble sort of rows 1..messageCount into descending string order of column 6. A pair is
     * swapped when the upper key is smaller, for example keys "1" then "2" become "2" then "1",
     * and passes repeat until one pass makes no swap. Swaps move whole row references, so all
     * eight columns stay together.
     */
    public void sortDataArray(){
        // myArray row , kena sort array tu dari row ke row ;
        boolean sortFinish = false ;
        int thisIndex , nextIndex , different ;
        String [] tempArray ;
        while (!sortFinish) {
            different = 0 ;
            for ( int row = 1 ; row < this.messageCount ; row ++ ){
                thisIndex =  row ;
                nextIndex =  row+1 ;

                if (dataArray[thisIndex][6].compareTo(dataArray[nextIndex][6]) < 0){
                    tempArray = dataArray[thisIndex] ;
                    dataArray[thisIndex] =  dataArray[nextIndex] ;
                    dataArray[nextIndex] = tempArray ;
                    different += 1 ;

                }
            }

            if (different == 0){
                sortFinish = true;
            }
        }

    }

    /**
     * Adds each sender code the first time it is met while walking rows 1 to messageCount. Because
     * the rows are already sorted, each sender's row is its message with the highest key. With no
     * messages it returns and leaves senderArray untouched.
     */
    public void generateSenders() {

        if (messageCount == 0){ System.out.println("message count = 0 leaving now"); return;}
        for ( int i = 1 ; i <= this.messageCount ; i++ ) {
            // column 2 kan merchant code ;
           System.out.println("data array my row [2] = "+dataArray[i][2]);
               if (!senderExists(dataArray[i][2])) {
                   senderCount += 1 ;
                   System.out.println(dataArray[i][2]+" is a sender ");
                   senderArray[senderCount] = dataArray[i] ;

               }
        }



    }

    /**
     * Linear search of senderArray rows 1..senderCount for an exact match on column 2.
     */
    public boolean senderExists( String thisSender){
        System.out.println("checking on merchant = "+thisSender);
        for ( int i =  1 ; i <= this.senderCount ; i++ ) {

              if ( thisSender.compareTo(senderArray[i][2]) == 0 ) {
                  // this sender dah ada dah
                  System.out.println(thisSender+"thisSender exists");

                  return true ;
              }
        }

        return false ;

    }

    /**
     * Returns only the first line of the file, and "" when the file is empty or cannot be opened
     * or read.
     */
    public String getFileContent(File myFile) {
        String fileData = "" ;

        try {
            FileReader fr = new FileReader(myFile);
            BufferedReader br = new BufferedReader(fr) ;
            fileData = br.readLine() ;
            br.close() ;
            if (fileData != null ) {
                return fileData ;
            } else {
                return "" ;
            }
        } catch (IOException e) {

        }
        return "" ;
    }


    /**
     * Creates or overwrites the file at filePath. Write errors are only printed and the File is
     * returned either way, so the result does not show whether the write succeeded.
     */
    public File saveToDisk (String filePath, String fileData) {
        File thisFile = new File(filePath) ;
        try {
            FileWriter fw = new FileWriter(thisFile) ;
            fw.write(fileData) ;
            fw.flush();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return thisFile ;
    }



    public String[][] getSenders(){
        System.out.println("returning real ");

        return transmitSenders ;
    }

    /**
     * Builds five parallel strings for one sender in dataArray order, each value followed by
     * "<comma>", so entry n in every builder belongs to the same message. For example, two
     * matching rows give "t1<comma>t2<comma>" in superMessageStr and oneSenderCount 2. Each call
     * starts from empty builders.
     */
    public void getOneSender( String thisSender ) {

        superMessageStr =  new StringBuilder() ;
        superDateStr =  new StringBuilder() ;
        superTimeStr =  new StringBuilder() ;
        superPathStr =  new StringBuilder() ;
        superSortStr =  new StringBuilder() ;

        oneSenderCount = 0 ;
        currentSender = thisSender ;
        System.out.println("get one sender ="+thisSender);
        for ( int i =  1 ; i <= this.messageCount ; i++ ){
            System.out.println("dataArray col 1 = "+dataArray[i][1]);
            System.out.println("this sender = "+thisSender);
            if ( dataArray[i][2].compareTo(thisSender)  == 0 ) {
                System.out.println("appending = "+dataArray[i][0]);
                oneSenderCount += 1 ;

                // <comma> <-- pemisah value
                superMessageStr.append(dataArray[i][5]+"<comma>");
                superDateStr.append(dataArray[i][3]+"<comma>");
                superTimeStr.append(dataArray[i][4]+"<comma>");
                superPathStr.append(dataArray[i][0]+"<comma>");
                superSortStr.append(dataArray[i][6]+"<comma>");
            }
        }
    }


    /**
     * position is 0-based while senderArray rows are 1-based, so position 0 returns the code in
     * row 1.
     */
    public String getSenderOnPos( int position ) {
        System.out.println("sender Position = "+position);
        return senderArray[position + 1][2] ;
    }

    /**
     * Returns column 7, the raw message string, of a 1-based row; unlike getSenderOnPos, no offset
     * is added.
     */
    public String getFilePath( int position ) {
        return dataArray[position][7] ;
    }

    /**
     * The range is inclusive at both ends. With min 3 and max 5, nextInt(3) gives 0..2, and adding
     * 3 gives 3..5.
     */
    public int getRandomNumber(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }


    /**
     * Sends the credential query asynchronously, so loadData is reached through the callbacks
     * after this method has returned. Each saved message triggers another request, and the loop
     * ends on the first response that checkMessageFinisher rejects. A network failure also ends
     * it, with loadData run over whatever is already on disk.
     */
    public void checkMessage() throws IOException {
        OkHttpClient client2 = new OkHttpClient();
        String myUrl = myGlobal.hostUrl + "checkmsg2.php?" + myGlobal.getCredential() ;
        System.out.println("callOkTp full url  = "+myUrl);

        Request requestCheck = new Request.Builder()
                .url(myUrl)
                .build();

        // Enqueued through FirebasePerfOkHttpClient so Firebase Performance Monitoring also
        // records the call.
        FirebasePerfOkHttpClient.enqueue(client2.newCall(requestCheck), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    loadData( );
                } catch (IOException f) {
                    f.printStackTrace();
                }

            }

            @Override
            public void onResponse(Call sillCheck, Response response) throws IOException {
                // terus check lagi selagi ada message baru, lepas tu baru loadData()
                if (checkMessageFinisher(responseText(response))) {
                    checkMessage() ;
                } else {
                    loadData( );
                }

            }

        } ) ;

    }

    /**
     * Returns true only when the response parses into a message id that is a plain file name and
     * has been saved to today's folder; true tells checkMessage to ask again. The "<salahpin>"
     * marker only sets pinCorrupt, and parsing still goes on after it.
     */
    public Boolean checkMessageFinisher(String fileContent){
        System.out.println("=== checkmsg2 return: " + fileContent);

        // server bagi tahu pin salah
        if (fileContent.contains("<salahpin>") ){
           System.out.println("=== pin corrupt ");
            pinCorrupt = true ;
        }



        messageClass myMessageClass = new messageClass() ;
        myMessageClass.setInput(fileContent);
        System.out.println("envelope open on = " + fileContent);


        if (myMessageClass.messageId == "") { return false ; }
        if (!isPlainFileName(myMessageClass.messageId)) { return false ; }

        androidFile messageFolder = new androidFile () ;
        Calendar todayDate = Calendar.getInstance() ;
        // Saved under today's folder, which loadData reads as its first day.
        String daySubFolder = myFormat.format(todayDate.getTime()) ;
        messageFolder.setPath("message"+"/"+daySubFolder);
        if (!messageFolder.exists()) {
            //folder ada n not
            messageFolder.createDir() ;
        }




       // The message id becomes the file name inside today's folder.
       dropInbox.setPath("message"+"/"+daySubFolder +"/"+myMessageClass.messageId );

        System.out.println("saving thisStr = "+ fileContent ) ;
        dropInbox.save( fileContent );

        newDownload += 1 ;



        return true ;

    }

    /**
     * Reads the whole body line by line, joins the lines with no separator, then closes the
     * response. okTpDone is set before the read starts.
     */
    public String responseText( Response delayResponse ) throws IOException {
        StringBuilder thisResponse = new StringBuilder() ;
        okTpDone = true ;
        // the query carries the pin, so only the address part is logged
        System.out.println("Response Report = " + delayResponse.code() + " " + delayResponse.request().url().newBuilder().query(null).build()) ;
        Reader charStream = delayResponse.body().charStream() ;
        BufferedReader bufferedReader = new BufferedReader(charStream);
        System.out.println("debug007 onResponse");
        String str;
        str = bufferedReader.readLine() ;
        while(str != null){

            thisResponse.append(str) ;
            str = bufferedReader.readLine() ;
        }
        delayResponse.close() ;
        System.out.println("responseText = " + thisResponse.toString());

        return thisResponse.toString()  ;

    }

    /**
     * Also overwrites the publishedDate field with today's date in dd/MM/yyyy form.
     */
    public String todayDateEnglish (){

        Calendar todayDate = Calendar.getInstance() ;
        publishedDate = publishedFormat.format(todayDate.getTime()) ;
        System.out.println("todayeng = "+publishedDate.toString());
        return publishedDate.toString() ;
    }

    public String todayDateSimple(){
        Calendar todayDate = Calendar.getInstance();
        String todaySimple = myFormat.format(todayDate.getTime()) ;
        System.out.println("todaydateSimple = "+todaySimple);
        return todaySimple ;
    }

    /**
     * Read-and-clear: returns true once each time pinCorrupt is set, then false until
     * checkMessageFinisher sets it again.
     */
    public Boolean getPinCorrupt(){
        if (pinCorrupt) {
            pinCorrupt = false ;
            return true ;
        } else {
            return false ;
        }
    }

    /**
     * Returns the content of the "switch" file when that file exists, and otherwise the built-in
     * default. A read error also falls back to the default.
     */
    public String getWalletLink(){
        String defaultWallet = "https://www.portal.example/wallet/";
        androidFile swich = new androidFile () ;
        swich.setPath("switch");
        if (swich.exists() ) {
           try {
               System.out.println("=== filesystem getwallet link: " + swich.read() );
               return swich.read() ;
           } catch (IOException e) {
               e.printStackTrace();
           }
        }
        return defaultWallet ;
    }

    public String getUrl(String someString, Callback somCallback) {
        return "" ;
    }

    /**
     * Accepts only a non-empty name with no slash, backslash or NUL that is not "." or "..", so
     * joining it onto a folder path stays one segment inside that folder. For example, "a/b" and
     * ".." are rejected while "123" passes.
     */
    private boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty()
                && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf('\0') < 0 ;
    }

}
