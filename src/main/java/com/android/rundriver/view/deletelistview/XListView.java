/*
 * Adds a pull-down header and a tap-to-load footer to a ListView, driven by the flags
 * pullRefreshing and pullLoading. The header's visible height is the layout height of
 * headerContainer, which onTouchEvent changes while the list is at its top. Releasing past
 * headerContentHeight sets pullRefreshing and calls onRefresh, and the header stays open until
 * stopRefresh. startLoadMore sets pullLoading, shows the footer progress and calls onLoadMore, and
 * the footer stays in that state until stopLoadMore.
 */
package com.android.rundriver.view.deletelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.rundriverss.R;

/**
 * 带下拉刷新和加载更多的列表。
 * 列表在顶部时下拉头部，拉过头部高度后松手触发 onRefresh；setPullLoadEnable(true) 后显示底部“查看更多”，
 * 点击它或调用 startLoadMore 触发 onLoadMore。数据回来后调用 stopRefresh / stopLoadMore 复位。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Pull resistance: each pixel the finger moves adds 1/1.8 px of header, so a 90 px drag opens
	 * 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener listener;
	/**
	 * -1 means no position is being tracked; onTouchEvent then takes the current event's raw Y as
	 * its starting point.
	 */
	private float lastY = -1;

	private final View headerContainer;
	private final TextView headerHint;
	private final ProgressBar headerProgress;
	private final int headerContentHeight;
	private boolean pullRefreshing;

	private final View footerContent;
	private final TextView footerHint;
	private final ProgressBar footerProgress;
	private boolean pullLoadEnable;
	private boolean pullLoading;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContainer = header.findViewById(R.id.xlistview_header);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// The release-to-refresh threshold is read from layout params rather than measured, so it
		// is already known in the constructor.
		headerContentHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		// Added as non-selectable items so that the list does not treat them as data rows.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// The footer item stays in the list, but its content starts out GONE.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 是否显示底部“查看更多”并允许加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			footerContent.setVisibility(View.VISIBLE);
			// Restores the footer text to match a load that may still be running.
			setFooterLoading(pullLoading);
		} else {
			footerContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 开始加载更多（已在加载或未开启加载更多时不做事）
	 */
	public void startLoadMore() {
		if (!pullLoadEnable || pullLoading) {
			return;
		}
		pullLoading = true;
		setFooterLoading(true);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterLoading(false);
		}
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderState(false);
			// Resets the hint to the pull text and collapses the header fully.
			setHeaderVisibleHeight(0);
		}
	}

	private void setFooterLoading(boolean loading) {
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerHint.setText(loading ? "正在加载..." : "查看更多");
	}

	/**
	 * @param ready 已拉过头部高度，松手即刷新
	 */
	private void setHeaderState(boolean ready) {
		if (pullRefreshing) {
			headerProgress.setVisibility(View.VISIBLE);
			headerHint.setText("正在刷新...");
		} else {
			headerProgress.setVisibility(View.GONE);
			headerHint.setText(ready ? "松开刷新数据" : "下拉刷新");
		}
	}

	private int getHeaderVisibleHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		// Clamps at 0, so an upward drag cannot make the height negative.
		lp.height = Math.max(0, height);
		headerContainer.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Records the down position here as well, because a child may consume ACTION_DOWN so
			// that onTouchEvent sees only the later moves.
			lastY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Acts only at the top, either when pulling down or when the header is already open,
			// in which case upward moves shrink it.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
				if (!pullRefreshing) {
					// The hint switches to the release text once the header is taller than its
					// content.
					setHeaderState(getHeaderVisibleHeight() > headerContentHeight);
				}
				setSelection(0);
				// Consumes the move so the list does not scroll as well.
				return true;
			}
			break;
		default:
			// Every other action, UP and CANCEL included, ends the pull and clears the tracked
			// position.
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (!pullRefreshing && getHeaderVisibleHeight() > headerContentHeight) {
					pullRefreshing = true;
					setHeaderState(false);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// 刷新中停在头部高度，否则收起
				if (getHeaderVisibleHeight() > 0) {
					// While refreshing, the height is capped at the content height, so a 150 px
					// pull with 100 px content rests at 100; otherwise it collapses to 0.
					setHeaderVisibleHeight(pullRefreshing ? Math.min(getHeaderVisibleHeight(), headerContentHeight) : 0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
