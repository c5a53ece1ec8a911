/*
 * Shows a paged vertical list of activity items fetched from the server, with pull-to-refresh and
 * a load of the next page when scrolling stops on the last row. onCreateView finds the views,
 * wires the adapter and listeners, then initData empties the list and requests page 0. Each
 * request sends pageNum with rows=20, and a reply is appended to the adapter's list; a non-empty
 * reply shorter than 20 turns off further paging until the next refresh. Tapping a row hands that
 * row's GiftsBean to the host activity to open the detail screen.
 */
package cn.zaldarix.app.activity.actmsg.frag;

import app.util.JsonUtils;
import app.util.LogUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.actmsg.ActAndMessageActivity;
import cn.zaldarix.app.activity.actmsg.ActDetailActivity;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.yichuxing.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Starts true. onResponse clears it after a short page, and refresh sets it back; the scroll
     * listener only pages while it is true.
     */
    private boolean hasMore = true;
    /**
     * Written by onScrolled and read by onScrollStateChanged to tell whether the bottom row is on
     * screen.
     */
    public int lastVisiblePosition;
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;

    public ActAdapter adapter;
    /**
     * Page index of the first request; initData resets pageNum to it.
     */
    public final int firstPage = 0;
    private int refreshPage = 0;
    /**
     * Page index sent as the "pageNum" parameter. loadNextPage increments it before requesting, so
     * the second request asks for page 1.
     */
    private int pageNum = 0;
    public boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_fragment_act, container, false);
        // The order matters: initViews creates layoutManager, initListeners builds the adapter,
        // and initData already calls adapter.clear().
        initViews();
        initListeners();
        initData();
        return rootView;
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_act);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_act);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    private void initListeners() {
        recyclerView.setLayoutManager(layoutManager);
        // The click callback reads the adapter's own list at tap time, so it sees whatever pages
        // have been appended since.
        adapter = new ActAdapter(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtil.logInfo("ActFragment", "position = " + position);
                List<GiftsBean> gifts = adapter.getGifts();
                // getAdapterPosition returns -1 for a holder that is no longer bound, and the list
                // may have been cleared by a refresh; either case falls through without opening
                // anything.
                if (gifts != null && position >= 0 && gifts.size() > position) {
                    GiftsBean bean = gifts.get(position);
                    Bundle bundle = new Bundle();
                    // The bean travels to the detail screen as a Serializable under "giftsBean",
                    // and the host must be an ActAndMessageActivity for the cast to work.
                    bundle.putSerializable("giftsBean", bean);
                    ((ActAndMessageActivity) getActivity()).openActivity(ActDetailActivity.class, bundle);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A pull gesture on the SwipeRefreshLayout reloads from the first page through refresh().
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // load the next page once scrolling stops on the last item
                if (hasMore && newState == 0
                        && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    // State 0 is RecyclerView's idle state. With 20 rows loaded and
                    // lastVisiblePosition at 19, 19 + 1 == 20, so page 1 is requested.
                    loadNextPage();
                } else {
                    LogUtil.logInfo("ActFragment", "没有更多了...");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition returns the index of the lowest row at least partly
                // on screen, or -1 when there are no rows.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    private void loadNextPage() {
        pageNum++;
        requestActivities();
    }

    public void setHasMore(boolean b) {
        hasMore = b;
    }

    /**
     * Re-enables paging, then reloads from page 0 through initData, which drops the current rows
     * first.
     */
    public void refresh() {
        setHasMore(true);
        refreshPage = firstPage;
        if (!loading) {
            initData();
        }
    }

    private void initData() {
        LogUtil.logInfo("ActFragment", "initData");
        pageNum = firstPage;
        // The rows are emptied and the view is notified before the request, so the old list
        // disappears at once rather than when the reply arrives.
        adapter.clear();
        adapter.notifyDataSetChanged();
        requestActivities();
    }

    private void requestActivities() {
        Map<String, String> params = new HashMap<>();
        // The page size of 20 sent here is the same number onResponse compares against to detect
        // the last page.
        params.put("pageNum", "" + pageNum);
        params.put("rows", "20");
        NetHelper.sendRequest(getActivity(), ApiUrls.QUERY_ACTIVITIES, params, new EmptyResponseCallback() {
            @Override
            public void onResponse(String result) {
                // The reply is decoded as a JSON array of GiftsBean. When decoding yields null,
                // nothing is added, but the spinner is still stopped below.
                List<GiftsBean> giftsBeans = JsonUtils.fromJsonToList(result, GiftsBean[].class);
                if (giftsBeans != null) {
                    if (giftsBeans.size() > 0) {
                        adapter.addGifts(giftsBeans);
                        adapter.notifyDataSetChanged();
                        // A short page marks the end. For example, 7 items sets hasMore to false,
                        // while exactly 20 keeps it true, so the next idle scroll asks for the
                        // following page.
                        if (20 > giftsBeans.size()) {
                            setHasMore(false);
                        }
                    } else {
                        // An empty reply shows a toast only for page 0; an empty later page is
                        // ignored.
                        if (pageNum == 0) {
                            ToastUtils.show(getActivity().getApplication(), "没有活动.");
                        }
                    }
                }
                // The refresh spinner is stopped on both the success path and the failure path
                // below.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onPairResponse(String failCode, String failMsg) {
                // Failure replies go to the base callback first, then the spinner is stopped.
                super.onPairResponse(failCode, failMsg);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Row holder for one activity item. The whole row view is clickable, and a tap is forwarded as
     * the holder's current adapter position.
     */
    public class ActHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener clickListener;
        private ImageView actImage;
        private ImageView passedTimeImage;

        public ImageView getActImage() {
            return actImage;
        }

        public ImageView getPassedTimeImage() {
            return passedTimeImage;
        }

        public ActHolder(View rootView) {
            super(rootView);
            rootView.setOnClickListener(this);
            actImage = (ImageView) rootView.findViewById(R.id.iv_act);
            passedTimeImage = (ImageView) rootView.findViewById(R.id.iv_passed_time);
        }

        @Override
        public void onClick(View view) {
            LogUtil.logInfo("ActFragment", "ActHolder itemView onClick");
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    /**
     * Owns the list of loaded GiftsBean rows. addGifts and clear only change the list, so callers
     * must call notifyDataSetChanged afterwards.
     */
    public class ActAdapter extends RecyclerView.Adapter<ActHolder> {

        private OnItemClickListener clickListener;
        private List<GiftsBean> gifts = new ArrayList<>();

        public void addGifts(List<GiftsBean> gifts) {
            this.gifts.addAll(gifts);
        }

        public List<GiftsBean> getGifts() {
            return gifts;
        }

        public void clear() {
            this.gifts.clear();
        }

        public ActAdapter(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public ActHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ActHolder holder, int position) {
            bindItem(holder, position);
        }

        public ActHolder createItemHolder(ViewGroup parent, int viewType) {
            // The row is inflated against the parent without attaching it, because RecyclerView
            // adds the row itself.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_act_item, parent, false);
            ActHolder holder = new ActHolder(itemView);
            return holder;
        }

        public void bindItem(ActHolder holder, int position) {
            // The listener is set on every bind, because holders are recycled between positions.
            holder.setClickListener(clickListener);
            GiftsBean giftsBean = gifts.get(position);
            String inListPic = giftsBean.inListPic;//列表展示图
            String campaignType = giftsBean.campaignType;//活动类型
            // A status of 2 shows the passed-time badge. Any other status hides it with INVISIBLE,
            // which keeps its layout space.
            if (2 == giftsBean.status) {
                holder.getPassedTimeImage().setVisibility(View.VISIBLE);
            } else {
                holder.getPassedTimeImage().setVisibility(View.INVISIBLE);
            }
            // An empty picture URL gets the fallback drawable. Otherwise Glide, tied to this
            // fragment's lifecycle, loads the picture cropped to fill the view and shows the
            // default drawable until it arrives.
            if (StringUtils.isEmpty(inListPic)) {
                LogUtil.logInfo("ActFragment", "inListPic is null, so load default gift pic.");
                holder.getActImage().setImageResource(R.drawable.bg_act_fail);
            } else {
                LogUtil.logInfo("ActFragment", "inListPic is not null");
                Glide.with(ActFragment.this)
                        .load(inListPic)
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.bg_act_default)
                        .into(holder.getActImage());
            }
        }
    }

}
