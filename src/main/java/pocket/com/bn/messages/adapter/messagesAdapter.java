/*
 * Shows messages as list rows from six parallel string arrays indexed by position, with the count
 * taken from the id array. The constructor starts every array with one null entry, so before
 * setData the list shows a single row, which getView turns into the no-message panel. A null id at
 * any later position does the same. setData swaps the arrays in without notifying the list. Rows
 * are inflated once and recycled through a ViewHolder kept in each row's tag.
 */
package pocket.com.bn.messages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pocket.com.bn.R;
import pocket.com.bn.general_class.DatabaseHelper;

public class messagesAdapter extends BaseAdapter {

    Context cont;
    String msgidSet[],msgcontentSet[],msgsendernameSet[],msgdateSet[],msgtimeSet[],msgtimestampSet[];

    /**
     * A single holder field shared by all getView calls. Each call reassigns it before use, so it
     * refers only to the row being bound.
     */
    ViewHolder holder;
    LayoutInflater layInf;
    View [] viewArray = new View[10000];

    private DatabaseHelper databaseHelper;
    private ArrayList<String> arrayList;

    //constructor
    public messagesAdapter(Context appcontext){

        cont = appcontext;
        msgidSet = new String[1];
        msgcontentSet =new String[1];
        msgsendernameSet =new String[1];
        msgdateSet =new String[1];
        msgtimeSet =new String[1];
        msgtimestampSet =new String[1];
        layInf = LayoutInflater.from(appcontext);
        databaseHelper = new DatabaseHelper(cont);
        arrayList = databaseHelper.getLatestList();
    }

    public class ViewHolder{
        TextView tvmsgsendername,tvmsgdate,tvmsgtime,tvmsgcontent,nomsg;
        ImageView imsenderpic;
        LinearLayout lycontent,lynomessage;

    }

    @Override
    public int getCount() {
        return msgidSet.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return msgidSet[position];
    }

    /**
     * Every row is clickable, including the no-message row.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            holder = new ViewHolder();
            convertView = layInf.inflate(R.layout.activity_messages_adapter, null);

            holder.tvmsgsendername = (TextView) convertView.findViewById(R.id.companyName);
            holder.tvmsgdate = (TextView) convertView.findViewById(R.id.companyDate);
            holder.tvmsgtime = (TextView) convertView.findViewById(R.id.companyTime);
            holder.tvmsgcontent = (TextView) convertView.findViewById(R.id.companyMessage);
            holder.imsenderpic = (ImageView) convertView.findViewById(R.id.companyPicture);
            holder.lycontent = (LinearLayout) convertView.findViewById(R.id.lycontent);
            holder.lynomessage = (LinearLayout) convertView.findViewById(R.id.lynomessage);
            holder.nomsg = (TextView) convertView.findViewById(R.id.nomsg);

            // Only newly inflated rows are stored, under the position they were first bound to.
            // The array has 10000 slots, so a position of 10000 or more throws
            // ArrayIndexOutOfBoundsException here.
            viewArray[position]=convertView;
            convertView.setTag(holder);

        } else {

            //use the cache
            holder = (ViewHolder) convertView.getTag();
        }

        // A null id selects the empty-state panel, and the other arrays are not read at this
        // position.
        if (msgidSet[position]==null) {

            holder.lycontent.setVisibility(View.GONE);
            holder.lynomessage.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.lycontent.setVisibility(View.VISIBLE);
            holder.lynomessage.setVisibility(View.GONE);

            holder.tvmsgsendername.setText(msgsendernameSet[position]);
            // Stored content encodes punctuation as placeholders: "<comma>" becomes " ," and
            // "<semicolon>" becomes ";". For example, "Hi<comma>there" is shown as "Hi ,there".
            holder.tvmsgcontent.setText(msgcontentSet[position].replaceAll("<comma>", " ,").replaceAll("<semicolon>", ";"));
            holder.tvmsgdate.setText(msgdateSet[position]);
            holder.tvmsgtime.setText(msgtimeSet[position]);
            System.out.println("=== msgsendernameSet[position]: " + msgsendernameSet[position]);

            //display the sender image
            String imageURL1 = "https://wallet.example/app/merchant_image/"+msgsendernameSet[position]+".png";
            // Picasso fetches the icon from an address built from the sender name plus ".png".
            Picasso.with(cont).load(imageURL1).into(holder.imsenderpic);
        }



    //return the view to the activity
        return convertView;
    }

    /**
     * Keeps the six arrays passed in. Each must be at least as long as msgsIdSet, since getCount
     * uses its length and getView reads the others at the same position.
     */
    public void setData(String msgsIdSet[],String msgsContentSet[],String msgsSenderNameSet[],String msgsDateSet[],String msgsTimeSet[],String msgsTimeStampSet[])
    {
        msgidSet = msgsIdSet;
        msgcontentSet = msgsContentSet;
        msgsendernameSet = msgsSenderNameSet;
        msgdateSet = msgsDateSet;
        msgtimeSet = msgsTimeSet;
        msgtimestampSet = msgsTimeStampSet;
    }

}
