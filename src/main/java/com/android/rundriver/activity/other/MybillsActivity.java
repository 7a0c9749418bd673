/*
 * Hosts a two-page bill list in a ViewPager, under a row of tab labels and a row of underline
 * images that follow the current page. initData creates one MybillsFragment per page, configures
 * each through send, and serves them from a fixed list via a FragmentPagerAdapter. Page 0 belongs
 * to the tixian tab and page 1 to the shouru tab. Tapping a tab recolors both tabs and moves the
 * pager. Swiping moves the highlight through onPageSelected, which uses preposition to reset the
 * tab that was lit before.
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
import com.android.rundriver.fragment.MybillsFragment;
import com.android.rundriverss.R;

import java.util.ArrayList;
import java.util.List;

public class MybillsActivity extends BaseFragmentAcitivty{
    private ViewPager vp;
    private ImageView back,iv3,iv4;
    /**
     * ll_tv holds the tab labels and ll_iv the underlines. Their child order must match the page
     * order, because onPageSelected looks children up by page position.
     */
    private LinearLayout ll_tv,ll_iv;
    private List<MybillsFragment> mybillsFragments_list;
    /**
     * Index of the tab currently drawn in blue, so the next page change knows which one to reset.
     * It starts at page 0.
     */
    private int preposition = 0;
    private TextView tixian,shouru;


    @Override
    public int getContentView() {
        return R.layout.mybillsactivity;
    }

    @Override
    protected void initViews() {

        back = (ImageView) getView(R.id.back_bt_mybills);
        vp = (ViewPager) getView(R.id.vp_mybills);
        ll_iv = (LinearLayout) getView(R.id.ll_iv_mybills);
        ll_tv = (LinearLayout) getView(R.id.ll_tv_mybills);
        mybillsFragments_list = new ArrayList<>();
        iv3 = (ImageView) getView(R.id.iv3_mybills);
        iv4 = (ImageView) getView(R.id.iv4_mybills);
        tixian = (TextView) getView(R.id.tixian_tv_mybills);
        shouru = (TextView) getView(R.id.shouru_tv_mybills);


    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        tixian.setOnClickListener(this);
        shouru.setOnClickListener(this);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The old tab is reset to the normal text color and a white underline before the
                // new one turns blue. For example, swiping from page 0 to 1 clears child 0 of both
                // rows, then colors child 1.
                TextView textView = (TextView) ll_tv.getChildAt(preposition);
                ImageView iv = (ImageView) ll_iv.getChildAt(preposition);
                textView.setTextColor(getResources().getColor(R.color.tetxview_color));
                iv.setBackgroundColor(getResources().getColor(R.color.white));
                TextView textView1 = (TextView) ll_tv.getChildAt(position);
                ImageView iv1 = (ImageView) ll_iv.getChildAt(position);
                textView1.setTextColor(getResources().getColor(R.color.blue));
                iv1.setBackgroundColor(getResources().getColor(R.color.blue));
                // Stored last, so the reset above always uses the page that was selected before
                // this call.
                preposition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        // The loop runs for i = 1 and 2, so page 0 gets send(1) and page 1 gets send(2).
        for (int i = 1; i < 3; i++) {

            MybillsFragment mybillsFragment = new MybillsFragment();
            mybillsFragment.send(i);
            mybillsFragments_list.add(mybillsFragment);
        }
        // getItem hands back the prebuilt fragments by index, and getCount is the list size, which
        // is 2.
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mybillsFragments_list.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mybillsFragments_list.get(position);
            }
        });
        vp.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_bt_mybills:
                finish();
                break;
            case R.id.tixian_tv_mybills:
                // The tixian tab pairs with iv3 and page 0, and the shouru tab pairs with iv4 and
                // page 1. Each tap sets both tabs' colors directly before switching the page.
                iv3.setBackgroundColor(getResources().getColor(R.color.blue));
                tixian.setTextColor(getResources().getColor(R.color.blue));
                iv4.setBackgroundColor(getResources().getColor(R.color.white));
                shouru.setTextColor(getResources().getColor(R.color.tetxview_color));
                vp.setCurrentItem(0);
                break;
            case R.id.shouru_tv_mybills:
                iv3.setBackgroundColor(getResources().getColor(R.color.white));
                tixian.setTextColor(getResources().getColor(R.color.tetxview_color));
                iv4.setBackgroundColor(getResources().getColor(R.color.blue));
                shouru.setTextColor(getResources().getColor(R.color.blue));
                vp.setCurrentItem(1);
                break;
        }
    }
}
