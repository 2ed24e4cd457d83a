/*
 * Draws a vertical picker: the current item in bold between two lines, neighbours above and below,
 * and an optional label to its right. Touches go through a GestureDetector. Drags call doScroll
 * directly, flings start the Scroller, and computeScroll feeds the Scroller's per-frame deltas
 * into doScroll. doScroll keeps scrollingOffset within about one item height by moving currentItem
 * a whole item each time the offset passes a multiple of the item height. When the finger lifts or
 * a scroll finishes, justify animates what is left to the nearest item. Listeners hear every
 * currentItem change, including the intermediate ones during a scroll.
 */
package com.gartetor.lib.component.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.gartetor.lib.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件: 显示当前项及其上下相邻项和标签, 可拖动和快速滑动, 停下时对齐到某一项
 */
public class WheelView extends View {

	// 可见项数
	private static final int VISIBLE_ITEMS = 5;
	// 对齐动画时长(毫秒)
	private static final int JUSTIFY_DURATION = 300;

	// 文字大小(像素)
	public int TEXT_SIZE;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	/**
	 * Listeners are called in the order added; there is no way to remove one.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	// 当前项相对中心的偏移(像素), 正值表示内容向下移动
	private int scrollingOffset;
	/**
	 * The last Scroller y that computeScroll saw. It is reset to 0 before every fling and justify
	 * because both start the Scroller at 0, so each frame's delta is relative to that start.
	 */
	private int lastScrollY;
	private GestureDetector gestureDetector;
	private Scroller scroller;

	private Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Text size is 18dp converted to pixels, and the item height is derived from it.
		TEXT_SIZE = SystemUtils.dip2px(context, 18);
		itemPaint.setColor(0xFF888888);
		valuePaint.setColor(0xFF000000);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		linePaint.setColor(0xFFCCCCCC);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching down stops any running fling or justify, so the finger takes over from
				// the current offset.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// GestureDetector reports distanceY as previous minus current position, so
				// negating it makes a downward drag a positive delta that moves the content down.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				fling((int) velocityY);
				return true;
			}
		});
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// 新数据较短时当前项落到最后一项, 显示的项与getCurrentItem()一致
		currentItem = Math.min(currentItem, Math.max(getItemsCount() - 1, 0));
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项: 可循环时越界的序号回绕, 否则忽略越界的序号
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// The double modulo also wraps negative indexes: with count 10, index -3 gives (-3 %
			// 10 + 10) % 10 = 7, and index 12 gives 2.
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Resetting the offset snaps the drawing to the new item; doScroll saves the offset
			// before calling here and sets it again afterwards.
			scrollingOffset = 0;
			for (OnWheelChangedListener listener : changingListeners) {
				// Listeners run synchronously on the calling thread, before the view is
				// invalidated.
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Example: a TEXT_SIZE of 54px gives items 81px high.
		return TEXT_SIZE * 3 / 2;
	}

	// 序号对应的文字, 可循环时回绕, 否则越界为null
	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (cyclic) {
			index = (index % count + count) % count;
		}
		return adapter.getItem(index);
	}

	private int getTextWidth() {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		// Width assumes every character is as wide as "0" in the bold paint, multiplied by the
		// adapter's longest item.
		return (int) Math.ceil(valuePaint.measureText("0") * length);
	}

	private int getLabelWidth() {
		return label == null ? 0 : (int) Math.ceil(valuePaint.measureText(label));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The text size is set here because onMeasure can run before onDraw, and getTextWidth
		// measures with valuePaint.
		valuePaint.setTextSize(TEXT_SIZE);
		// Width is text plus a quarter-size gap, the label, one extra TEXT_SIZE and padding;
		// height fits exactly the visible items.
		int width = getTextWidth() + TEXT_SIZE / 4 + getLabelWidth() + TEXT_SIZE + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		itemPaint.setTextSize(TEXT_SIZE);
		valuePaint.setTextSize(TEXT_SIZE);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		int textWidth = getTextWidth();
		int gap = TEXT_SIZE / 4;
		// 文字右对齐, 标签紧随其后, 整体水平居中
		int textRight = (getWidth() - textWidth - gap - getLabelWidth()) / 2 + textWidth;
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		// Shift from a vertical centre to the text baseline, so each item's glyphs are centred on
		// its slot's y.
		float baseline = -(fm.ascent + fm.descent) / 2;

		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);

		valuePaint.setTextAlign(Paint.Align.RIGHT);
		itemPaint.setTextAlign(Paint.Align.RIGHT);
		// half is 3, so seven slots are drawn, one more on each side than the five visible, and an
		// item scrolling in from an edge is already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text != null) {
				// Slot i sits i item heights from the centre, moved by scrollingOffset; null text,
				// which is out of range when not cyclic, leaves the slot empty.
				float y = centerY + i * itemHeight + scrollingOffset + baseline;
				canvas.drawText(text, textRight, y, i == 0 ? valuePaint : itemPaint);
			}
		}
		if (label != null) {
			valuePaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, textRight + gap, centerY + baseline, valuePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items, every touch is consumed and ignored, so doScroll and justify never run
		// with a count of 0.
		if (getItemsCount() == 0) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		// On lift, justify runs only if no fling was started; after a fling, computeScroll calls
		// justify when the fling ends.
		if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/**
	 * 滚动delta像素, 越过一项的高度时切换当前项
	 */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += delta;
		// Integer division truncates toward zero. Example with itemHeight 81: an offset of 170
		// gives steps 2, moving back two items as the content moves down, and an offset of -90
		// gives steps -1.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (cyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0) {
			// Clamped at the first item, steps becomes the number of items actually passed, so the
			// remaining offset stays in scrollingOffset.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		// The offset is saved because setCurrentItem zeroes scrollingOffset whenever the item
		// changes.
		int offset = scrollingOffset;
		setCurrentItem(pos);
		// 不循环时两端最多越出一项
		scrollingOffset = Math.max(-itemHeight, Math.min(itemHeight, offset - steps * itemHeight));
		invalidate();
	}

	private void fling(int velocityY) {
		int itemHeight = getItemHeight();
		// Halved limits keep the Scroller's arithmetic from 0 away from int overflow when cyclic.
		int min = Integer.MIN_VALUE / 2;
		int max = Integer.MAX_VALUE / 2;
		if (!cyclic) {
			// Non-cyclic bounds let the content move down until the first item is centred and up
			// until the last item is centred. Example: item 3, offset 0, height 81 and 10 items
			// give max 243 and min -486.
			max = currentItem * itemHeight - scrollingOffset;
			min = -((getItemsCount() - 1 - currentItem) * itemHeight + scrollingOffset);
		}
		lastScrollY = 0;
		scroller.fling(0, 0, 0, velocityY, 0, 0, min, max);
		invalidate();
	}

	/**
	 * 对齐到最近的一项
	 */
	private void justify() {
		int itemHeight = getItemHeight();
		int distance = -scrollingOffset;
		// At an end with the content pulled past it, distance stays -scrollingOffset, so the wheel
		// returns to that end item instead of moving on.
		boolean atStart = !cyclic && currentItem == 0 && scrollingOffset > 0;
		boolean atEnd = !cyclic && currentItem == getItemsCount() - 1 && scrollingOffset < 0;
		if (!atStart && !atEnd) {
			// An offset past half an item rolls on to the neighbour: with height 81, an offset of
			// 50 gives distance 31, and doScroll then crosses into the previous item with offset
			// 0. An offset of 30 gives distance -30 instead.
			if (scrollingOffset > itemHeight / 2) {
				distance = itemHeight - scrollingOffset;
			} else if (scrollingOffset < -itemHeight / 2) {
				distance = -itemHeight - scrollingOffset;
			}
		}
		if (distance != 0) {
			lastScrollY = 0;
			// The animation is applied frame by frame through computeScroll.
			scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// Only the change since the last frame is passed, because doScroll adds its delta to
			// the offset.
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				// After a fling, justify starts a second run to snap into place; when justify's
				// own run ends the offset is 0, so no further animation starts.
				justify();
			}
		}
	}
}
