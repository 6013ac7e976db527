/*
 * Shows each URL in the static imageStrList as a full-screen page of a black ViewPager built in
 * code. The adapter reads the list on every call, so callers fill it before starting the screen;
 * each page is an ImageView that Picasso loads.
 */
package norvovel.mobile.callcenter118.Ac;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen gallery viewer. The caller fills imageStrList with the image URLs before it starts
 * this screen; the user swipes from one image to the next.
 */
public class TouchMoveActivity extends AppCompatActivity {

    /**
     * Static and shared with callers; getCount and instantiateItem read it live rather than
     * keeping a copy.
     */
    public static List<String> imageStrList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageStrList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView img = new ImageView(TouchMoveActivity.this);
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Picasso loads in the background, so the page stays black until the image
                // arrives.
                Picasso.with(TouchMoveActivity.this).load(imageStrList.get(position)).into(img);
                container.addView(img);
                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The key object is the page's own view, so it can be removed directly.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
    }
}
