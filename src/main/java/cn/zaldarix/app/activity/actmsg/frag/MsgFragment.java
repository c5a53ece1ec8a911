/*
 * Shows the push messages held by PushMsgServer and lets the user open, mark read or delete them.
 * All reads and writes go through that service as Intents with query, update or delete actions;
 * the list itself comes back asynchronously as a MessageListEvent on EventBus, and
 * onEventMainThread copies it into both the fragment's list and the adapter's separate list.
 * Whenever no unread message remains after loading, reading or deleting, an AllReadEvent is
 * posted. The fragment registers with EventBus in onCreateView and unregisters in onDestroyView,
 * so events only reach it while its view exists.
 */
package cn.zaldarix.app.activity.actmsg.frag;

import app.util.DateUtils;
import app.util.LogUtil;
import app.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.activity.actmsg.ActAndMessageActivity;
import cn.zaldarix.app.activity.actmsg.MessageEvents;
import cn.zaldarix.app.activity.actmsg.MsgDetailActivity;
import cn.zaldarix.app.activity.actmsg.PushMessage2;
import cn.zaldarix.app.activity.actmsg.PushMsgServer;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.yichuxing.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MsgFragment extends BaseFragment {

    @Bind(R.id.recyclerview_msg)
    RecyclerView mRecyclerViewMsg;
    private MsgAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * The fragment's copy of the messages, which allMessagesRead scans. The adapter keeps its own
     * list, filled from the same event.
     */
    private List<PushMessage2> messages = new ArrayList<>();
    private int lastVisiblePosition;
    private boolean loading;
    /**
     * Starts false; the scroll listener only reloads while it is true.
     */
    private boolean hasMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_msg, container, false);
        // Binding must come before initViews, which uses mRecyclerViewMsg.
        ButterKnife.bind(this, view);
        initViews();
        // loadMessages only asks the service for the list; the reply arrives through
        // onEventMainThread, which needs the registration that follows.
        loadMessages();
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * A readStatus of 0 means unread. The scan returns false at the first unread entry, so
     * statuses [1, 0, 1] give false, while a null or empty list counts as all read.
     */
    public boolean allMessagesRead() {
        if (messages != null && messages.size() != 0) {
            Iterator<PushMessage2> iterator = messages.iterator();
            while (iterator.hasNext()) {
                PushMessage2 message = iterator.next();
                if (message.getReadStatus() == 0) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    private void initViews() {
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewMsg.setLayoutManager(layoutManager);
        adapter = new MsgAdapter();
        mRecyclerViewMsg.setAdapter(adapter);
        mRecyclerViewMsg.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewMsg.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // A reload needs four things at once: paging enabled, scrolling idle (state 0),
                // the last row visible, and no load already running.
                if (hasMore) {
                    if (newState == 0
                            && lastVisiblePosition + 1 == adapter.getItemCount()) {
                        if (!loading) {
                            loadMessages();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Inside this adapter, "messages" means its own list, which hides the fragment field of the
     * same name; the fragment's list is reached as MsgFragment.this.messages.
     */
    public class MsgAdapter extends RecyclerView.Adapter<MsgHolder> {

        private List<PushMessage2> messages = new ArrayList<>();

        @Override
        public int getItemCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public void onBindViewHolder(MsgHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public MsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public void addMessages(List<PushMessage2> messages) {
            this.messages.addAll(messages);
        }

        public void clear() {
            this.messages.clear();
        }

        public MsgHolder createItemHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_msg_item, parent, false);
            MsgHolder holder = new MsgHolder(itemView);
            return holder;
        }

        public void bindItem(MsgHolder holder, int position) {
            final PushMessage2 message = messages.get(position);
            ImageView msgIcon = holder.getMsgIcon();
            TextView titleView = holder.getTitleView();
            TextView contentView = holder.getContentView();
            TextView dateView = holder.getDateView();
            ImageButton button = holder.getDeleteButton();
            RelativeLayout container = holder.getContainer();
            // The bound message is tagged on the delete button, so the click handler reads the
            // message for this binding even after the holder is recycled.
            button.setTag(message);
            // System messages get a fixed icon and title string; every other type shows its own
            // title.
            if ("system".equals(message.getType())) {
                msgIcon.setImageResource(R.drawable.icon_msg_system);
                titleView.setText(R.string.msg_system);
            } else {
                msgIcon.setImageResource(R.drawable.icon_msg_define);
                titleView.setText(message.getTitle());
            }
            // The red dot marks unread messages (status 0). GONE removes it from the layout for
            // read ones.
            holder.getRedDot().setVisibility(message.getReadStatus() == 0 ? View.VISIBLE : View.GONE);
            contentView.setText(message.getContent());
            String date = DateUtils.formatDate(message.getReceiveDate(), "yyyy-MM-dd HH:mm");
            // When formatting yields an empty string, the date text is left as it was.
            if (!StringUtils.isEmpty(date)) {
                dateView.setText(date);
            }
            // A tap on an unread message marks it read, redraws the list, posts AllReadEvent if
            // nothing unread remains, and sends the change to the service. The detail screen then
            // opens whether or not the message was unread.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message == null) {
                        return;//非null才处理.
                    }
                    boolean b = message.getReadStatus() == 0;
                    if (b) {
                        // The same object is held by both lists, so setting it here also makes
                        // allMessagesRead see the change.
                        message.setReadStatus(1);
                        adapter.notifyDataSetChanged();
                        //如果全部都已经读完
                        if (allMessagesRead()) {
                            EventBus.getDefault().post(new MessageEvents.AllReadEvent());
                        }
                        updateMessage(message);
                    }
                    showDetail(message);
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushMessage2 msg = (PushMessage2) v.getTag();
                    int beforeSize = messages.size();
                    LogUtil.logInfo("MsgFragment", "msg = " + msg.toString() + ", size = " + beforeSize);
                    // contains and indexOf match through PushMessage2.equals. The index is taken
                    // before removal so RecyclerView can be told which row went away.
                    if (messages.contains(msg)) {
                        int position = messages.indexOf(msg);
                        deleteMessage(msg);
                        adapter.notifyItemRemoved(position);
                        // The message is removed from the adapter list and from the fragment list,
                        // so allMessagesRead reflects the deletion.
                        messages.remove(msg);
                        MsgFragment.this.messages.remove(msg);
                        //如果全部都已经读完
                        if (allMessagesRead()) {
                            EventBus.getDefault().post(new MessageEvents.AllReadEvent());
                        }
                    }
                    // The list is queried again after every delete tap; the reply replaces the
                    // adapter contents when it arrives as a MessageListEvent.
                    queryMessages();
                }
            });
        }
    }

    /**
     * The message is passed to the detail screen as a Serializable under "msg", through the host
     * ActAndMessageActivity.
     */
    private void showDetail(PushMessage2 message) {
        ActAndMessageActivity activity = (ActAndMessageActivity) getActivity();
        Bundle bundle = new Bundle();
        bundle.putSerializable("msg", message);
        activity.openActivity(MsgDetailActivity.class, bundle);
    }

    public class MsgHolder extends RecyclerView.ViewHolder {

        private ImageView msgIcon;
        private TextView titleView;
        private TextView contentView;
        private TextView dateView;
        private ImageView redDot;
        private ImageButton deleteButton;
        private RelativeLayout container;

        public ImageView getRedDot() {
            return redDot;
        }

        /**
         * Each row's views are looked up once here and reused on every bind.
         */
        public MsgHolder(View itemView) {
            super(itemView);
            msgIcon = (ImageView) itemView.findViewById(R.id.iv_msg);
            titleView = (TextView) itemView.findViewById(R.id.tv_msg_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_msg_simple_content);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            redDot = (ImageView) itemView.findViewById(R.id.iv_red_dot);
            deleteButton = (ImageButton) itemView.findViewById(R.id.ibn_menu_del);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_msg_item_container);
        }

        public ImageView getMsgIcon() {
            return msgIcon;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getContentView() {
            return contentView;
        }

        public TextView getDateView() {
            return dateView;
        }

        public ImageButton getDeleteButton() {
            return deleteButton;
        }

        public RelativeLayout getContainer() {
            return container;
        }
    }

    /**
     * Only the fragment's list is emptied here. The adapter keeps its rows until a non-empty
     * MessageListEvent replaces them.
     */
    public void loadMessages() {
        LogUtil.logInfo("MsgFragment", "initData");
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.clear();
        queryMessages();
    }

    /**
     * Starts PushMsgServer with the query action. The result is not returned here; it comes back
     * as a MessageListEvent.
     */
    private void queryMessages() {
        Intent intent = new Intent(getActivity(), PushMsgServer.class);
        intent.setAction("cn.zaldarix.app.pushmsg.query");
        getActivity().startService(intent);
    }

    /**
     * EventBus calls onEventMainThread on the main thread, so the adapter can be updated directly.
     * The fragment list is always replaced, but the adapter is only refilled when the new list is
     * non-empty, so an empty reply leaves the old rows on screen.
     */
    public void onEventMainThread(MessageEvents.MessageListEvent event) {
        List<PushMessage2> msgs = event.getMessages();
        if (messages == null) {
            messages = new ArrayList<>();
        } else {
            messages.clear();
        }
        if (msgs != null) {
            messages.addAll(msgs);
        }
        if (messages != null && messages.size() > 0) {
            adapter.clear();
            adapter.addMessages(messages);
            adapter.notifyDataSetChanged();
            if (allMessagesRead()) {
                EventBus.getDefault().post(new MessageEvents.AllReadEvent());
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Unbinding sets the bound view field to null, and unregistering stops events from
        // reaching this fragment once its view is gone.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Passing null to deleteMessage asks the service to delete every message, then both local
     * lists are emptied and the view is redrawn.
     */
    public void clearMessages() {
        LogUtil.logInfo("MsgFragment", "clearData");
        deleteMessage(null);
        messages.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除单个或者全部.
     *
     * @param message 如果为null,就是全部.
     */
    private void deleteMessage(PushMessage2 message) {
        Intent intent = new Intent(getActivity(), PushMsgServer.class);
        intent.setAction("cn.zaldarix.app.pushmsg.delete");
        Bundle bundle = new Bundle();
        // The message, or null to mean all messages, travels to the service as a Serializable
        // under "pushMsg".
        bundle.putSerializable("pushMsg", message);
        intent.putExtras(bundle);
        getActivity().startService(intent);
    }

    private void updateMessage(PushMessage2 message) {
        Intent intent = new Intent(getActivity(), PushMsgServer.class);
        // Sends the message with its changed read status to the service under "pushMsg", so the
        // stored copy matches the list on screen.
        intent.setAction("cn.zaldarix.app.pushmsg.update");
        Bundle bundle = new Bundle();
        bundle.putSerializable("pushMsg", message);
        intent.putExtras(bundle);
        getActivity().startService(intent);
    }


}
