/*
 * Lets a row be dragged left to reveal a menu behind it. Only the surface moves, through
 * translationX between 0 and minus the menu width, while layout keeps the menu pinned to the right
 * edge. onInterceptTouchEvent takes over the gesture once a mostly horizontal move passes touch
 * slop. onTouchEvent then drags the surface and calls settle, which moves it to the nearer end and
 * notifies SwipeListeners only when the open state really changes. A GestureDetector sees every
 * event first in order to report double taps.
 */
package com.android.rundriver.view.deletelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可侧滑的列表行：第一个子 View 是藏在后面、靠右摆放的菜单，最后一个子 View 是表层内容。
 * 表层向左滑动露出菜单，松手后按位置打开或收回；打开时点表层收回。
 */
public class SwipeLayout extends FrameLayout {

	public interface SwipeListener {
		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	public interface DoubleClickListener {
		/**
		 * @param surface 双击落在表层上为 true，落在露出的菜单上为 false
		 */
		void onDoubleClick(SwipeLayout layout, boolean surface);
	}

	private static final long ANIM_DURATION = 200;

	/**
	 * dispatchState walks over a copy, so a callback may add listeners while being notified.
	 */
	private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
	private DoubleClickListener doubleClickListener;
	private final GestureDetector gestureDetector;
	private final int touchSlop;

	private float downX;
	private float downY;
	/**
	 * Surface translation at ACTION_DOWN; a drag moves relative to it, so dragging an open row
	 * starts from minus the range.
	 */
	private float startTranslation;
	private boolean dragging;
	/**
	 * Set as soon as settle starts, before any animation ends, so isOpen reports the target state.
	 */
	private boolean open;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (doubleClickListener != null) {
					doubleClickListener.onDoubleClick(SwipeLayout.this, isOnSurface(e));
				}
				return true;
			}
		});
	}

	public void addSwipeListener(SwipeListener listener) {
		swipeListeners.add(listener);
	}

	public void setOnDoubleClickListener(DoubleClickListener listener) {
		this.doubleClickListener = listener;
	}

	public boolean isOpen() {
		return open;
	}

	/** 动画打开，露出菜单 */
	public void open() {
		settle(true, true);
	}

	/** 动画收回 */
	public void close() {
		settle(false, true);
	}

	/** 收回，smooth 为 false 时立即到位 */
	public void close(boolean smooth) {
		settle(false, smooth);
	}

	private View getSurfaceView() {
		// The last child is drawn on top and so is the surface; with a single child there is no
		// menu, the drag range is 0, and swiping is off.
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private View getBottomView() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private int getDragRange() {
		View bottom = getBottomView();
		return bottom == null ? 0 : bottom.getWidth();
	}

	private boolean isOnSurface(MotionEvent e) {
		View surface = getSurfaceView();
		if (surface == null) {
			return false;
		}
		// Undoes the translation so the hit test matches where the surface is drawn: with the
		// surface moved by -120, a tap at x 50 is tested as 170.
		float x = e.getX() - surface.getTranslationX();
		return x >= surface.getLeft() && x < surface.getRight() && e.getY() >= surface.getTop()
				&& e.getY() < surface.getBottom();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 菜单贴着右边摆放
		View menu = getBottomView();
		if (menu != null) {
			// Right edge inside the padding; the menu keeps the top and bottom set by the
			// FrameLayout pass.
			int menuRight = right - left - getPaddingRight();
			menu.layout(menuRight - menu.getMeasuredWidth(), menu.getTop(), menuRight, menu.getBottom());
		}
		View surface = getSurfaceView();
		// The open offset is applied again on each pass so it follows the current menu width.
		if (surface != null && open) {
			surface.setTranslationX(-getDragRange());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before the children handle the event, so double taps are seen even when a child
		// consumes the touches.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without a menu there is nothing to reveal, so the children get every touch.
		if (!isEnabled() || getSurfaceView() == null || getDragRange() == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startTranslation = getSurfaceView().getTranslationX();
			dragging = false;
			// 打开状态下点表层只用来收回，不交给表层的子 View
			return open && isOnSurface(ev);
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev);
			// Once dragging starts, returning true takes the rest of the gesture away from the
			// children.
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View surface = getSurfaceView();
		if (!isEnabled() || surface == null || getDragRange() == 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startTranslation = surface.getTranslationX();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev);
			if (dragging) {
				// Example: range 120, dragging an open row (-120) right by 50 gives -70; results
				// are clamped to [-120, 0].
				float t = startTranslation + ev.getX() - downX;
				surface.setTranslationX(Math.max(-getDragRange(), Math.min(0, t)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Opens if the surface is past half the range: -70 with range 120 is below -60, so
				// the row opens.
				settle(surface.getTranslationX() < -getDragRange() / 2f, true);
			} else if (open) {
				close();
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				settle(surface.getTranslationX() < -getDragRange() / 2f, true);
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	private void checkStartDrag(MotionEvent ev) {
		if (dragging) {
			return;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// A drag starts only for a move beyond the slop that is more horizontal than vertical,
		// leaving vertical moves to the list.
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			dragging = true;
			// 横向滑动时不让列表抢走事件
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void settle(final boolean toOpen, boolean smooth) {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		// Taken before open is updated; listeners fire only on a real change, and for animated
		// moves only once the animation ends.
		final boolean changed = open != toOpen;
		open = toOpen;
		float target = toOpen ? -getDragRange() : 0;
		// Cancels a running animation, so its end action cannot run after a newer settle.
		surface.animate().cancel();
		if (!smooth || surface.getTranslationX() == target) {
			surface.setTranslationX(target);
			if (changed) {
				dispatchState(toOpen);
			}
			return;
		}
		surface.animate().translationX(target).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (changed) {
					dispatchState(toOpen);
				}
			}
		}).start();
	}

	private void dispatchState(boolean isOpen) {
		for (SwipeListener listener : new ArrayList<SwipeListener>(swipeListeners)) {
			if (isOpen) {
				listener.onOpen(this);
			} else {
				listener.onClose(this);
			}
		}
	}
}
