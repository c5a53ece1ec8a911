/*
 * Card picker. initViews sets up the list and starts loadCards, which fills both the cards field
 * and the adapter from the server. A tap marks the row, posts that CardInfo on the default
 * EventBus and closes the screen. The receiving screen must therefore already be registered when
 * the post happens.
 */
package cn.zaldarix.app.activity.enterprise;

import app.util.JsonUtils;
import app.util.LoadingDialog;
import app.util.ToastUtils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.adapter.CardListItemAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CardInfo;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.network.EmptyResponseCallback;
import cn.zaldarix.app.network.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.yichuxing.R;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择用车卡: lists the user's cards; the chosen card is posted on EventBus as a CardInfo for the
 * apply screen, and this screen closes.
 */
public class CardListActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private CardListItemAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Kept in the same order as the adapter's rows, so a click position indexes the right
     * CardInfo.
     */
    private List<CardInfo> cards = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_list;
    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.card_list_title);
        loadingDialog = new LoadingDialog(this);
        recyclerView = (RecyclerView) findView(R.id.card_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CardListItemAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The selection is marked before the post, although the screen finishes right
                // after.
                adapter.setSelectedPosition(position);
                // 选中的卡交给申请页面
                EventBus.getDefault().post(cards.get(position));
                // Closing right after posting returns the user to the screen that received the
                // card.
                finish();
            }
        }, -1);
        recyclerView.setAdapter(adapter);
        loadCards();
    }

    private void loadCards() {
        // Every callback path below dismisses this dialog, so none may return early without doing
        // so.
        loadingDialog.show();
        NetHelper.sendRequest(this, ApiUrls.CARD_LIST, null, new EmptyResponseCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                List<CardInfo> list = JsonUtils.fromJsonToList(response, CardInfo[].class);
                // Both the local list and the adapter are cleared first, so a reload replaces
                // rather than duplicates. A null parse leaves both empty.
                cards.clear();
                adapter.clearCards();
                if (list != null) {
                    cards.addAll(list);
                }
                adapter.addCards(cards);
            }

            @Override
            public void onPairResponse(String errorCode, String errorMsg) {
                loadingDialog.dismiss();
                // On a server error the dialog closes and the message is toasted. The previous
                // list stays.
                ToastUtils.show(CardListActivity.this, errorMsg);
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure only closes the dialog, with no message to the user.
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }
}
