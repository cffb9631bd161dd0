/*
 * Binds each row of an edit form to two parallel lists: the label at a position comes from
 * editModelArrayList1 and the editable value from editModelArrayList at the same index. getView
 * picks the row's input from its label. A "Date of Birth" row opens a date picker, a label
 * containing "Address" uses the address field, and every other row uses the plain field. Text
 * watchers write each change straight back into editModelArrayList, and a picked date reaches the
 * model through the same watcher, so the list holds the edited values without a separate save
 * step. Both lists are static, so constructing another adapter replaces them for every instance.
 */
package pocket.com.bn.membership.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import pocket.com.bn.R;
import pocket.com.bn.membership.editModel;

public class editmembershipAdapter extends BaseAdapter {
    private Context context;
    String mycontentstr;
    /**
     * Supplies the row count and each row's value; the watchers set up in getView store typed text
     * here at the row's index.
     */
    public static ArrayList<editModel> editModelArrayList;
    /**
     * Label list, read at the same index as editModelArrayList, so it needs at least as many
     * entries as that list has rows.
     */
    public static ArrayList<editModel> editModelArrayList1;
    public static ArrayList<String> list3;
    DatePickerDialog picker;
    String mcardday = "";
    String mcardmonth = "";
    String mcardyear = "";
    String mydob = "";
    String mydobori = "";
    String[] separated;
    Boolean controlTouched = false;
    Boolean controlTouched1 = false;
    Boolean controlTouched2 = false;
    Boolean clickspinner = false;
    int positiondob, positiondobout;
    Boolean alreadyExecuted = false;
    ArrayAdapter<String> spinneryearAdapter;
    ArrayAdapter<String> spinnerdaysAdapter;
    ArrayAdapter<String> spinnermonthsAdapter;
    String day[] =  {"01", "02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
    String month[] =  {"01", "02","03","04","05","06","07","08","09","10","11","12"};
    private String blockCharacterSet = "&#";
    /**
     * Installed on both text fields of every row in getView, so the same characters are blocked in
     * plain, date and address fields alike.
     */
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The whole inserted text must be a substring of "&#" to be dropped: typing "&" or "#"
            // inserts nothing, because "" replaces the source. Pasting "a#b" passes, since it is
            // not a substring, and null keeps the source unchanged.
            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            return null;
        }
    };

    public editmembershipAdapter(Context context, ArrayList<editModel> editModelArrayList, ArrayList<editModel> editModelArrayList1) {

        this.context = context;
        this.editModelArrayList = editModelArrayList;
        this.editModelArrayList1 = editModelArrayList1;

    }

    @Override
    public int getCount() {
        // The count follows the value list alone; labels are looked up with the same positions.
        return editModelArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return editModelArrayList.get(i);
    }


    class ViewHolder {
        LinearLayout lydobspinner;
        TextView textviewid;
        TextView tvshowdays;
        TextView tvshowmonth;
        TextView tvshowyear;
        EditText editText;
        EditText eTadddress;
        Spinner daysspinnner;
        Spinner monthspinner;
        Spinner yearspinner;

    }

    /**
     * One view type per row (type == position) means a recycled view only comes back for the
     * position it was built for. The listeners attached in getView therefore stay on the right
     * row. An empty list still reports one type, as ListView accepts no fewer.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(getCount(), 1);
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Captures the row index for the text watchers, which run after this call has returned.
        final int POS = position;
        final ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_editmembershipadapter, null, true);

            holder.editText = (EditText) convertView.findViewById(R.id.editid);
            holder.eTadddress = (EditText) convertView.findViewById(R.id.etaddress);
            holder.textviewid = (TextView) convertView.findViewById(R.id.textviewid);
            holder.tvshowdays = (TextView) convertView.findViewById(R.id.tvshowdays);
            holder.tvshowmonth = (TextView) convertView.findViewById(R.id.tvshowmonth);
            holder.tvshowyear = (TextView) convertView.findViewById(R.id.tvshowyear);
            holder.lydobspinner = (LinearLayout) convertView.findViewById(R.id.lydobspinner);
            holder.daysspinnner = (Spinner) convertView.findViewById(R.id.spinnerdays);
            holder.monthspinner = (Spinner) convertView.findViewById(R.id.spinnermonths);
            holder.yearspinner = (Spinner) convertView.findViewById(R.id.spinneryear);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();

        }


        // Reapplied on each bind; setFilters replaces the field's whole filter array, so no other
        // filter stays on these fields.
        holder.editText.setFilters(new InputFilter[]{filter});
        holder.eTadddress.setFilters(new InputFilter[]{filter});

        holder.textviewid.setText(editModelArrayList1.get(position).getTetxviewValue());
        // Stores the label back as the String the TextView now shows, so the checks below test
        // exactly the displayed text.
        editModelArrayList1.get(position).setTetxviewValue(holder.textviewid.getText().toString());
        System.out.println("=== gettitle: "+editModelArrayList1.get(position).getTetxviewValue());

        // matches tests a regular expression against the whole string, and this pattern has no
        // special characters. Only a label exactly equal to "Date of Birth" takes this branch, and
        // it is the only row that gets the picker.
        if(editModelArrayList1.get(position).getTetxviewValue().matches("Date of Birth")){

            // Records the date row's index for the value lookup just below.
            positiondob = position;
            positiondobout = position;
            System.out.println("=== positiondob: "+positiondob);
            mydobori = editModelArrayList.get(positiondob).getEditTextValue();
            System.out.println("=== mydobori: "+mydobori);
            // The split runs once per adapter instance, for a value like "dd-MM-yyyy", e.g.
            // "05-11-1990" gives "05", "11" and "1990". An empty, null or other value leaves the
            // day, month and year boxes as they are.
            if (!alreadyExecuted && mydobori != null && mydobori.split("-").length > 2)
            {
                separated = mydobori.split("-");

                holder.tvshowdays.setText(separated[0]);
                holder.tvshowmonth.setText(separated[1]);
                holder.tvshowyear.setText(separated[2]);
                alreadyExecuted = true;
            }

            // the date is only chosen through the picker dialog
            holder.editText.setFocusable(false);
            // A tap opens a dialog preset to today's date; the dialog is kept in picker.
            holder.editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Calendar cldr = Calendar.getInstance();
                    int currentDay = cldr.get(Calendar.DAY_OF_MONTH);
                    int currentMonth = cldr.get(Calendar.MONTH);
                    int currentYear = cldr.get(Calendar.YEAR);
                    picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero-based like Calendar's month, and the MM pattern
                            // prints it one-based: picking 5 November 1990 arrives as (1990, 10,
                            // 5) and becomes "05-11-1990".
                            cldr.set(year, monthOfYear, dayOfMonth);
                            String dateString = new SimpleDateFormat("dd-MM-yyyy").format(cldr.getTime());
                            // Setting the text fires the watcher added in the non-address branch,
                            // because "Date of Birth" contains no "Address". The picked date is
                            // therefore written into editModelArrayList at this row.
                            holder.editText.setText(dateString);
                        }
                    }, currentYear, currentMonth, currentDay);
                    picker.show();
                }
            });

        }

        // contains accepts "Address" anywhere in the label, e.g. "Home Address"; such rows show
        // the address field and hide the plain one.
        if(editModelArrayList1.get(position).getTetxviewValue().contains("Address")) {
            // Runs before this bind adds its watcher. On a recycled view the watchers from earlier
            // binds do see it, but they write the same value back to the same row.
            holder.eTadddress.setText(editModelArrayList.get(position).getEditTextValue());
            holder.eTadddress.setVisibility(View.VISIBLE);
            holder.editText.setVisibility(View.GONE);

            holder.eTadddress.addTextChangedListener(new TextWatcher() {


                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    mycontentstr = holder.eTadddress.getText().toString();
                    // The whole field text replaces the stored value on every change, at the row
                    // index captured in POS.
                    editModelArrayList.get(POS).setEditTextValue(mycontentstr);

                    System.out.println("=== mycontentstr ori address: " + mycontentstr);

                    // The touch handler is only installed once the text has changed at least once,
                    // so an untouched address field has none.
                    holder.eTadddress.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch( View v, MotionEvent event) {
                            // While the field has focus it asks the list not to intercept touches,
                            // letting the field scroll its own text. A scroll action hands control
                            // back and is consumed; every other event returns false so the field
                            // still handles it.
                            if (holder.eTadddress.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                    case MotionEvent.ACTION_SCROLL:
                                        v.getParent().requestDisallowInterceptTouchEvent(false);
                                        return true;
                                }
                            }
                            return false;
                        }
                    });
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


        }
        else{
            // Every row that is not an address row, the date row included, uses this field and its
            // watcher.
            holder.editText.setText(editModelArrayList.get(position).getEditTextValue());

            holder.editText.addTextChangedListener(new TextWatcher() {


                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                    mycontentstr = holder.editText.getText().toString();
                    editModelArrayList.get(POS).setEditTextValue(mycontentstr);

                    System.out.println("=== mycontentstr ori: " + mycontentstr);

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }


        // Copies the model's gettittle value into its title value for this row on every bind.
        editModelArrayList.get(POS).setTittleValue(editModelArrayList.get(POS).gettittle());

return convertView;
    }

    /**
     * Resizes a spinner's dropdown through its private popup field. A missing or inaccessible
     * field, or a popup that is not a ListPopupWindow, lands in the catch and leaves the spinner
     * as it was.
     */
    private void spinnerheight(Spinner spinner)
    {
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner);

            // Set popupWindow height from the my_dimen resource
            popupWindow.setHeight((int) context.getResources().getDimension(R.dimen.my_dimen));
        }
        catch(NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
    }

}
