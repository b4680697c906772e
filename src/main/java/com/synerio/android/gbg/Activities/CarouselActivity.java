/*
 * Full-screen pager of images. newIntent packs the URL list into the intent under "IMAGE_URLS".
 * onCreate reads the list back into imageUrls and gives the ViewPager an adapter. The adapter
 * builds one ImageView per page and has Glide load the URL at that position. The adapter reads
 * imageUrls, so the list must be set before setAdapter is called.
 */
package com.synerio.android.gbg.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images attached to a message one after another; swiping moves to the next one.
 */
public class CarouselActivity extends AppCompatActivity {

    /**
     * Set once in onCreate from the intent extras; both the page count and each page's URL come
     * from this list.
     */
    private List<String> imageUrls;

    public static Intent newIntent(Context context, List<String> imageUrls) {
        Bundle extras = new Bundle();
        // Copied into an ArrayList because Bundle.putStringArrayList accepts only that type, so
        // callers may pass any List.
        extras.putStringArrayList("IMAGE_URLS", new ArrayList<>(imageUrls));
        Intent intent = new Intent(context, CarouselActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carousel);

        // This must run before the adapter is attached, because the ViewPager calls getCount on
        // this list as soon as it has an adapter.
        imageUrls = getIntent().getExtras().getStringArrayList("IMAGE_URLS");

        ViewPager pager = findViewById(R.id.carouselPager);
        pager.setAdapter(new ImagePagerAdapter());
    }

    private final class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a page's view and
            // its key are the same object and identity is enough here.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(CarouselActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Glide loads the image asynchronously into the view and ties the request to this
            // activity's lifecycle.
            Glide.with(CarouselActivity.this).load(imageUrls.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages leaving the ViewPager's offscreen range are removed here; when a page comes
            // back, instantiateItem builds a new view and starts a new load.
            container.removeView((View) object);
        }
    }
}
