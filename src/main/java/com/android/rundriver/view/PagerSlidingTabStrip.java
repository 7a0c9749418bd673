/*
 * Shows one equal-width text tab per page of a ViewPager inside a horizontal scroll view, with a
 * thin full-width underline and an indicator bar drawn under the current tab. setViewPager must be
 * called first, because it installs PageListener on the pager and builds the tabs through
 * notifyDataSetChanged. PageListener then updates three shared fields. currentPosition and
 * currentPositionOffset place the indicator and the scroll position during a swipe, and
 * selectedPosition decides which tab text gets the selected colour. Each page callback is passed
 * on afterwards to the listener given to setOnPageChangeListener.
 */
package com.android.rundriver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个等宽的文字标签（标题取自 PagerAdapter.getPageTitle），
 * 点击标签切换页面，当前页标签下方画指示条并随滑动移动。
 * 它占用 ViewPager 的页面监听，调用方的监听请用本类的 setOnPageChangeListener。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int TEXT_COLOR = 0xFF666666;
	private static final int SELECTED_TEXT_COLOR = 0xFF1E90FF;
	private static final int INDICATOR_COLOR = 0xFF1E90FF;
	private static final int UNDERLINE_COLOR = 0x1A000000;

	/**
	 * Holds the tab TextViews; child index equals page index, which onDraw, scrollToChild and
	 * updateTabStyles rely on.
	 */
	private final LinearLayout tabsContainer;
	private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int indicatorHeight;
	private final int underlineHeight;

	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	/**
	 * Page count captured at the last rebuild; the loops use it rather than the container's child
	 * count.
	 */
	private int tabCount;
	private int currentPosition;
	/**
	 * Fraction from 0 to 1 of the way from currentPosition to the next page, as reported by
	 * onPageScrolled; 0 means the indicator sits exactly under currentPosition.
	 */
	private float currentPositionOffset;
	private int selectedPosition;
	/**
	 * Last scroll state reported by the pager; onPageSelected reads it to tell a jump without
	 * animation from a swipe.
	 */
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill viewport lets the weighted tabs stretch to full width when they fit;
		// setWillNotDraw(false) is needed because a ViewGroup skips onDraw otherwise, and the
		// underline and indicator are drawn there.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 3 dp and 1 dp to pixels, rounding to the nearest: at density 2.75, 3 dp gives
		// 8.25 + 0.5 = 8.75, cast to 8.
		indicatorHeight = (int) (3 * density + 0.5f);
		underlineHeight = (int) (1 * density + 0.5f);
	}

	/**
	 * 绑定 ViewPager（须已设置 adapter），按 adapter 生成标签
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// The pager keeps a single listener set this way, so this one replaces whatever was set
		// there before.
		pager.setOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * 按 adapter 当前的页数和标题重建标签
	 */
	public void notifyDataSetChanged() {
		// Old tabs are removed first so the new ones start again at index 0.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null title becomes an empty string, so each page still gets a tab.
			addTab(i, title == null ? "" : title);
		}
		// Puts the indicator on the pager's current page with no offset, since no scroll callback
		// arrives until the pager moves again.
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		currentPositionOffset = 0f;
		updateTabStyles();
		invalidate();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab keeps its own page index; the pager then reports the change through
				// PageListener.
				pager.setCurrentItem(position);
			}
		});
		// Width 0 with weight 1 gives every tab an equal share of the container width.
		tabsContainer.addView(tab, position,
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(i == selectedPosition ? SELECTED_TEXT_COLOR : TEXT_COLOR);
		}
	}

	/**
	 * Example: a tab at left 300 and width 200, offset 0.5, in a 400 px strip gives 300 + 100 -
	 * (400 - 200) / 2 = 300; negative results become 0.
	 */
	private void scrollToChild(int position, float offset) {
		// An empty strip has no child to measure, so there is nothing to scroll.
		if (tabCount == 0) {
			return;
		}
		View tab = tabsContainer.getChildAt(position);
		int newScrollX = tab.getLeft() + (int) (offset * tab.getWidth());
		// 让当前标签尽量居中
		newScrollX -= (getWidth() - tab.getWidth()) / 2;
		scrollTo(Math.max(0, newScrollX), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		int height = getHeight();

		rectPaint.setColor(UNDERLINE_COLOR);
		// The underline spans the whole container, which can be wider than the visible strip when
		// the tabs scroll.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (currentTab == null) {
			return;
		}
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// While swiping toward the next page, both edges are interpolated linearly: offset 0.25
		// between a tab at 0–200 and one at 200–400 gives 50 to 250.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(INDICATOR_COLOR);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			scrollToChild(position, positionOffset);
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When the swipe settles, snap to the pager's final page and drop the leftover
				// offset, so the indicator is not left between two tabs.
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0f;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The text colour follows the selected page at once, while the indicator keeps
			// following the scroll callbacks.
			selectedPosition = position;
			updateTabStyles();
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				// 无动画的切换不会再有滚动回调，直接把指示条移到该页
				currentPosition = position;
				currentPositionOffset = 0f;
				scrollToChild(position, 0);
				invalidate();
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
