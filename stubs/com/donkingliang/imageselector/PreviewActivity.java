// Stands in for donkingliang ImageSelector's PreviewActivity: pages through images and selects them.
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.entry.Image;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends Activity {

    /** The request code ImageSelectorActivity matches the result with. */
    public static final int RESULT_CODE = 18;

    private static ArrayList<Image> tempImages;
    private static ArrayList<Image> tempSelectImages;

    private ArrayList<Image> images;
    private ArrayList<Image> selectImages;
    private boolean isSingle;
    private int maxSelectCount;
    private boolean isConfirm;
    private ViewPager pager;
    private CheckBox selectBox;

    public static void openActivity(Activity activity, ArrayList<Image> images, ArrayList<Image> selectImages,
                                    boolean isSingle, int maxSelectCount, int position) {
        tempImages = images;
        tempSelectImages = selectImages;
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("is_single", isSingle);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, RESULT_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = tempImages == null ? new ArrayList<Image>() : tempImages;
        selectImages = tempSelectImages == null ? new ArrayList<Image>() : tempSelectImages;
        tempImages = null;
        tempSelectImages = null;
        Intent intent = getIntent();
        maxSelectCount = intent.getIntExtra("max_select_count", 0);
        isSingle = intent.getBooleanExtra("is_single", false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        selectBox = new CheckBox(this);
        bar.addView(selectBox, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        bar.addView(confirm);
        root.addView(bar);
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(PreviewActivity.this);
                Glide.with(PreviewActivity.this).load(new File(images.get(position).getPath())).into(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelect(position);
            }
        });
        int position = intent.getIntExtra("position", 0);
        pager.setCurrentItem(position);
        showSelect(position);

        selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSelect();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isConfirm = true;
                finish();
            }
        });
    }

    private void showSelect(int position) {
        selectBox.setChecked(position < images.size() && selectImages.contains(images.get(position)));
    }

    private void clickSelect() {
        int position = pager.getCurrentItem();
        if (position >= images.size()) {
            return;
        }
        Image image = images.get(position);
        if (selectImages.contains(image)) {
            selectImages.remove(image);
        } else if (isSingle) {
            selectImages.clear();
            selectImages.add(image);
        } else if (maxSelectCount <= 0 || selectImages.size() < maxSelectCount) {
            selectImages.add(image);
        }
        showSelect(position);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("is_confirm", isConfirm);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
