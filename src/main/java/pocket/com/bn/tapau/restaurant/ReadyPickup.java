package pocket.com.bn.tapau.restaurant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import pocket.com.bn.R;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.tapau.restaurant.status.statusList;

/**
 * Opened by the "Tapau Order" push: tells the user the food order is ready for pickup. One button
 * shows the orders (with their collection QR), the other returns home.
 */
public class ReadyPickup extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready_pickup);
    }

    public void clickViewOrder(View view) {
        finish();
        Intent intent = new Intent(this, statusList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void clickOk(View view) {
        finish();
        startActivity(new Intent(this, newFace.class));
        overridePendingTransition(0, 0);
    }
}
