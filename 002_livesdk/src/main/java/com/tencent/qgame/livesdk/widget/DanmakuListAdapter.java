/*
 * Feeds a RecyclerView of chat messages (VideoDanmaku) and keeps it pinned to the newest one.
 * Callers push messages through addDanmakus, which merges the batch and re-sorts the whole list by
 * msgTime, or through addDanmakuItem and addDanmakusSmoothly, which append one item at a time on
 * the main thread. Each add path first checks whether the list is scrolled to the bottom, and
 * afterwards scrolls to the last item if it was or if asked to. getItemViewType returns the
 * message's msgType, onCreateViewHolder maps it to one of three holders, and onBindViewHolder
 * styles them from sizes and colors loaded once in the constructor. The isLiveWidget flag, fixed
 * at construction, switches between the floating-widget look and the full-screen look.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.component.utils.Checker;
import com.tencent.component.utils.DensityUtil;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DanmakuListAdapter extends RecyclerView.Adapter {

    private static final String TAG = "DanmakuListAdapter";

    private Context mContext;
    private RecyclerView mListView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Backing list in display order. Every add method mutates it and then notifies the adapter, so
     * it is changed on the thread that drives the RecyclerView, which addDanmakusSmoothly ensures
     * by observing on the main thread.
     */
    private List<VideoDanmaku> mDanmakuList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    /**
     * Set only in full-screen mode and read only in non-widget branches of onBindViewHolder, so in
     * widget mode it stays 0 and is never used; mDanmakuLineSpace follows the same rule.
     */
    private int mDanmakuSize;
    private int mDanmakuLineSpace;
    private int mNickSize;
    private int mOwnNickColor;
    private int mNormalNickColor;
    private int mGiftMsgTxtSize;
    /**
     * Counterpart of mDanmakuSize for the widget: this color and the next size are loaded only
     * when isLiveWidget is true and are applied only to system messages in the widget branch.
     */
    private int mSystemMsgColorForWidget;
    private int mSytemMsgTextSizeForWidget;
    /**
     * Badge icons placed in front of a manager's nick; their bounds are fixed in the constructor
     * because an image span sizes itself from the drawable's bounds.
     */
    private Drawable mRoomOwnerDrawable;
    private Drawable mRoomSuperDrawable;
    private boolean mIsDebug = false;
    /**
     * Scroll request used by the one-argument addDanmakus and by every item delivered from
     * addDanmakusSmoothly; while true those paths always scroll to the newest message.
     */
    private boolean mNeedScrollToBottom = true;

    private final boolean mIsLiveWidget;

    public interface OnItemClickListener {
        void onItemClick(View view, Object item, int position);
    }

    /**
     * The RecyclerView must already have a LinearLayoutManager, since it is cast here and later
     * queried by isCurrentAtListBottom.
     */
    public DanmakuListAdapter(Context context, RecyclerView listView, boolean isLiveWidget) {
        mIsLiveWidget = isLiveWidget;
        mContext = context;
        mListView = listView;
        mLayoutManager = (LinearLayoutManager) mListView.getLayoutManager();
        Resources resources = context.getResources();
        if (isLiveWidget) {
            mNickSize = resources.getDimensionPixelSize(R.dimen.danmaku_nick_size);
            mSystemMsgColorForWidget = resources.getColor(R.color.system_msg_color_for_widget);
            mSytemMsgTextSizeForWidget = resources.getDimensionPixelSize(R.dimen.danmaku_system_msg_size_for_widget);
        } else {
            mNickSize = resources.getDimensionPixelSize(R.dimen.living_danmaku_size);
            mDanmakuSize = resources.getDimensionPixelSize(R.dimen.living_danmaku_size);
            // Ten dp of extra line spacing, later passed as the additive part of setLineSpacing
            // with a multiplier of 1.
            mDanmakuLineSpace = (int) DensityUtil.dp2px(mContext, 10);
        }
        mOwnNickColor = resources.getColor(R.color.chat_list_item_owner_nick_color);
        mNormalNickColor = resources.getColor(R.color.chat_list_item_normal_nick_color);
        // In full-screen mode gift text shares living_danmaku_size with ordinary messages; only
        // the widget has a separate gift size.
        mGiftMsgTxtSize = resources.getDimensionPixelSize(mIsLiveWidget ?
                R.dimen.danmaku_gift_msg_size : R.dimen.living_danmaku_size);
        mRoomOwnerDrawable = resources.getDrawable(R.drawable.icon_room_owner);
        // Without bounds the drawable would measure 0 by 0 inside a span, so it is set to its
        // intrinsic size once and reused for every bind.
        mRoomOwnerDrawable.setBounds(0, 0, mRoomOwnerDrawable.getIntrinsicWidth(), mRoomOwnerDrawable.getIntrinsicHeight());
        mRoomSuperDrawable = resources.getDrawable(R.drawable.icon_super_manager);
        mRoomSuperDrawable.setBounds(0, 0, mRoomSuperDrawable.getIntrinsicWidth(), mRoomSuperDrawable.getIntrinsicHeight());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder = null;
        View itemView = null;

        if(!mIsLiveWidget){
            switch (viewType) {
                // System and welcome messages use the system layout and gifts the gift layout.
                // Every other msgType, including unknown ones, gets the common layout.
                case VideoDanmaku.MESSAGE_TYPE_SYSTEM:
                case VideoDanmaku.MESSAGE_TYPE_WELCOME:
                    itemView = inflater.inflate(R.layout.chat_list_item_system, parent, false);
                    viewHolder = new SystemMsgViewHolder(itemView);
                    break;
                case VideoDanmaku.MESSAGE_TYPE_GIFT:
                    itemView = inflater.inflate(R.layout.chat_list_item_gift, parent, false);
                    viewHolder = new GiftMsgViewHolder(itemView);
                    break;
                default:
                    itemView = inflater.inflate(R.layout.chat_list_item_common, parent, false);
                    viewHolder = new CommonMsgViewHolder(itemView);
                    break;
            }
        }else{
            switch (viewType) {
                case VideoDanmaku.MESSAGE_TYPE_SYSTEM:
                case VideoDanmaku.MESSAGE_TYPE_WELCOME:
                    itemView = inflater.inflate(R.layout.chat_list_item_system, parent, false);
                    // Widget items are forced to the widget width less 20 dp, replacing whatever
                    // width the inflated layout declares; the same rule is applied to all three
                    // layouts.
                    itemView.getLayoutParams().width = (int)(mContext.getResources().getDimension(R.dimen.widget_live_width) - DensityUtil.dp2px(mContext, 20));
                    viewHolder = new SystemMsgViewHolder(itemView);
                    break;
                case VideoDanmaku.MESSAGE_TYPE_GIFT:
                    itemView = inflater.inflate(R.layout.chat_list_item_gift, parent, false);
                    itemView.getLayoutParams().width = (int)(mContext.getResources().getDimension(R.dimen.widget_live_width) - DensityUtil.dp2px(mContext, 20));
                    viewHolder = new GiftMsgViewHolder(itemView);
                    break;
                default:
                    itemView = inflater.inflate(R.layout.chat_list_item_common, parent, false);
                    itemView.getLayoutParams().width = (int)(mContext.getResources().getDimension(R.dimen.widget_live_width) - DensityUtil.dp2px(mContext, 20));
                    viewHolder = new CommonMsgViewHolder(itemView);
                    break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (mIsDebug) {
            LiveLog.d(TAG, "onBindViewHolder position " + position + ", time start " + System.currentTimeMillis());
        }
        VideoDanmaku danmaku = mDanmakuList.get(position);
        if (holder instanceof CommonMsgViewHolder) {
            CommonMsgViewHolder commonMsgViewHolder = (CommonMsgViewHolder) holder;
            // RichText builds the styled message body, which is joined after the nick span in
            // setText below.
            RichText msgContent = new RichText(danmaku.msgContent);
            boolean isRoomOwner = danmaku.msgType == VideoDanmaku.MESSAGE_TYPE_SUPER_MANAGER
                    || danmaku.msgType == VideoDanmaku.MESSAGE_TYPE_ROOM_MANAGER;
            // Super and room managers get three leading spaces. The badge span below covers only
            // the first of them (range 0 to 1), and the rest act as a gap before the nick.
            String nick = (isRoomOwner ? "   " : "") + danmaku.nick + "：";
            SpannableString nickSpan = new SpannableString(nick);
            // Size and color spans cover the whole nick string including the colon; for a manager
            // named abc the text is three spaces, abc and the colon, seven characters, so both
            // spans run from 0 to 7.
            nickSpan.setSpan(new AbsoluteSizeSpan(mNickSize), 0, nick.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            UserProfile userProfile = LiveDataManager.getInstance().mUserProfile;
            // Messages whose uid matches the signed-in user's profile get mOwnNickColor; with no
            // profile loaded every nick uses the normal color.
            int color = mNormalNickColor;
            if (userProfile != null) {
                color = danmaku.uid == userProfile.uid ? mOwnNickColor : mNormalNickColor;
            }
            nickSpan.setSpan(new ForegroundColorSpan(color), 0, nick.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            if (isRoomOwner) {
                // A room manager shows the room owner icon, and a super manager the super manager
                // icon.
                nickSpan.setSpan(new RichText.CenterImageSpan(danmaku.msgType == VideoDanmaku.MESSAGE_TYPE_ROOM_MANAGER ?
                                mRoomOwnerDrawable : mRoomSuperDrawable),
                        0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            commonMsgViewHolder.mMsgView.setText(TextUtils.concat(nickSpan, msgContent));
            if (!mIsLiveWidget) {
                commonMsgViewHolder.mMsgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDanmakuSize);
                commonMsgViewHolder.mMsgView.setLineSpacing(mDanmakuLineSpace, 1);
                // The bound message is stored as the view's tag so the click callback reads the
                // danmaku currently shown, even after the view is recycled.
                commonMsgViewHolder.mMsgView.setTag(danmaku);
                // A new listener is installed on every bind and captures the position at bind
                // time; in widget mode no listener is set here.
                commonMsgViewHolder.mMsgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(v, v.getTag(), position);
                    }
                });
            }
        } else if (holder instanceof SystemMsgViewHolder) {
            // The system layout's root view is itself the TextView, so itemView is cast directly;
            // SystemMsgViewHolder keeps no reference of its own.
            TextView txtView = (TextView) holder.itemView;
            txtView.setText(danmaku.msgContent);
            if (!mIsLiveWidget) {
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDanmakuSize);
                txtView.setLineSpacing(mDanmakuLineSpace, 1);
            } else {
                // Only the widget overrides the system message color; full-screen mode keeps the
                // color from the layout.
                txtView.setTextColor(mSystemMsgColorForWidget);
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSytemMsgTextSizeForWidget);
            }
        } else if (holder instanceof GiftMsgViewHolder) {
            GiftMsgViewHolder giftViewHolder = (GiftMsgViewHolder) holder;
            giftViewHolder.mMsgView.setText(danmaku.msgContent);
            // This size is the one kept in widget mode; in full-screen mode the branch below
            // replaces it with mDanmakuSize.
            giftViewHolder.mMsgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mGiftMsgTxtSize);
            if (!mIsLiveWidget) {
                giftViewHolder.mMsgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDanmakuSize);
                giftViewHolder.mMsgView.setLineSpacing(mDanmakuLineSpace, 1);
            }
            // Each gift message carries its own text color, applied in both modes.
            giftViewHolder.mMsgView.setTextColor(danmaku.giftColor);
        }
        if (mIsDebug) {
            LiveLog.d(TAG, "onBindViewHolder position " + position + ", time end " + System.currentTimeMillis());
        }
    }

    @Override
    public int getItemCount() {
        return mDanmakuList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The raw msgType doubles as the view type; onCreateViewHolder sends any type it does not
        // list to the common layout.
        return mDanmakuList.get(position).msgType;
    }

    /**
     * 如果底部状态可见那么加进来一条自定长消息后依旧保持底部状态
     */
    public void addDanmakus(List<VideoDanmaku> danmakus) {
        // Passes the current mNeedScrollToBottom as the scroll request.
        addDanmakus(danmakus, mNeedScrollToBottom);
    }

    public void addDanmakus(List<VideoDanmaku> danmakus, boolean scrollToBottom) {
        if (Checker.isEmpty(danmakus)) {
            return;
        }
        // Checked before adding, because once new items are appended the last visible item is no
        // longer the last in the list.
        boolean isAtBottom = isCurrentAtListBottom();
        mDanmakuList.addAll(danmakus);
        // The whole list is re-sorted ascending by msgTime, so an older message in a late batch
        // lands in its time slot; Collections.sort is stable, so equal times keep arrival order.
        Collections.sort(mDanmakuList, new Comparator<VideoDanmaku>() {
            @Override
            public int compare(VideoDanmaku lhs, VideoDanmaku rhs) {
                if (lhs.msgTime > rhs.msgTime) {
                    return 1;
                } else if (lhs.msgTime < rhs.msgTime) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        // Full refresh, since sorting can move items to any position and no single inserted range
        // describes the change.
        notifyDataSetChanged();
        if (isAtBottom || scrollToBottom) {
            // Smooth-scrolls, unlike addDanmakuItem, which jumps.
            mListView.smoothScrollToPosition(mDanmakuList.size() - 1);
        }
    }

    public void smoothScrollToBottom() {
        // The size check avoids asking for position -1 on an empty list; setToBottom below does
        // the same but jumps without animation.
        if (mDanmakuList.size() > 0) {
            mListView.smoothScrollToPosition(mDanmakuList.size() - 1);
        }
    }

    public void setToBottom() {
        if (mDanmakuList.size() > 0) {
            mListView.scrollToPosition(mDanmakuList.size() - 1);
        }
    }

    public void smoothScrollToTop() {
        mListView.smoothScrollToPosition(0);
    }

    /**
     * 整理一组消息列表后再平稳的上屏
     */
    public void addDanmakusSmoothly(final List<VideoDanmaku> danmakus, long interval) {
        if (Checker.isEmpty(danmakus)) {
            return;
        }
        if(mIsDebug) {
            LiveLog.d(TAG, "addDanmakusSmoothly size " + danmakus.size() + ", interval " + interval);
        }
        // A negative interval falls back to the batch path, which sorts and shows everything at
        // once; an interval of 0 still goes through the timers.
        if (interval < 0) {
            addDanmakus(danmakus);
            return;
        }
        int size = danmakus.size();
        // Item i is scheduled at i times interval ms, so an interval of 300 with three items posts
        // them at 0, 300 and 600 ms. Each item is appended unsorted through addDanmakuItem on the
        // main thread, and the scroll flag is read at delivery time, not when scheduling.
        for (int i = 0; i < size; i++) {
            final VideoDanmaku item = danmakus.get(i);
            Observable.timer(i * interval, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    addDanmakuItem(item, mNeedScrollToBottom);
                }
            });
        }
    }

    /**
     * Appends to the end without sorting, so the caller is responsible for time order.
     */
    public void addDanmakuItem(VideoDanmaku danmakuInfo, boolean scrollToBottom) {
        if (danmakuInfo == null) {
            return;
        }
        if (mIsDebug) {
            LiveLog.d(TAG, "addDanmakuItem start " + System.currentTimeMillis());
        }
        boolean isAtBottom = isCurrentAtListBottom();
        mDanmakuList.add(danmakuInfo);
        // With earlier items present a single insert notification is enough; the first item gets a
        // full refresh.
        if (mDanmakuList.size() > 1) {
            notifyItemInserted(mDanmakuList.size() - 1);
        } else {
            notifyDataSetChanged();
        }
        if (scrollToBottom || isAtBottom) {
            if (mIsDebug) {
                LiveLog.d(TAG, "scrollToPosition " + (mDanmakuList.size() - 1));
            }
            // Jumps without animation, so rapid single inserts from addDanmakusSmoothly do not
            // queue overlapping smooth scrolls.
            mListView.scrollToPosition(mDanmakuList.size() - 1);
        }
        if (mIsDebug) {
            LiveLog.d(TAG, "addDanmakuItem end " + System.currentTimeMillis());
        }
    }

    public void clear() {
        mDanmakuList.clear();
        notifyDataSetChanged();
    }

    private boolean isCurrentAtListBottom() {
        // Returns NO_POSITION (-1) when no item is fully visible, and a partly visible last item
        // does not count. With an empty list the item count minus one is also -1, so an empty list
        // counts as being at the bottom.
        int position = mLayoutManager.findLastCompletelyVisibleItemPosition();
        if (mIsDebug) {
            LiveLog.d(TAG, "visible item position " + position + ", item count " + (mLayoutManager.getItemCount() - 1));
        }
        return position == (mLayoutManager.getItemCount() - 1);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setDebug(boolean debug) {
        mIsDebug = debug;
    }

    /**
     * Changes the default for later calls only; timers already scheduled by addDanmakusSmoothly
     * read the new value when they fire.
     */
    public void setNeedScrollToBottom(boolean scrollToBottom) {
        mNeedScrollToBottom = scrollToBottom;
    }

    // 普通文字信息
    static class CommonMsgViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder so binding does not search the view tree again.
         */
        TextView mMsgView;

        public CommonMsgViewHolder(View itemView) {
            super(itemView);
            mMsgView = (TextView) itemView.findViewById(R.id.txt_msg_content);
        }
    }

    // 系统消息
    static class SystemMsgViewHolder extends RecyclerView.ViewHolder {
        public SystemMsgViewHolder(View itemView) {
            super(itemView);
        }
    }

    // gift消息
    static class GiftMsgViewHolder extends RecyclerView.ViewHolder {
        TextView mMsgView;

        public GiftMsgViewHolder(View itemView) {
            super(itemView);
            mMsgView = (TextView) itemView.findViewById(R.id.gift_message);
        }
    }
}
