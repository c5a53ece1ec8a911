/*
 * Shows violations in a ViewPager of VioCenterFragment pages kept in step with a RadioGroup of
 * tabs. The buy-car tab and its page exist only when orderType is 3. Otherwise the remaining two
 * tabs map to pages 0 and 1, so both the tab-to-page and page-to-tab listeners shift by one. Each
 * page selection and each resume calls reload on the fragment at the current position.
 */
package cn.zaldarix.app.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zaldarix.app.adapter.ViolationFragmentAdapter;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.VioCenterFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.yichuxing.R;

import java.util.ArrayList;
import java.util.List;

//违章信息
public class ViolationCenterActivity extends BaseActivity {
    private ViewPager pager;
    private RadioGroup tabGroup;

    private TextView backView;
    private RadioButton gcRadio,dzRadio,czRadio;

    private ArrayList<Fragment> fragments;

    PagerAdapter adapter;

    private Integer orderType = 0; //是否为购车入口 0不是 3是购车入口
    /**
     * Static, so the value is shared by every instance of this activity; 0, 1 and 2 mirror the
     * "type" argument given to the three fragments in initFragments.
     */
    private static int currentType = 1;//0 1 2 共3个

    @Override
    protected int getLayoutId() {
        return R.layout.activity_violation_center;
    }

    @Override
    public void initViews() {
        bindViews();
        initFragments();
        setupTabs();
    }

    private void setupTabs() {
        backView.setOnClickListener(this);

        // A limit of 2 keeps up to two pages on each side of the current one attached, so with at
        // most three pages none is destroyed while swiping.
        pager.setOffscreenPageLimit(2);
        if(adapter == null){
            adapter = new ViolationFragmentAdapter(getSupportFragmentManager(),fragments);
        }
        pager.setAdapter(adapter);

        // Picks one of two background selectors for radio_dz, depending on whether the buy-car tab
        // is visible.
        if(orderType == 3){
            gcRadio.setVisibility(View.VISIBLE);
            dzRadio.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu_rect));
        }else {
            gcRadio.setVisibility(View.GONE);
            dzRadio.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu));
        }

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab ids map to page indices by orderType. With 3, the radios go to 0, 1 and 2.
                // Otherwise radio_dz goes to 0 and radio_cz to 1, and radio_gc is GONE;
                // onPageSelected never checks it because currentType is then at least 1.
                switch (checkedId) {
                    case R.id.radio_gc:
                        currentType = 0;
                        pager.setCurrentItem(0);
                        break;
                    case R.id.radio_dz:
                        currentType = 1;
                        if(orderType == 3){
                            pager.setCurrentItem(1);
                        }else {
                            pager.setCurrentItem(0);
                        }
                        break;
                    case R.id.radio_cz:
                        currentType = 2;
                        if(orderType == 3){
                            pager.setCurrentItem(2);
                        }else {
                            pager.setCurrentItem(1);
                        }
                        break;
                }
            }
        });

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reverse mapping: with orderType 0, swiping to page 1 gives currentType 2 and
                // checks radio_cz, whose listener then asks the pager for page 1, the page already
                // shown.
                if(orderType == 3){
                    currentType = position;
                }else {
                    currentType= position+1;
                }
                switch (currentType) {
                    case 0:
                        tabGroup.check(R.id.radio_gc);
                        break;
                    case 1:
                        tabGroup.check(R.id.radio_dz);
                        break;
                    case 2:
                        tabGroup.check(R.id.radio_cz);
                        break;
                }
                // Remembered so onResume reloads the same page.
                currentPage = position;
                refreshFragment(position);
            }
        });

        // Sets the starting tab. Its listener moves the pager to page 0 when orderType is not 3,
        // and to page 1 when it is.
        tabGroup.check(R.id.radio_dz);
    }

    private void bindViews() {
        backView = (TextView) findView(R.id.back);
        pager = (ViewPager) findView(R.id.pager);
        tabGroup = (RadioGroup) findView(R.id.group);
        gcRadio = (RadioButton)findView(R.id.radio_gc);
        dzRadio = (RadioButton)findView(R.id.radio_dz);
        czRadio = (RadioButton)findView(R.id.radio_cz);
    }

    private int currentPage = 0;

    @Override
    protected void onResume() {
        super.onResume();
        refreshFragment(currentPage);
    }

    /**
     * Indexes the fragment manager's own list rather than the fragments field, so it relies on
     * that list's order matching the pager's. The size check skips positions not yet attached, and
     * each entry is cast to BaseListFragment before reload.
     */
    private void refreshFragment(int position){
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > position) {
            ((BaseListFragment) fragments.get(position)).reload();
        }
    }

    private void initFragments() {
        fragments = null;
        fragments = new ArrayList<>();
        fragments.clear();

        // Index 0 goes to the buy-car page only when orderType is 3, which shifts the other two
        // pages to 1 and 2; their "type" arguments stay 1 and 2 either way.
        if(orderType == 3){
            //购车
            VioCenterFragment gcFragment = new VioCenterFragment();
            Bundle bundleGc = new Bundle();
            bundleGc.putInt("type",0);
            gcFragment.setArguments(bundleGc);
            fragments.add(0,gcFragment);
        }

        VioCenterFragment duanzuFragment  = new VioCenterFragment();
        Bundle bundleDz = new Bundle();
        bundleDz.putInt("type",1);
        duanzuFragment.setArguments(bundleDz);
        fragments.add(duanzuFragment);

        VioCenterFragment czFragment  = new VioCenterFragment();
        Bundle bundleCz = new Bundle();
        bundleCz.putInt("type",2);
        czFragment.setArguments(bundleCz);
        fragments.add(czFragment);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
