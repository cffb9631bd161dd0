/*
 * Shows one page for each image address in the array passed to the constructor, loading each image
 * into an inflated ImageView with Picasso. Each page's root view doubles as the key that ViewPager
 * tracks, so instantiateItem adds and returns it and destroyItem removes that same view.
 */
package pocket.com.bn.deals.productdetails;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import pocket.com.bn.R;

public class ViewPagerAdapter extends PagerAdapter {

    Activity activity;
    String[] images;
    LayoutInflater inflater;

    public ViewPagerAdapter(Activity act, String[] filepath) {
        this.activity = act;
        this.images = filepath;
    }

    @Override
    public int getCount() {
        return this.images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, so the explicit addView below adds the page once.
        View viewLayout = inflater.inflate(R.layout.viewpager_item, container, false);

        ImageView img = (ImageView) viewLayout.findViewById(R.id.imageView);

        // If the load fails, the pcsb drawable is shown instead.
        Picasso.with(activity.getApplicationContext()).load(images[position])
                .error(R.drawable.pcsb)
                .into(img);
        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
