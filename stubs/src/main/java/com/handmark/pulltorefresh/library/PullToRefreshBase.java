/*
 * Stand-in for the handmark Android-PullToRefresh library
 * (com.handmark.pulltorefresh.library.PullToRefreshBase): a vertical layout holding a loading
 * header, the refreshable view and a loading footer. Dragging the refreshable view down while it
 * shows its start, or up while it shows its end, by at least PULL_DISTANCE_DP and letting go
 * starts a refresh from that end (if the Mode allows it): the matching loading view shows and the
 * OnRefreshListener is called, with getCurrentMode() telling which end was pulled. setRefreshing()
 * starts a refresh from code. onRefreshComplete() ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** Finger travel, in dp, that a pull needs to start a refresh. */
	public static final int PULL_DISTANCE_DP = 60;

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeaderLayout;
	private final TextView mFooterLayout;
	private final int mTouchSlop;
	private final int mPullDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mIsBeingDragged;
	private float mInitialX;
	private float mInitialY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = Math.round(PULL_DISTANCE_DP
				* context.getResources().getDisplayMetrics().density);
		mHeaderLayout = createLoadingLayout(context, "正在刷新…");
		mRefreshableView = createRefreshableView(context, attrs);
		mFooterLayout = createLoadingLayout(context, "正在加载…");
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	private static TextView createLoadingLayout(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, padding, 0, padding);
		view.setVisibility(GONE);
		return view;
	}

	/** Makes the view that is scrolled and pulled; attrs are those of this layout's XML. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its very start, so a pull down can begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its very end, so a pull up can begin. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	protected final View getHeaderLayout() {
		return mHeaderLayout;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		mCurrentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
	}

	/** The end the current (or last) refresh was pulled from. */
	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	/** Starts a refresh from the current mode's end, as a pull would. */
	public final void setRefreshing(boolean doScroll) {
		if (!mRefreshing) {
			startRefresh();
		}
	}

	/** Ends the refresh and hides the loading views. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.setVisibility(GONE);
		mFooterLayout.setVisibility(GONE);
	}

	private void startRefresh() {
		mRefreshing = true;
		(mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout)
				.setVisibility(VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			mIsBeingDragged = false;
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkForPull(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			mIsBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkForPull(event);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (Math.abs(event.getY() - mInitialY) >= mPullDistance) {
					startRefresh();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			return true;
		}
		return false;
	}

	/** A vertical drag from an end the view shows, in a direction the mode allows, is a pull. */
	private void checkForPull(MotionEvent event) {
		float dy = event.getY() - mInitialY;
		float dx = event.getX() - mInitialX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mCurrentMode = Mode.PULL_FROM_START;
			mIsBeingDragged = true;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mCurrentMode = Mode.PULL_FROM_END;
			mIsBeingDragged = true;
		}
	}
}
