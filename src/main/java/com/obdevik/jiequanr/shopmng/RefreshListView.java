/*
 * Adds a zero-height TextView header and resizes it from touch events. The state moves from PULL
 * to RELEASE as the drag passes headerHeight, and from RELEASE to REFRESHING on lift. It returns
 * to PULL only through onRefreshComplete or a lift before the threshold. While refreshing, touches
 * are not tracked but still reach the list.
 */
package com.obdevik.jiequanr.shopmng;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的ListView：在顶部下拉并松开后调用OnRefresh()，加载完成后由onRefreshComplete()收起头部。
 */
public class RefreshListView extends ListView {

	public interface IOnRefreshListener {
		void OnRefresh();
	}

	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
	private IOnRefreshListener listener;
	private TextView header;
	private int headerHeight;
	private int state = PULL;
	/**
	 * -1 means no drag is being tracked; a drag counts only while the first row is visible.
	 */
	private float startY = -1;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// 40 dp in pixels; on a screen with density 2.0 this is 80.
		headerHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(IOnRefreshListener listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		state = PULL;
		setHeader(0, "");
	}

	private void setHeader(int height, String text) {
		header.setText(text);
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) startY = ev.getY();
				if (startY >= 0) {
					// Halving damps the pull. For example, with headerHeight 80, a 200 px drag
					// gives dy 100, state RELEASE and a header 100 tall; the height is capped at
					// 160.
					int dy = (int) ((ev.getY() - startY) / 2);
					if (dy > 0) {
						state = dy >= headerHeight ? RELEASE : PULL;
						setHeader(Math.min(dy, 2 * headerHeight), state == RELEASE ? "松开加载更多" : "下拉加载更多");
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == RELEASE && listener != null) {
					state = REFRESHING;
					setHeader(headerHeight, "正在加载...");
					listener.OnRefresh();
				} else if (state != REFRESHING) {
					// A lift before the threshold, or with no listener set, collapses the header
					// and resets the state.
					onRefreshComplete();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
