/*
 * One test runs the full path: comments posted to a stub server, the widget created, initialised
 * with the program id and shown, and the loader polled until the list holds both comments. The
 * others call the widget and RichText directly to check their text rules: only the widget's own
 * program id and 1024 count, online counts are shortened, and emoticon codes are matched. The
 * manager-driven test releases everything in a finally block, so a failed assertion doesn't leave
 * a loader, a shown widget or a server behind for the next test.
 */
package com.tencent.qgame.livesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.QGameBridge;
import com.tencent.qgame.livesdk.wns.GetLiveSdkDataListener;
import com.tencent.qgame.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The comment panel shown over the game while it is live, and the rules of its text.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWidgetTest {

    /**
     * The program id goes into the intent the widget is initialised with, and into the comments
     * posted to the stub.
     */
    private static final String PID = "pid_widget";

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        LiveSdkManager.getInstance().initLiveSDK(1, mApp, new GetLiveSdkDataListener());
        // The bridge is built only for the setup its constructor does; the instance is not kept.
        new QGameBridge(mApp, "1001", "1", 1280, 720, 8, 16000, 1);
    }

    /**
     * Creates and binds a fresh holder for the position, so a row's views can be read without the
     * RecyclerView laying itself out.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void widgetShowsTheCommentsOfTheLive() throws Exception {
        // StubServer.start(0) returns the free port it bound, and the property points the client's
        // requests at it.
        System.setProperty("qgame.server.port", String.valueOf(StubServer.start(0)));
        DanmakuLoader loader = DanmakuLoader.getInstance(mApp);
        WidgetManager widgets = WidgetManager.getInstance();
        try {
            StubServer.postComment(PID, 20001, "viewer", "hi[smile]", VideoDanmaku.MESSAGE_TYPE_NORMAL);
            // A system message with no user id or name. It is shown as its own text without a name
            // prefix.
            StubServer.postComment(PID, 0, "", "welcome", VideoDanmaku.MESSAGE_TYPE_SYSTEM);
            // as LiveBroadcastManager does when the live starts (status 4) and the live state starts loading
            widgets.createWidget();
            widgets.initWidget(new Intent().putExtra("KeyProgramId", PID));
            // initWidget finishes its work through the main looper, so it is idled before the
            // widget is read.
            shadowOf(Looper.getMainLooper()).idle();
            LiveWidget widget = widgets.getWidget();
            // Without this registration the loaded comments never reach the widget's
            // onDanmakuLoaded.
            loader.addDanmakuLoadListener(widget);
            widgets.showWidget();
            loader.startLoad(PID, 1024);

            RecyclerView list = widget.findViewById(R.id.list_chat);
            // The load runs off the test thread. Idling the main looper every 20 ms lets its
            // results reach the adapter, and the loop gives up after 10 s so a broken load fails
            // the assertions instead of hanging.
            long deadline = System.currentTimeMillis() + 10000;
            while (list.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(widget.isAttachedToWindow());
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("1", ((TextView) widget.findViewById(R.id.txt_room_online_num)).getText().toString());
            TextView comment = row(list, 0).findViewById(R.id.txt_msg_content);
            // The name and message are joined by a full-width colon. The emoticon code is still in
            // the string, since spans don't change toString.
            assertEquals("viewer：hi[smile]", comment.getText().toString());
            assertEquals("welcome", ((TextView) row(list, 1)).getText().toString());
        } finally {
            loader.stopLoad(PID, 1024);
            loader.removeDanmakuLoadListener(widgets.getWidget());
            widgets.destroyWidget();
            // destroyWidget posts work to the main looper, so it is idled before the server stops.
            shadowOf(Looper.getMainLooper()).idle();
            StubServer.stop();
        }
    }

    @Test
    public void widgetTakesOnlyItsLiveAndShortensTheOnlineCount() {
        // The layout is inflated directly, without the manager, and initUI then initData make it
        // ready for onDanmakuLoaded calls.
        LiveWidget widget = (LiveWidget) LayoutInflater.from(mApp).inflate(R.layout.widget_live, null);
        widget.initUI();
        widget.initData(new Intent().putExtra("KeyProgramId", PID));
        TextView online = widget.findViewById(R.id.txt_room_online_num);
        VideoLatestDanmakus detail = new VideoLatestDanmakus();
        detail.videoDanmakus = new ArrayList<>();

        detail.onlineCount = 12345;
        widget.onDanmakuLoaded("other", 1024, detail);
        widget.onDanmakuLoaded(PID, 1, detail);
        // A different program id and a count other than 1024 are both ignored, so the count stays
        // at its initial "0".
        assertEquals("0", online.getText().toString());
        widget.onDanmakuLoaded(PID, 1024, detail);
        // From 10000 up the count is shown in units of 10000 with a "w": 12345 shows as "1.2w",
        // 20000 as "2w" with no ".0", and 9999 stays as written.
        assertEquals("1.2w", online.getText().toString());
        detail.onlineCount = 20000;
        widget.onDanmakuLoaded(PID, 1024, detail);
        assertEquals("2w", online.getText().toString());
        detail.onlineCount = 9999;
        widget.onDanmakuLoaded(PID, 1024, detail);
        assertEquals("9999", online.getText().toString());
        widget.clear();
    }

    @Test
    public void richTextShowsOnlyKnownEmoticonCodesAsImages() {
        // "[smile]" and "[cry]" are known codes and "[nope]" is not. At "[x[cry]" the pattern
        // can't match from the first bracket, since no "[" may appear inside, so the scan finds
        // "[cry]" next.
        String text = "a[smile]b[nope][x[cry]";
        RichText richText = new RichText(text);

        assertEquals(text, richText.toString());
        RichText.CenterImageSpan[] spans = richText.getSpans(0, text.length(), RichText.CenterImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals("[smile]", text.substring(richText.getSpanStart(spans[0]), richText.getSpanEnd(spans[0])));
        assertEquals("[cry]", text.substring(richText.getSpanStart(spans[1]), richText.getSpanEnd(spans[1])));
        assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, richText.getSpanFlags(spans[0]));
    }
}
