package com.obvalix.tks.app.message;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.obvalix.tks.app.AppRule;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.TabhostFragmentActivity;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.HeaderAndFooterRecyclerViewAdapter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.LoadingFooter;
import com.obvalix.tks.app.message.activity.MessageDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 消息 tab: the account's messages page by page with the unread dot; a tap opens one and it is
 * read from then on. Also the paged-list steps the other list tests of this area use.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void messagesPageWithTheUnreadDotAndATapReadsOne() throws Exception {
        TabhostFragmentActivity tabs = signIn();
        RecyclerView list = AppRule.showTab(tabs, 1).getView().findViewById(R.id.mRecyclerView);
        // page 1 is asked for twice (view made, then resumed): both replies must land first
        AppRule.waitFor(() -> rows(list) == 10);
        settle();
        assertEquals("实验小学", text(row(list, 0), R.id.message_item_tltle));
        assertEquals("期末考试安排", text(row(list, 0), R.id.message_item_context));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.notification_readed).getVisibility());

        scrollToEnd(list);
        AppRule.waitFor(() -> rows(list) == 13);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < rows(list); i++) {
            titles.add(text(row(list, i), R.id.message_item_context));
        }
        assertEquals(13, titles.size());
        assertEquals("食堂菜谱更新", text(row(list, 10), R.id.message_item_context));
        assertEquals(View.INVISIBLE, row(list, 12).findViewById(R.id.notification_readed).getVisibility());
        scrollToEnd(list);
        assertEquals(LoadingFooter.State.TheEnd, footer(list));

        row(list, 1).performClick();
        MessageDetailsActivity details = AppRule.next(tabs, MessageDetailsActivity.class);
        AppRule.waitFor(() -> !AppRule.text(details, R.id.message_context).isEmpty());
        assertEquals("家长会通知", AppRule.text(details, R.id.message_tltle));
        assertEquals("家长会通知：请各位家长留意，具体安排以学校通知为准。", AppRule.text(details, R.id.message_context));
        assertEquals("2017-06-27 09:29", AppRule.text(details, R.id.message_time));
        assertEquals("三年级(2)班 班主任", AppRule.text(details, R.id.message_issuer));

        // pulled down, the list starts again from page 1 as the stand-in now has it: the one read
        pull(list);
        AppRule.waitFor(() -> rows(list) == 10);
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.notification_readed).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.notification_readed).getVisibility());

        // after that refresh, a next page that fails says so, with a footer that asks again
        app.backend.stop();
        scrollToEnd(list);
        AppRule.waitFor(() -> footer(list) == LoadingFooter.State.NetWorkError);
        // asked again, then the screen turns before the reply: the reply comes too late and is let be
        OneHttpClient.URL_PR = app.backend.start();
        ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getFooterView().performClick();
        tabs.recreate();
        settle();
        assertTrue(tabs.isDestroyed());
    }

    /** A message opened from its push notification is asked for by the batch the push names. */
    @Test
    public void aPushedMessageOpensByItsBatch() throws Exception {
        TabhostFragmentActivity tabs = signIn();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"batchId\":\"b9011\"}");
        MessageDetailsActivity details = AppRule.next(tabs, MessageDetailsActivity.class);
        assertTrue((details.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AppRule.waitFor(() -> !AppRule.text(details, R.id.message_context).isEmpty());
        assertEquals("校服征订通知", AppRule.text(details, R.id.message_tltle));

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"batchId\":\"b9101\"}");
        MessageDetailsActivity none = AppRule.next(tabs, MessageDetailsActivity.class);
        AppRule.waitForToast("消息不存在");
        assertEquals("", AppRule.text(none, R.id.message_tltle));
    }

    /** Sends the broadcast by which the push service tells the app of a notification. */
    public static void push(String action, String extras) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
                .addCategory("com.obvalix.tks.app").putExtra(JPushInterface.EXTRA_EXTRA, extras));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Signs in; first lets 300 ms pass since the last click, which xUtils counts across screens
     * and tests alike and within which it drops a click (the sign-in button's too).
     */
    public static TabhostFragmentActivity signIn() throws InterruptedException {
        Thread.sleep(350);
        return AppRule.signIn();
    }

    // ---- paged lists (notices, messages, bills) as a user works them

    /** The rows of the list, its footer left out. */
    public static int rows(RecyclerView list) {
        return ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** Row i as the list shows it (bound afresh, with its click). */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> inner =
                ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        RecyclerView.ViewHolder holder = inner.createViewHolder(list, inner.getItemViewType(i));
        inner.bindViewHolder(holder, i);
        return holder.itemView;
    }

    public static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    public static LoadingFooter.State footer(RecyclerView list) {
        View footer = ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getFooterView();
        return footer == null ? LoadingFooter.State.Normal : ((LoadingFooter) footer).getState();
    }

    /** Scrolls to the last row and lets the list come to rest there. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(getMainLooper()).idle();
        list.smoothScrollBy(0, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Drags the top of the list down, as far as a pull to refresh goes. */
    public static void pull(RecyclerView list) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(swipe.isRefreshing());
        // the spinner moves by a view animation whose end (where the layout tells the screen to
        // refresh) Robolectric does not report to the view: report it as a drawn frame does
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                try {
                    Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(swipe.getChildAt(i));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Lets the replies still under way arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 700;
        AppRule.waitFor(() -> System.currentTimeMillis() > end);
    }
}
