/*
 * Adapts an ordered list of sub-menu titles and a map from each title to its item strings. A group
 * position indexes the title list, and that title is then the key into the map for children, so
 * each title needs a map entry. Group rows show the title in bold. Child rows split the item
 * string on "&" into name and price. Rows passed in as convertView are rebound rather than
 * inflated again.
 */
package pocket.com.bn.tapau.restaurant.menulist;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import pocket.com.bn.R;

/**
 * The restaurant menu: one group per sub-menu, one child per menu item. A child is the string
 * menulist.getData builds, "name& BND price&itemid&mid&description"; its row shows the name and
 * the price.
 */
public class menulistAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> expandableListTitle;
    /**
     * Every title in expandableListTitle must be a key here, or getChild and getChildrenCount
     * throw a NullPointerException. The caller's list and map are kept by reference, not copied.
     */
    private HashMap<String, List<String>> expandableListDetail;

    public menulistAdapter(Context context, List<String> expandableListTitle,
                           HashMap<String, List<String>> expandableListDetail) {
        this.context = context;
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        // Position → title → item list → item.
        return this.expandableListDetail.get(this.expandableListTitle.get(listPosition)).get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // Child ids repeat across groups (each group starts at 0); hasStableIds returning false
        // tells the list not to rely on them.
        return expandedListPosition;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final String expandedListText = (String) getChild(listPosition, expandedListPosition);
        // A recycled row is rebound with the new text instead of being inflated again.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.activity_menulist_adapter, null);
        }
        // For example, "Nasi Lemak& BND 3.50&12&M01&Spicy" gives "Nasi Lemak" as words[0] and "
        // BND 3.50" as words[1], which is trimmed to "BND 3.50". A string with no "&" shows only
        // the name and a blank price.
        String[] words = expandedListText.split("&");
        TextView tvMenuItem = (TextView) convertView.findViewById(R.id.tvMenuItem);
        TextView tvMenuPrice = (TextView) convertView.findViewById(R.id.tvMenuPrice);
        tvMenuItem.setText(words[0]);
        tvMenuPrice.setText(words.length > 1 ? words[1].trim() : "");
        return convertView;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        return this.expandableListDetail.get(this.expandableListTitle.get(listPosition)).size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return this.expandableListTitle.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        return this.expandableListTitle.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(listPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.activity_menulist_group, null);
        }
        TextView tvListTitle = (TextView) convertView.findViewById(R.id.tvListTitle);
        // Bold is set on every bind, since a recycled view passes through here too.
        tvListTitle.setTypeface(null, Typeface.BOLD);
        tvListTitle.setText(listTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions, so they change whenever the data changes.
        return false;
    }

    // the menu items are clicked to choose add-ons and a quantity
    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }
}
