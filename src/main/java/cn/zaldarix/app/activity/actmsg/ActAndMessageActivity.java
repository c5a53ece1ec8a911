package cn.zaldarix.app.activity.actmsg;

import app.util.LogUtil;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.activity.actmsg.frag.ActFragment;
import cn.zaldarix.app.activity.actmsg.frag.MsgFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.yichuxing.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Two-tab screen, activities in tab 0 and messages in tab 1, with a clear button that only acts on
 * tab 1.
 */
public class ActAndMessageActivity extends BaseActivity {
    private static final Object LOG_TAG = "ActAndMessageActivity";
    @Bind(R.id.tablayout)
    TabLayout mTablayout;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_menu_clear)
    TextView mTvMenuClear;

    /**
     * Fixed order: index 0 is ActFragment and index 1 is MsgFragment; the adapter, tab views and
     * the casts below all rely on it.
     */
    private Fragment[] fragments;
    private ActAndMsgFragmentPagerAdapter pagerAdapter;
    private CommonDialog clearHistoryDialog;
    private boolean hasMessages = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_and_message;
    }

    @Override
    public void initViews() {
        // 注册eventbus
        EventBus.getDefault().register(this);

        ButterKnife.bind(this);
        findViews();
    }

    private void findViews() {

        fragments = new Fragment[2];
        fragments[0] = new ActFragment();
        fragments[1] = new MsgFragment();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(
                R.drawable.back));
        toolbar.setNavigationContentDescription(R.string.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // 清空按钮设置
        mTvMenuClear.setVisibility(View.INVISIBLE);
        mTvMenuClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                if (clearHistoryDialog == null) {
                    clearHistoryDialog = new CommonDialog(ActAndMessageActivity.this, true);
                    // In this dialog the left button is the confirm action and the right one
                    // cancels.
                    clearHistoryDialog.setTextsWithListeners("温馨提示", "消息清空后将不能找回，是否清空所有消息？", "确定", "取消",
                            new CommonDialog.LeftButtonListener() {

                                @Override
                                public void onClick() {
                                    clearHistoryDialog.dismissDialog();

                                    // The tag is the tab position set in onTabSelected; before any
                                    // selection it is null and nothing is cleared.
                                    Object tag = view.getTag();
                                    LogUtil.logInfo(LOG_TAG, "leftEvent");
                                    LogUtil.logInfo(LOG_TAG, "onClick : tag : " + tag);
                                    // 将消息全部清空
                                    if (tag != null && 1 == (Integer) tag) {

                                        ((MsgFragment) fragments[1]).clearMessages();
                                        setUnreadDotVisible(mTablayout.getTabAt(1), false);
                                    }
                                }
                            }, new CommonDialog.RightButtonListener() {

                                @Override
                                public void onClick() {
                                    clearHistoryDialog.dismissDialog();
                                }

                            });
                }

                clearHistoryDialog.showTipsDialog();

            }
        });


        // 设置tab样式
        mTablayout.setTabMode(TabLayout.MODE_FIXED);
        // 设置tablayout背景色
        mTablayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // 设置tablayout文字颜色
        mTablayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.black));
        // 设置tablayout指示器颜色
        mTablayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        // 适配标签
        pagerAdapter = new ActAndMsgFragmentPagerAdapter(
                getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // Tabs come from the adapter titles; custom views must be set after this call, since setup
        // recreates the tabs.
        mTablayout.setupWithViewPager(mViewPager);

        // 自定义选项卡
        for (int i = 0; i < mTablayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTablayout.getTabAt(i);

            if (tab != null) {
                //设置自定义tab item view
                tab.setCustomView(getTabView(i));


                // 初始化默认选中活动
                if (i == 0) {
                    // The selection listener is attached later, so the initial styles are applied
                    // by hand here.
                    updateTabStyle(tab, true, getResources().getColor(R.color.colorPrimary));//指定颜色需要显式获取

                } else if (i == 1) {
                    updateTabStyle(tab, false, getResources().getColor(R.color.white));//指定颜色需要显式获取
                }


                /**去掉选项卡内边距*/
                LinearLayout linearLayout = (LinearLayout) tab.getCustomView().getParent();

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                linearLayout.setPadding(0, 0, 0, 0);

            }
        }

        mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true, getResources().getColor(R.color.colorPrimary));
                int position = tab.getPosition();
                LogUtil.logInfo(LOG_TAG, "onTabSelected position : " + position);
                // Sets the tag that the clear dialog reads to decide whether to clear messages.
                mTvMenuClear.setTag(position); // 清空按钮标记当前tab
                if (position == 1) {
                    // hasMessages is read only when a tab is selected; an event that arrives while
                    // tab 1 is already showing does not change the button.
                    if (hasMessages) {
                        mTvMenuClear.setVisibility(View.VISIBLE);

                    } else {
                        mTvMenuClear.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mTvMenuClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false, getResources().getColor(R.color.white));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mViewPager.setCurrentItem(0);
    }

    public void setHasMessages(boolean hasMessages) {
        this.hasMessages = hasMessages;
    }

    /**
     * 根据选中状态更新tab样式
     *
     * @param selected 是否被选中
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected, int color) {
        // 获取自定义的tabview布局
        View customView = tab.getCustomView();

        // 获取tab背景图
        CheckBox cbTabBg = findView(customView, R.id.checkbox_tab_bg);
        // 获取tab名称
        TextView tvTabName = findView(customView, R.id.tv_tab_name);

        cbTabBg.setChecked(selected);
        tvTabName.setTextColor(color);
    }


    /**
     * Tolerates a missing custom view or missing dot; a null tab would still throw.
     */
    private void setUnreadDotVisible(TabLayout.Tab tab, boolean hasUnread) {
        View customView = tab.getCustomView();

        if (customView == null) {
            LogUtil.logInfo(LOG_TAG
                    , "setHasUnreadTabView fail, getCustomView() fail, customView is null");
            return;
        }

        ImageView mmIvRedDot = findView(customView, R.id.iv_red_dot);
        if (mmIvRedDot != null) {
            LogUtil.logInfo(LOG_TAG, "mmIvRedDot hasUnread : " + hasUnread);
            mmIvRedDot.setVisibility(hasUnread ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void widgetClick(View v) {


    }

    @Override
    protected void onDestroy() {

        // 注销eventbus
        EventBus.getDefault().unregister(this);

        // 解绑butterknife
        ButterKnife.unbind(this);

        super.onDestroy();
    }

    /**
     * Inflates with no parent, so any layout params in the root of the layout file are ignored.
     * Positions other than 0 and 1 return null.
     */
    public View getTabView(int pos) {
        View tabView = null;
        if (pos == 0) {
            tabView = LayoutInflater.from(getApplication()).inflate(R.layout.layout_actmsg_tab_item1, null);
        } else if (pos == 1) {
            tabView = LayoutInflater.from(getApplication()).inflate(R.layout.layout_actmsg_tab_item2, null);
        }
        return tabView;
    }
    // EventBus Receivers

    /**
     * 刷新消息界面
     */
    public void onEventMainThread(MessageEvents.PushMsgChangedEvent refreshMessageEvent) {
        Fragment fragment = fragments[1];
        if (fragment != null) {
            ((MsgFragment) fragment).loadMessages();
        }

    }

    /**
     * 标记全部消息为已读时,相应红点变灰
     */
    public void onEventMainThread(MessageEvents.AllReadEvent markAllAsReadEvent) {
        setUnreadDotVisible(mTablayout.getTabAt(1), false);
    }

    /**
     * 显示消息界面小红点
     */

    public void onEventMainThread(MessageEvents.MessageListEvent showMessageRedDotForMainTabEvent) {
        // Messages present controls the clear button; an unread message controls the red dot.
        List<PushMessage2> pushMessages = showMessageRedDotForMainTabEvent.getMessages();
        if (pushMessages == null || pushMessages.size() == 0) {
            setHasMessages(false);
        } else {
            setHasMessages(true);
        }
        // 根据是否有未读消息,显示小红点
        if (!allMessagesRead(pushMessages)) {
            setUnreadDotVisible(mTablayout.getTabAt(1), true);
        } else {
            setUnreadDotVisible(mTablayout.getTabAt(1), false);
        }
    }

    /**
     * 判断消息是否全部已读
     */
    public boolean allMessagesRead(List<PushMessage2> messages) {
        // Null or empty counts as all read, so the dot is hidden.
        if (messages == null || messages.size() == 0) {
            return true;
        }
        for (PushMessage2 message : messages) {
            // 存在未读消息
            if (message.getReadStatus() == 0) {
                return false;
            }
        }
        return true;
    }


    /**
     * 活动与消息适配器
     *
     */
    public class ActAndMsgFragmentPagerAdapter extends FragmentPagerAdapter {


        public ActAndMsgFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = "";
            switch (position) {
                case 0:
                    pageTitle = getResources().getString(R.string.acts_center);
                    break;
                case 1:
                    pageTitle = getResources().getString(R.string.msgs_center);
                    break;
            }

            return pageTitle;
        }
    }
}
