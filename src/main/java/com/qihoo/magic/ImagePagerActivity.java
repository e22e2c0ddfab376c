package com.qihoo.magic;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qihoo.magic.core.DockerActivity;
import com.qihoo.magic.view.HackyViewPager;

import java.util.ArrayList;

import unnamed.ViewUtils;

/**
 * Shows the images whose file paths come in "image_urls" full screen, one page each, starting at
 * "image_index". A tap closes it.
 */
public class ImagePagerActivity extends DockerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> paths = getIntent().getStringArrayListExtra("image_urls");
        HackyViewPager pager = new HackyViewPager(this);
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths == null ? 0 : paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setImageBitmap(ViewUtils.decodeBitmapFile(paths.get(position)));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
        setContentView(pager);
    }
}
