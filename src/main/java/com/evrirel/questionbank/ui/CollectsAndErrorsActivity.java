/*
 * Hosts two pages of CollectsAndErrorsFragment in a ViewPager: page 0 for errors and page 1 for
 * collected questions. A pair of tab buttons mirrors the current page. selectError and
 * selectCollect restyle both buttons and move the pager, and the page-change listener calls them
 * so that swiping and tapping stay in step. Each page's fragment receives its position as "type"
 * along with subjectType.
 */
package com.evrirel.questionbank.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.fragment.CollectsAndErrorsFragment;

/**
 * 收藏和错题，startType==1 时先显示收藏
 */

public class CollectsAndErrorsActivity extends BaseActivity {
    private Button backBtn;
    private Button errorBtn,collectBtn;
    private ViewPager viewPager;
    private SubPageFragmentAdapter subPageFragmentAdapter;
    private int subjectType;
    private int startType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so subjectType and startType are already set
        // for any view setup that runs from it.
        subjectType = getIntent().getIntExtra("subjectType",0);
        startType = getIntent().getIntExtra("startType",1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        Window window = getWindow();
        // Makes the status bar translucent so the layout can draw beneath it.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_collects_and_errors);
        backBtn = findViewById(R.id.back_btn);
        errorBtn = findViewById(R.id.error_btn);
        collectBtn = findViewById(R.id.collect_btn);
        viewPager = findViewById(R.id.view_pager);
        subPageFragmentAdapter = new SubPageFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(subPageFragmentAdapter);
        // With a limit of 2, both pages stay created while switching.
        viewPager.setOffscreenPageLimit(2);
        // startType 1, the default, opens on collected questions; any other value opens on errors.
        if(startType==1){
            selectCollect();
        }else{
            selectError();
        }
        expandViewTouchDelegate(backBtn,10,10,10,10);

    }

    @Override
    protected void initActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        errorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectError();
            }
        });
        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCollect();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Position 0 is the error page and any other position the collection page,
                // matching the items that selectError and selectCollect set.
                if(position==0){
                    selectError();
                }else{
                    selectCollect();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        Toast.makeText(getApplicationContext(),""+viewPager.getCurrentItem(),Toast.LENGTH_SHORT).show();
    }
    /**
     * The selected tab gets the white background with blue text, and the other tab gets the plain
     * background with white text.
     */
    private void selectCollect(){
            collectBtn.setBackgroundResource(R.mipmap.collect_tab_right_white);
            errorBtn.setBackgroundResource(R.mipmap.collect_tab_left);
            collectBtn.setTextColor(getResources().getColorStateList(R.color.color_blue));
            errorBtn.setTextColor(getResources().getColorStateList(R.color.color_white));
            viewPager.setCurrentItem(1);
    }
    private void selectError(){
            errorBtn.setBackgroundResource(R.mipmap.collect_tab_left_white);
            collectBtn.setBackgroundResource(R.mipmap.collect_tab_right);
            collectBtn.setTextColor(getResources().getColorStateList(R.color.color_white));
            errorBtn.setTextColor(getResources().getColorStateList(R.color.color_blue));
            viewPager.setCurrentItem(0);
    }
    public class SubPageFragmentAdapter extends FragmentPagerAdapter {
        public SubPageFragmentAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A new fragment is built for each position, and its "type" argument is the position
            // itself: 0 for errors, 1 for collected questions.
            Fragment collectsAndErrorsFragment = new CollectsAndErrorsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type",position);
            bundle.putInt("subjectType",subjectType);
            collectsAndErrorsFragment.setArguments(bundle);
            return collectsAndErrorsFragment;
        }

        @Override
        public int getCount() {
            // Exactly two pages, so positions are only 0 and 1.
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面，保留已创建的 Fragment
        }
    }

}
