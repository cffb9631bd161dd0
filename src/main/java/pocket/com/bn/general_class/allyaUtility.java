/*
 * Small helpers that rearrange fixed-position character strings into display dates and times. It
 * also copies text to the clipboard, but the ClipboardManager must be supplied through
 * setClipService before sendToClip is called.
 */
package pocket.com.bn.general_class;

import android.content.ClipData;
import android.content.ClipboardManager;

public class allyaUtility {

    ClipboardManager myClipboard;

    public String convertEnglish(String s)
    {
        System.out.println("convert english = " + s);
        StringBuilder mystring = new StringBuilder();
        char[] myChar = s.toCharArray();
        // Any length other than six returns the literal error text instead of throwing. With six
        // characters the pairs are reversed, e.g. "abcdef" becomes "ef/cd/ab".
        if(myChar.length!=6)
        {
            return "date error not ten char";
        }
        //convert from YYMMDD to DD/MM/YY
        mystring.append(myChar[4]).append(myChar[5]).append("/").append(myChar[2]).append(myChar[3]).append("/").append(myChar[0]).append(myChar[1]);
        return mystring.toString();
    }

    public String convert24(String s)
    {
        System.out.println("convert 24 = " + s);
        StringBuilder mystring = new StringBuilder();
        char[] myChar = s.toCharArray();
        // Only the first four characters are used, so "1245" and "124500" both give " 12:45".
        // Shorter input returns "error".
        if(myChar.length<4)
        {
            return "error"; //time error
        }
        //convert from HHmm to " HH:mm"
        mystring.append(" ").append(myChar[0]).append(myChar[1]).append(":").append(myChar[2]).append(myChar[3]);
        return mystring.toString();
    }

    public String convertExpiry(String s)
    {
        String dateFix = "";
        // Non-empty input goes through convertEnglish and is then wrapped in parentheses, so input
        // of the wrong length yields the error text in brackets.
        if("".equals(s))
        {
            //empty input keeps an empty expiry
        }
        else {
            s = convertEnglish(s);
            dateFix = "(" + s + ")";
        }
        return dateFix;
    }

    // copy to clip board
    public void sendToClip(String text)
    {
        ClipData myClip;
        String text2;
        text2 = text;
        myClip = ClipData.newPlainText("Text For Pasting", text2);
        System.out.println("sendToClip = " + text2);

        myClipboard.setPrimaryClip(myClip);
    }

    public void setClipService(Object getSystemService)
    {
        myClipboard = (ClipboardManager) getSystemService;
    }

}
