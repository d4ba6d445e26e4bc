package com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The footer of a paged list: whether the next page is loading, the list has ended or the last
 * request failed.
 */
public class LoadingFooter extends TextView {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State state = State.Normal;

    public LoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        switch (state) {
            case Loading:
                setText("加载中...");
                break;
            case TheEnd:
                setText("没有更多了");
                break;
            case NetWorkError:
                setText("网络异常，点击重试");
                break;
            default:
                setText("");
                break;
        }
        // Normal keeps the footer's place, so that a scroll to the end still reaches it and asks
        // for the next page (EndlessRecyclerOnScrollListener).
        setVisibility(state == State.Normal ? INVISIBLE : VISIBLE);
    }
}
