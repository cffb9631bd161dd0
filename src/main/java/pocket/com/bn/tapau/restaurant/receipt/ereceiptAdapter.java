/*
 * Shows receipt lines in a list from parallel string arrays that setData replaces all at once
 * before redrawing. Each position is either a title row (running number, menu item name, quantity
 * and price) or, when the name is empty, a content row with an add-on action and its price. Until
 * setData runs, the constructor's one-slot arrays give a count of one with a null record, so that
 * single row is hidden. Price strings are divided by 100 and shown with two decimals.
 */
package pocket.com.bn.tapau.restaurant.receipt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pocket.com.bn.R;

public class ereceiptAdapter extends BaseAdapter {
    LayoutInflater layInf;
    Float famountAction;
    Float famount;
    /**
     * Parallel arrays: index i of each one describes the same receipt line. Every array read in
     * getView, headernumSet included, needs at least as many slots as myMenuItemName, because that
     * array sets the count.
     */
    String myMenuItemName[];
    String myItemPrice[];
    String myQuantity[];
    String myActionitem[];
    String myActionPrice[];

    String myRec[];
    Context cont;
    String myCommand[];
    String myOrderid[];
    String myRef[];
    String myPaytype[];
    String myPickuptime[];
    String headernumSet[];

    View[] viewArray = new View[10000];

    public ereceiptAdapter(Context context){
        cont = context;
        myRec = new String[1];
        myMenuItemName = new String[1];
        myItemPrice = new String[1];
        myQuantity = new String[1];
        myActionitem = new String[1];
        myActionPrice = new String[1];
        myCommand = new String[1];
        myOrderid = new String[1];
        myRef = new String[1];
        myPaytype = new String[1];
        myPickuptime = new String[1];
        headernumSet = new String[1];

        layInf = (LayoutInflater) LayoutInflater.from(context);

    }
    @Override
    public int getCount() {
        // Only the name array decides how many rows the list asks for.
        return myMenuItemName.length;
    }

    @Override
    public Object getItem(int position) {
        return myMenuItemName[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parentView) {
        viewHolder viewholder;
        // A recycled view already carries its holder as a tag, so the findViewById lookups run
        // only when a row is first inflated.
        if(view==null){
            viewholder = new viewHolder();
            view = layInf.inflate(R.layout.activity_ereceipt_adapter,null);

            viewholder.tvitem = view.findViewById(R.id.tvitem);
            viewholder.tvquantityitem = view.findViewById(R.id.tvquantityitem);
            viewholder.tvprice = view.findViewById(R.id.tvprice);
            viewholder.tvaction = view.findViewById(R.id.tvaction);
            viewholder.tvactionPrice = view.findViewById(R.id.tvactionPrice);
            viewholder.tvNumber = view.findViewById(R.id.tvNumber);

            viewholder.lyrTittle = view.findViewById(R.id.lyrTittle);
            viewholder.lyrContent = view.findViewById(R.id.lyrContent);


            viewArray[position]=view;
            view.setTag(viewholder);


        }
        else{
            viewholder = (viewHolder) view.getTag();
        }



        // A null record hides both layouts. This covers the placeholder row that exists before
        // setData.
        if(myRec[position]==null){
            viewholder.lyrTittle.setVisibility(View.GONE);
            viewholder.lyrContent.setVisibility(View.GONE);
        }else {


            // The list holds only this position's name, so the loop below runs exactly once.
            List<String> menuitem = new ArrayList<>();

            menuitem.add(myMenuItemName[position]);

            System.out.println("=== one meenuitem 1 " + menuitem);

            for (int r = 0; r < menuitem.size(); r++) {
                System.out.println("=== sini apa " + menuitem.get(r));

                // A non-empty name makes this a title row. An empty name makes it a content row
                // for the action item.
                if (!menuitem.get(r).isEmpty()) {

                    viewholder.lyrTittle.setVisibility(View.VISIBLE);
                    viewholder.lyrContent.setVisibility(View.GONE);

                    String item = "";
                    Integer headernum = 0;
                    ArrayList<String> headernums = new ArrayList<>();
                    // Number only the rows that carry a menu item name
                    for (int x = 0; x < myMenuItemName.length; x++) {


                        if (!myMenuItemName[x].isEmpty()) {

                            // Example: names ["Rice", "", "Tea"] give headernumSet ["1", "", "2"],
                            // so content rows do not advance the numbering.
                            headernum++;

                            item = String.valueOf(headernum);
                            System.out.println("=== head item" + item);
                        } else {
                            item = "";
                        }

                        headernums.add(item);

                        // headernums gains one entry per x, so get(x) is the entry just added. The
                        // write lands in the array passed to setData as myHeadNum, overwriting it
                        // in place.
                        headernumSet[x] = headernums.get(x);

                        System.out.println("== testing headernum" + headernumSet[x]);


                    }


                    // The number shown comes from the set rebuilt above, not from what the caller
                    // supplied.
                    viewholder.tvNumber.setText(headernumSet[position] + ". ");
                    viewholder.tvitem.setText(myMenuItemName[position]);
                    System.out.println("=== tvitem " + myMenuItemName[position]);
                    viewholder.tvquantityitem.setText("- " + myQuantity[position] + "x");

                    // This local shadows the famount field. Example: "1250" becomes 12.5 and
                    // prints as 12.50. A non-numeric string makes parseFloat throw
                    // NumberFormatException.
                    Float famount = Float.parseFloat(myItemPrice[position]) / 100;
                    System.out.println("=== famout " + famount);
                    viewholder.tvprice.setText(String.format("%.02f", famount));

                } else {

                    viewholder.lyrTittle.setVisibility(View.GONE);
                    viewholder.lyrContent.setVisibility(View.VISIBLE);


                    // The action pair is hidden only when both strings are empty. Otherwise the
                    // price is parsed, so an empty price with a non-empty action name throws
                    // NumberFormatException.
                    if (myActionPrice[position].isEmpty() && myActionitem[position].isEmpty()) {
                        viewholder.tvactionPrice.setVisibility(View.GONE);
                        viewholder.tvaction.setVisibility(View.GONE);
                    } else {
                        viewholder.tvactionPrice.setVisibility(View.VISIBLE);
                        viewholder.tvaction.setVisibility(View.VISIBLE);
                        // Example: "150" is stored in the famountAction field as 1.5 and shown as
                        // "(1.50)".
                        famountAction = Float.parseFloat(myActionPrice[position]) / 100;
                        System.out.println("=== famout action " + famountAction);
                        viewholder.tvaction.setText("+ " + myActionitem[position]);
                        viewholder.tvactionPrice.setText("(" + String.format("%.02f", famountAction) + ")");
                    }

                }
            }
        }

        return view;
    }
    /**
     * Swaps in the caller's arrays by reference and redraws. The arrays must line up index by
     * index, and getView later rewrites myHeadNum's contents.
     */
    public void setData(String[] myRecord ,String[] myName, String[] myPrice, String[] myQuantity, String[] myActionName, String[] myActionPrice, String[] myHeadNum){
        this.myRec = myRecord;
        this.myMenuItemName =myName;
        this.myItemPrice = myPrice;
        this.myQuantity = myQuantity;
        this.myActionitem = myActionName;
        this.myActionPrice = myActionPrice;
        this.headernumSet = myHeadNum;
        this.notifyDataSetChanged();
    }

    /**
     * Row views looked up once and kept as the row's tag.
     */
    public class viewHolder{

        TextView tvNumber, tvitem, tvquantityitem, tvprice,tvaction, tvactionPrice;

        LinearLayout lyrTittle, lyrContent;

    }
}
