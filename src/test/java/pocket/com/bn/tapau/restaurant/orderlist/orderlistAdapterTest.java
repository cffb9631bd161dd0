/*
 * Feeds orderlistAdapter seven parallel arrays and checks how it counts, numbers and draws the
 * rows, and what its delete callback reports. The middle row is blank in the item columns and
 * filled only in the add-on columns. Prices go in as hundredths, so "120" shows as "1.20" and
 * "100" shows as "(1.00)".
 */
package pocket.com.bn.tapau.restaurant.orderlist;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pocket.com.bn.R;

@RunWith(RobolectricTestRunner.class)
public class orderlistAdapterTest {

    @Test
    public void itemsAreNumberedPastTheirAddonsAndDeleteHandsOnTheCartNumber() {
        orderlistAdapter adapter = new orderlistAdapter(RuntimeEnvironment.getApplication());
        // Holds what the delete callback receives: the row position and the row's first value.
        final String[] deleted = new String[2];
        adapter.setCustomButtonListner(new orderlistAdapter.customButtonListener() {
            @Override
            public void onButtonClickListner(int position, String value1, String value2, String value3,
                                             String value4, String value5, String value6) {
                deleted[0] = String.valueOf(position);
                deleted[1] = value1;
            }
        });
        adapter.setData(new String[]{"31", "", "32"}, new String[]{"Nasi Lemak", "", "Teh Tarik"},
                new String[]{"350", "", "120"}, new String[]{"2", "", "1"}, new String[]{"", "Egg", ""},
                new String[]{"", "100", ""}, new String[]{"1", "", "1"});

        assertEquals(3, adapter.getCount());
        assertEquals(1, adapter.itemNumber(0));
        // The add-on at row 1 gets no number, so rows 0 and 2 become items 1 and 2.
        assertEquals(2, adapter.itemNumber(2));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View item = adapter.getView(2, null, parent);
        assertEquals("2. ", ((TextView) item.findViewById(R.id.tvNumber)).getText().toString());
        assertEquals("1.20", ((TextView) item.findViewById(R.id.tvprice)).getText().toString());
        item.findViewById(R.id.imDelete).performClick();
        // Deleting row 2 reports position 2 and "32", the first-array entry for that row.
        assertEquals("2", deleted[0]);
        assertEquals("32", deleted[1]);

        View addon = adapter.getView(1, null, parent);
        // An add-on row hides the item title block and shows its price in brackets.
        assertEquals(View.GONE, addon.findViewById(R.id.lyrTittle).getVisibility());
        assertEquals("(1.00)", ((TextView) addon.findViewById(R.id.tvactionPrice)).getText().toString());
    }
}
