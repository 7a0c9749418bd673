/*
 * Coupon screen with two pages in a ViewPager, under a row of tab labels (keyong, guoqi) and a row
 * of underline images. initData creates one MyyouhuiquanFragment per page and passes its index
 * through sendTag: 0 for the keyong page and 1 for the guoqi page. Tabs and pager stay in step
 * both ways. A tab tap recolors both tabs and calls setCurrentItem. A swipe reaches
 * onPageSelected, which resets the tab stored in preposition and highlights the new one.
 */
package com.android.rundriver.activity.other;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseFragmentAcitivty;
import com.android.rundriver.fragment.MyyouhuiquanFragment;
import com.android.rundriverss.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券页面
 */
public class MyyouhuiquanActivity extends BaseFragmentAcitivty {
    private ViewPager viewPager;
    /**
     * youhuiqan_ll holds the tab labels and huakuai_ll the underline images. Children are looked
     * up by page index, so their order must follow the pages.
     */
    private LinearLayout youhuiqan_ll, huakuai_ll;
    private ImageView back, iv1, iv2;
    private TextView keyong, guoqi;
    /**
     * Filled once in initData and read by the adapter; its size sets the page count.
     */
    private List<MyyouhuiquanFragment> MyyouhuiquanFragment_list = new ArrayList<>();
    /**
     * Page whose tab is currently blue, page 0 at start, kept so onPageSelected can undo that
     * highlight.
     */
    private int preposition = 0;

    @Override
    public int getContentView() {
        return R.layout.myyouhuiquan;
    }

    @Override
    protected void initViews() {
        iv1 = (ImageView) getView(R.id.iv1_myyouhuiquan);
        iv2 = (ImageView) getView(R.id.iv2_myyouhuiquan);
        back = (ImageView) getView(R.id.back_bt_myyouhuiquan);
        viewPager = (ViewPager) getView(R.id.vp_myyouhuiquan);
        keyong = (TextView) getView(R.id.keyong_tv);
        guoqi = (TextView) getView(R.id.guoqi_tv);
        youhuiqan_ll = (LinearLayout) getView(R.id.youhuiquan_ll_MYyouhuiquan);
        huakuai_ll = (LinearLayout) getView(R.id.huakuai_ll_myyouhuiquan);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        keyong.setOnClickListener(this);
        guoqi.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // First the previously selected tab goes back to the normal text color and a white
                // underline. For example, moving from page 1 to 0 resets child 1 of both rows,
                // then child 0 turns blue.
                TextView textView = (TextView) youhuiqan_ll.getChildAt(preposition);
                ImageView imageView = (ImageView) huakuai_ll.getChildAt(preposition);
                textView.setTextColor(getResources().getColor(R.color.tetxview_color));
                imageView.setBackgroundColor(getResources().getColor(R.color.white));

                TextView textView1 = (TextView) youhuiqan_ll.getChildAt(position);
                ImageView imageView1 = (ImageView) huakuai_ll.getChildAt(position);
                textView1.setTextColor(getResources().getColor(R.color.blue));
                imageView1.setBackgroundColor(getResources().getColor(R.color.blue));
                // Updated after both tabs are recolored, so the next change resets the right one.
                preposition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        // i takes the values 0 and 1, so each fragment's tag equals its page position.
        for (int i = 0; i < 2; i++) {
            MyyouhuiquanFragment myyouhuiquanFragment = new MyyouhuiquanFragment();
            myyouhuiquanFragment.sendTag(i);
            MyyouhuiquanFragment_list.add(myyouhuiquanFragment);
        }
        // getItem returns the fragment built above at that index instead of creating a new one.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return MyyouhuiquanFragment_list.size();
            }

            @Override
            public Fragment getItem(int position) {
                return MyyouhuiquanFragment_list.get(position);
            }
        });


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_bt_myyouhuiquan:
                finish();
                break;
            case R.id.keyong_tv:
                // keyong pairs with iv1 and page 0, and guoqi pairs with iv2 and page 1. Colors
                // are set here as well as in onPageSelected.
                keyong.setTextColor(getResources().getColor(R.color.blue));
                iv1.setBackgroundColor(getResources().getColor(R.color.blue));

                guoqi.setTextColor(getResources().getColor(R.color.tetxview_color));
                iv2.setBackgroundColor(getResources().getColor(R.color.white));
                viewPager.setCurrentItem(0);
                break;
            case R.id.guoqi_tv:
                keyong.setTextColor(getResources().getColor(R.color.tetxview_color));
                iv1.setBackgroundColor(getResources().getColor(R.color.white));

                guoqi.setTextColor(getResources().getColor(R.color.blue));
                iv2.setBackgroundColor(getResources().getColor(R.color.blue));
                viewPager.setCurrentItem(1);
                break;

        }

    }
}
