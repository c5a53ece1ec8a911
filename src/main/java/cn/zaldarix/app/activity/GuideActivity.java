/*
 * Three-page intro pager that moves a selected dot between three indicator images as pages change,
 * and opens HomeActivity when the user drags past the last page. initViews reads ViewPager's
 * private right edge glow through reflection. On each scroll state change, an unfinished glow is
 * taken as the signal to leave.
 */
package cn.zaldarix.app.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.ImageView;

import cn.zaldarix.app.adapter.GuideFragmentAdapter;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.yichuxing.R;

import java.lang.reflect.Field;

public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;
    private GuideFragmentAdapter pagerAdapter;
    private ImageView ivDot1;
    private ImageView ivDot2;
    private ImageView ivDot3;

    /**
     * Filled by reflection; it stays null when the field can't be read, which turns off the jump
     * to HomeActivity.
     */
    private Field edgeField;
    private EdgeEffect edgeEffect;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initViews() {
        viewPager = (ViewPager) findView(R.id.viewpager);
        ivDot1 = (ImageView) findView(R.id.iv_1);
        ivDot2 = (ImageView) findView(R.id.iv_2);
        ivDot3 = (ImageView) findView(R.id.iv_3);
        //通过反射获取ViewPager的右边缘效果
        try {
            // getDeclaredField throws instead of returning null when the field is missing, so that
            // case ends in the catch below with edgeEffect left null.
            edgeField = viewPager.getClass().getDeclaredField("mRightEdge");
            if (edgeField != null) {
                edgeField.setAccessible(true);//访问私有的成员
                edgeEffect = (EdgeEffect) edgeField.get(viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        pagerAdapter = new GuideFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 2 each highlight one dot; any other position leaves the dots
                // unchanged.
                switch (position) {
                    case 0:
                        setDotIndicators(R.drawable.dots_selected, R.drawable.dots_unselected, R.drawable.dots_unselected);
                        break;
                    case 1:
                        setDotIndicators(R.drawable.dots_unselected, R.drawable.dots_selected, R.drawable.dots_unselected);
                        break;
                    case 2:
                        setDotIndicators(R.drawable.dots_unselected, R.drawable.dots_unselected, R.drawable.dots_selected);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //右边缘效果未结束时进入HomeActivity
                if (edgeEffect != null && !edgeEffect.isFinished()){
                    // The right glow runs while the user pulls past the last page, so an
                    // unfinished glow at a state change means overscroll at the end, and the guide
                    // is left.
                    openActivityAndFinish(HomeActivity.class);
                }
            }
        });
    }

    @Override
    public void widgetClick(View view) {

    }

    /**
     * 导航图片作为指示点
     */
    private void setDotIndicators(int v1, int v2, int v3) {
        ivDot1.setImageResource(v1);
        ivDot2.setImageResource(v2);
        ivDot3.setImageResource(v3);
    }
}
