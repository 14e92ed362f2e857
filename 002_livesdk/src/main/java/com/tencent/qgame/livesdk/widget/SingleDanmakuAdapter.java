/*
 * Shows one danmaku at a time in a single TextView and styles it by message type.
 * updateLatestDanmaku posts the item as a message to a main-looper Handler whose callback is this
 * class, while updateDanmakusSmoothly schedules each list item on its own Rx timer that is
 * observed on the main thread. Both paths end in updateDanmakuItem, so the view is touched only on
 * the main thread. The handler queue and mTimerSubscriptions are the shared pending state, and
 * updateLatestDanmaku and clear() cancel both before acting.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.tencent.component.utils.Checker;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.livesdk.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class SingleDanmakuAdapter implements Handler.Callback {
    private int mCommonMsgTextColor;
    private int mCommonMsgTextSize;
    private int mSytemMsgTextSize;
    private int mSytemMsgTextColor;
    private int mGiftMsgTxtSize;
    private int mNormalNickColor;
    private int mOwnNickColor;

    private Drawable mRoomOwnerDrawable;
    private Drawable mRoomSuperDrawable;
    private int mNickSize;

    /**
     * Built on the main looper with this class as callback, so handleMessage runs on the main
     * thread whichever thread calls updateLatestDanmaku.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper(), this);

    private static final int MESSAGE_UPDATE_DANMAKU = 1;

    private TextView mDanmakuView;
    // the smooth update's pending items, dropped by a newer update and by clear()
    private CompositeSubscription mTimerSubscriptions = new CompositeSubscription();


    public SingleDanmakuAdapter(Context context, TextView danmakuView) {
        mDanmakuView = danmakuView;
        Resources resources = context.getResources();
        // These are pixel values, and updateDanmakuItem applies them with COMPLEX_UNIT_PX so they
        // are not scaled a second time.
        mNickSize = resources.getDimensionPixelSize(R.dimen.danmaku_nick_size);
        mSytemMsgTextSize = resources.getDimensionPixelSize(R.dimen.danmaku_system_msg_size_for_widget);
        mCommonMsgTextSize = resources.getDimensionPixelSize(R.dimen.danmaku_common_msg_size);
        mGiftMsgTxtSize = resources.getDimensionPixelSize(R.dimen.danmaku_gift_msg_size);

        mSytemMsgTextColor = resources.getColor(R.color.system_msg_color_for_widget);
        mCommonMsgTextColor = resources.getColor(R.color.common_msg_color);
        mOwnNickColor = resources.getColor(R.color.chat_list_item_owner_nick_color);
        mNormalNickColor = resources.getColor(R.color.chat_list_item_normal_nick_color);

        mRoomOwnerDrawable = resources.getDrawable(R.drawable.icon_room_owner);
        // The image span draws with the drawable's bounds, so they are set once here to the
        // intrinsic size and reused for every message.
        mRoomOwnerDrawable.setBounds(0, 0, mRoomOwnerDrawable.getIntrinsicWidth(), mRoomOwnerDrawable.getIntrinsicHeight());
        mRoomSuperDrawable = resources.getDrawable(R.drawable.icon_super_manager);
        mRoomSuperDrawable.setBounds(0, 0, mRoomSuperDrawable.getIntrinsicWidth(), mRoomSuperDrawable.getIntrinsicHeight());

    }

    public void updateLatestDanmaku(VideoDanmaku danmakuInfo) {
        if (danmakuInfo == null) {
            return;
        }
        // Removing queued messages and timers together means only this item shows, and no earlier
        // smooth batch can overwrite it later.
        mMainHandler.removeMessages(MESSAGE_UPDATE_DANMAKU);
        mTimerSubscriptions.clear();
        Message message = mMainHandler.obtainMessage(MESSAGE_UPDATE_DANMAKU);
        message.obj = danmakuInfo;
        mMainHandler.sendMessage(message);
    }

    public void updateDanmakusSmoothly(List<VideoDanmaku> danmakus, long interval) {
        if (Checker.isEmpty(danmakus)) {
            return;
        }
        // Items are added to the pending set without clearing earlier ones. Item i fires after i *
        // interval ms, so with three items and interval 500 the delays are 0, 500 and 1000; the
        // product is a long because interval is.
        int size = danmakus.size();
        for (int i = 0; i < size; i++) {
            final VideoDanmaku item = danmakus.get(i);
            mTimerSubscriptions.add(Observable.timer(i * interval, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            updateDanmakuItem(item);
                        }
                    }));
        }

    }

    private void updateDanmakuItem(VideoDanmaku danmakuInfo) {

        if (danmakuInfo == null) {
            return;
        }
        // System, welcome and gift messages show only their content, while every other type is
        // built as a styled nick followed by the content.
        switch (danmakuInfo.msgType) {
            // system messages
            case VideoDanmaku.MESSAGE_TYPE_SYSTEM:
            case VideoDanmaku.MESSAGE_TYPE_WELCOME:
                mDanmakuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSytemMsgTextSize);
                mDanmakuView.setTextColor(mSytemMsgTextColor);
                mDanmakuView.setText(danmakuInfo.msgContent);
                break;
            // gift message
            case VideoDanmaku.MESSAGE_TYPE_GIFT:
                mDanmakuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mGiftMsgTxtSize);
                // Gift text takes its color from the message itself rather than a resource color.
                mDanmakuView.setTextColor(danmakuInfo.giftColor);
                mDanmakuView.setText(danmakuInfo.msgContent);
                break;
            default:
                mDanmakuView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCommonMsgTextSize);
                mDanmakuView.setTextColor(mCommonMsgTextColor);
                RichText msgContent = new RichText(danmakuInfo.msgContent);
                // room manager and super manager both get an icon in front of the nick
                boolean isRoomOwner = (danmakuInfo.msgType == VideoDanmaku.MESSAGE_TYPE_SUPER_MANAGER || danmakuInfo.msgType == VideoDanmaku.MESSAGE_TYPE_ROOM_MANAGER);
                // The three leading spaces give the icon span a character to replace: nick "Ann"
                // becomes "   Ann：" (7 characters), and index 0 becomes the icon.
                String nick = isRoomOwner ? "   " + danmakuInfo.nick + "：" : danmakuInfo.nick + "：";
                SpannableString nickSpan = new SpannableString(nick);
                // Size and color spans cover the whole nick, colon included, and leave the message
                // content as RichText builds it.
                nickSpan.setSpan(new AbsoluteSizeSpan(mNickSize), 0, nick.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                UserProfile userProfile = LiveDataManager.getInstance().mUserProfile;
                // The own-nick color is used only when a user profile is loaded and its uid equals
                // the sender's uid; otherwise the normal color applies.
                int color = mNormalNickColor;
                if (userProfile != null) {
                    color = danmakuInfo.uid == userProfile.uid ? mOwnNickColor : mNormalNickColor;
                }
                nickSpan.setSpan(new ForegroundColorSpan(color), 0, nick.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                if (isRoomOwner) {
                    // A room manager gets the room-owner icon and a super manager the super-manager
                    // icon. The span replaces index 0 only.
                    nickSpan.setSpan(new RichText.CenterImageSpan(danmakuInfo.msgType == VideoDanmaku.MESSAGE_TYPE_ROOM_MANAGER ?
                            mRoomOwnerDrawable : mRoomSuperDrawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // TextUtils.concat keeps the spans of both parts in the combined text.
                mDanmakuView.setText(TextUtils.concat(nickSpan, msgContent));
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_UPDATE_DANMAKU:
                if (msg.obj instanceof VideoDanmaku) {
                    VideoDanmaku danmakuInfo = (VideoDanmaku) msg.obj;
                    updateDanmakuItem(danmakuInfo);
                }
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing
        // because this Handler is not subclassed.
        return false;
    }

    /**
     * Cancels both pending paths first, so no queued or timed item can refill the view after it is
     * blanked.
     */
    public void clear() {
        mMainHandler.removeMessages(MESSAGE_UPDATE_DANMAKU);
        mTimerSubscriptions.clear();
        mDanmakuView.setText("");
    }

}
