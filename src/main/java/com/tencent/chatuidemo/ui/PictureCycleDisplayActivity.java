/*
 * Full-screen pager over a snapshot of the cached chat images, opened at the image whose lagerId
 * matches the intent extra.
 */
package com.tencent.chatuidemo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.dorrafen.psa.R;
import com.tencent.chatuidemo.model.CacheImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 聊天图片浏览，左右滑动查看本聊天的全部图片
 */
public class PictureCycleDisplayActivity extends FragmentActivity {

    private final List<CacheImageModel> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tencent_picture_cycle_activity);
        // The copy keeps this pager stable if the cache is rebuilt while the screen is open.
        images.addAll(PictureCycleDispalyCache.getInstance().getImageList());
        // 打开点击的那张图片
        String lagerId = getIntent().getStringExtra("lagerId");
        // Falls back to the first page when the extra is missing or matches nothing. With ids a,
        // b, c and extra "b", current becomes 1.
        int current = 0;
        for (int i = 0; i < images.size(); i++) {
            if (lagerId != null && lagerId.equals(images.get(i).getLagerId())) {
                current = i;
                break;
            }
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_picture);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Fragments are built on demand per position; the state adapter may drop
                // off-screen ones and build them again.
                PictureCycleDisplayFragment fragment = PictureCycleDisplayFragment.newInstance();
                fragment.initData(images.get(position));
                return fragment;
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        // With an empty cache there are no pages and the call has nothing to show.
        viewPager.setCurrentItem(current);
    }
}
