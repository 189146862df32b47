/*
 * Reads the url list and start position from the intent and builds a black FrameLayout that holds
 * a ViewPager and a bottom-centred counter. Glide loads each page's image when the pager creates
 * that page. The page-change listener and the first call in onCreate both go through
 * showIndicator, so the counter follows the current page. mUrls is filled once in onCreate and
 * read by the adapter, so it should not change while the pager is shown.
 */
package com.syvara.core.app.imageviewer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * A minimal full-screen image viewer: swipe between the images, the position is shown at the
 * bottom ("2/5"), a tap closes it. The views are built in code.
 */
public class ImageViewerActivity extends Activity {

    /**
     * The image urls (ArrayList of String).
     */
    public static final String EXTRA_URLS = "image_urls";
    /**
     * The position of the first image shown.
     */
    public static final String EXTRA_INDEX = "image_index";

    private final List<String> mUrls = new ArrayList<>();
    private TextView mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        if (urls != null) {
            mUrls.addAll(urls);
        }
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // An out-of-range index, such as 5 with three urls or any index with an empty list, falls
        // back to 0, so the pager and the counter start on the first page.
        if (index < 0 || index >= mUrls.size()) {
            index = 0;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new ImagePagerAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mIndicator = new TextView(this);
        mIndicator.setTextColor(Color.WHITE);
        mIndicator.setTextSize(16);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Converts 32 dp to pixels, so at a density of 3.0 the margin is 96 px.
        indicatorParams.bottomMargin = (int) (32 * getResources().getDisplayMetrics().density);
        root.addView(mIndicator, indicatorParams);

        setContentView(root);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // With smooth scrolling off, the pager jumps straight to the start page. showIndicator is
        // also called directly because the listener may not fire when the start page is already
        // current, as with index 0.
        pager.setCurrentItem(index, false);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // Positions are zero-based, so position 0 of three urls shows 1/3. With no urls the
        // counter stays empty.
        mIndicator.setText(mUrls.isEmpty() ? "" : (position + 1) + "/" + mUrls.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> finish());
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(ImageViewerActivity.this).load(mUrls.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
