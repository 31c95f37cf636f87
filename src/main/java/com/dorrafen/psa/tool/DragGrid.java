/*
 * A grid in which the user long-presses an item and drags it to a new slot, while the items in
 * between slide one cell over. A touch-down in onInterceptTouchEvent records the point and
 * installs a long-click listener. The long-click snapshots the item into a bitmap, shows the copy
 * in a floating window through WindowManager and hides the original. Move events in onTouchEvent
 * move the floating copy and, when no animation is running, call handleDragMove, which shifts the
 * cells between the drag and drop positions. When the last of those animations ends,
 * DragGridAdapter moves the item. On up or cancel the floating copy is removed and the adapter is
 * refreshed with its dragging flag set.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;

public class DragGrid extends GridView {
	private View dragImageView = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams dragParams = null;
	/**
	 * The row-wrap arithmetic in handleDragMove assumes the grid shows this many columns.
	 */
	private int columnCount = 3;
	public int dragPosition;// 刚开始拖拽的item对应的position
	private int dropPosition;// 拖拽到的item的position
	/**
	 * Slot where the dragged item sits in the adapter after the last finished move; handleDragMove
	 * resyncs dragPosition from it.
	 */
	private int hoverPosition;
	private int itemHeight;
	private int itemWidth;
	/**
	 * Rows needed for all items, rounded up in the long-click: e.g. 8 items in 3 columns give 2
	 * remainder 2, so 3 rows.
	 */
	private int rowCount;
	private int itemCount;
	private int remainder;

	/**
	 * True while a batch of shift animations runs; new drag moves and drop-position updates are
	 * skipped until the last animation ends.
	 */
	private boolean isAnimating = false;
	private int animatedPosition;
	/**
	 * toString of the batch's animation for the drop cell, so only that animation's end callback
	 * commits the move.
	 */
	private String animationTag;

	public int lastTouchX;
	public int lastTouchY;

	private int dragOffsetX;// 刚开始点击的位置与item的左边界的X偏移量
	private int dragOffsetY;// 刚开始点击的位置与item的上边界的Y偏移量
	// dragOffsetX和dragOffsetY共同决定了刚开始点击的位置在item中的位置

	private double scaleFactor = 1.2;
	/**
	 * Gap between cells in pixels after initView converts it from dp; added to the item size when
	 * working out shift distances.
	 */
	private int moveOffsetX = 15;// item移动时的偏移量
	private int moveOffsetY = 15;

	/**
	 * Difference between screen and view coordinates at the long press.
	 */
	int rawOffsetX;
	int rawOffsetY;
	private ViewGroup dragItemView;
	private Vibrator vibrator;

	public DragGrid(Context context) {
		super(context);
		initView(context);
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = (int) ev.getX();
			ev.getX();
			lastTouchY = (int) ev.getY();
			ev.getY();
			setOnItemClickListener(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, so AT_MOST lets the
		// grid measure every row at full height and grow instead of scrolling itself.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE
				>> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Drag handling applies only while a floating copy exists; otherwise the event goes
		// straight to the normal grid handling.
		if (dragImageView != null && dragPosition != -1) {
			super.onTouchEvent(ev);
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = (int) ev.getX();
				ev.getX();
				lastTouchY = (int) ev.getY();
				ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				updateDragView(x, y, (int) ev.getRawX(), (int) ev.getRawY());
				if (!isAnimating) {
					handleDragMove(x, y);
				}
				pointToPosition(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Up or cancel removes the floating copy, records the drop slot and lets parent
				// views intercept touches again.
				removeDragView();
				startDrag(x, y);
				requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	public void setOnItemClickListener(final MotionEvent event) {
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Child views exist only for visible rows, so the adapter position is offset by
				// the first visible position.
				ViewGroup dragItemView = (ViewGroup) getChildAt(position - getFirstVisiblePosition());

				TextView dragImageView = (TextView) dragItemView.findViewById(R.id.text_item);
				dragImageView.setSelected(true);
				dragImageView.setEnabled(false);
		        hoverPosition = position;
				dragPosition = position;
				itemHeight = dragItemView.getHeight();
				itemWidth = dragItemView.getWidth();

                itemCount = getCount();
                rowCount = itemCount / columnCount;
                remainder = itemCount % columnCount;
                if (remainder != 0) {
                    rowCount += 1;
                }

                // An invalid position leaves the long press unconsumed.
                if (dragPosition == AdapterView.INVALID_POSITION) {
					return false;
				}
				// Offset of the finger inside the item, e.g. a touch at x 130 in an item whose
				// left is 100 gives 30, so the copy keeps the finger 30px from its left edge.
				dragOffsetX = lastTouchX - dragItemView.getLeft();
				dragOffsetY = lastTouchY - dragItemView.getTop();

				rawOffsetX = (int) (event.getRawX() - x);
				rawOffsetY = (int) (event.getRawY() - y);
				DragGrid.this.dragItemView = dragItemView;
				// Drops any stale cache so the snapshot shows the item as it is drawn now.
				dragItemView.destroyDrawingCache();
				dragItemView.setDrawingCacheEnabled(true);
				Bitmap bm = Bitmap.createBitmap(dragItemView.getDrawingCache());
				vibrator.vibrate(50);// 设置震动时间
				createDragView(bm, (int) event.getRawX(), (int) event.getRawY());
				// Clears the adapter's dragging flag as the drag begins; startDrag sets it again
				// on release.
				endDrag();
				dragItemView.setVisibility(View.INVISIBLE);
				isAnimating = false;
				requestDisallowInterceptTouchEvent(true);// 请求不要拦截event的处理，这样才能保证在拖拽时父控件不能再滚动

				return true;
			}
		});
	}

	/**
	 * When no animation is running, the drop slot is taken from the release point; the adapter is
	 * then set to dragging and redrawn.
	 */
	private void startDrag(int x, int y) {
		if (!isAnimating) {
			dropPosition = pointToPosition(x, y);
		}
		DragGridAdapter adaper = (DragGridAdapter) getAdapter();
		adaper.setDragging(true);
		adaper.notifyDataSetChanged();
	}

	public void initView(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		moveOffsetX = ScreenUtils.dpToPx(context, moveOffsetX);
	}

	/**
	 * 创建拖动的视图
	 * 
	 * @param bitmap
	 * @param x
	 * @param y
	 */
	public void createDragView(Bitmap bitmap, int x, int y) {
		removeDragView();
		this.dragParams = new WindowManager.LayoutParams();
		dragParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Places the copy so the finger keeps its offset within it, e.g. raw x 400 with offset 30
		// gives a window x of 370.
		dragParams.x = x - dragOffsetX;
		dragParams.y = y - dragOffsetY;
		// E.g. a 200px-wide snapshot gives a 240px window at the 1.2 scale.
		dragParams.width = (int) (scaleFactor * bitmap.getWidth());
		dragParams.height = (int) (scaleFactor * bitmap.getHeight());
		// Not touchable and not focusable, so touches keep reaching the grid; laid out in screen
		// coordinates so the raw touch points map onto the window position.
		dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragParams.format = PixelFormat.TRANSLUCENT;
		dragParams.windowAnimations = 0;// 窗口所使用的动画设置

		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bitmap);
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(iv, dragParams);
		dragImageView = iv;
	}

	private void updateDragView(int x, int y, int rawX, int rawY) {
		if (dragImageView != null) {
			// The copy turns 60% opaque once it starts moving.
			dragParams.alpha = 0.6f;
			dragParams.x = rawX - dragOffsetX;
			dragParams.y = rawY - dragOffsetY;
			windowManager.updateViewLayout(dragImageView, dragParams);
		}
	}

	private void removeDragView() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	private void endDrag() {
		DragGridAdapter adapter = (DragGridAdapter) getAdapter();
		adapter.setDragging(false);
	}

	/**
	 * 根据params_x,params_y生成一个向量平移动画，fromX = 0和 toX = float
	 * params_x是相对于自己的伸展的倍数
	 *
	 * @param params_x 向量在x轴上的的坐标的偏移量
	 * @param params_y 向量在y轴上的的坐标的偏移量
	 * @return
	 */
	public Animation createMoveAnimation(float params_x, float params_y) {
		// Offsets are in multiples of the view's own size, so 1.0 moves it by one width or height;
		// fill-after keeps the cell shifted until the adapter redraws.
		TranslateAnimation go = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				0, TranslateAnimation.RELATIVE_TO_SELF, params_x,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
				params_y);
		go.setFillAfter(true);// 设置保持动画最后的状态
		go.setDuration(300);
		return go;
	}

	public void handleDragMove(int x, int y) {
		// Only a move onto a different valid cell starts a shift.
		int dPosition = pointToPosition(x, y);
		// 判断拖拽时是否移动了位置
		if (dPosition != AdapterView.INVALID_POSITION && dPosition != dragPosition) {
			dropPosition = dPosition;// 更新dropPosition为拖拽到的item对应的position
			if (dragPosition != hoverPosition) {
				dragPosition = hoverPosition;
			}
			// 把拖动项之间的所有项向前或者向后移动一个单位
			// animationMove表示从dragPosition到dropPosition相对偏移数，大于0向后移，小于0向前移
            int animationMove = (dragPosition != hoverPosition && dragPosition == dropPosition)
                    ? 0 : dropPosition - dragPosition;
            if (animationMove == 0) {
				return;
			}
			int animationCount = Math.abs(animationMove);
			if (dPosition != dragPosition) {
				// 等于AdapterView.INVALID_POSITION表示拖动的item在屏幕外，说明不需要移动
				// 等于dragPosition表示不需要移动
				((ViewGroup) getChildAt(dragPosition)).setVisibility(View.INVISIBLE);// 拖动的时候要让item不可见
				// One cell step in item sizes, e.g. a 30px gap with a 200px item gives 1.15.
				float x_vlaue = 1.0f + (float) moveOffsetX / itemWidth;
				float y_vlaue = 1.0f + (float) moveOffsetY / itemHeight;
				Log.d("x_vlaue", "x_vlaue = " + x_vlaue);
				for (int i = 0; i < animationCount; i++) {
					float relativeFromX = 0;
					float relativeFromY = 0;
					// Moving forward, each cell from dragPosition + 1 to dropPosition slides one
					// slot left. A cell at column 0 wraps to the end of the row above: x + 2 steps
					// and y - 1 step with three columns, e.g. cell 3 when dragging 1 to 4.
					if (animationMove > 0) {
						animatedPosition = dragPosition + i + 1;
						//从上一行末尾到下一行开始
						if ((dragPosition / columnCount != (animatedPosition) / columnCount)
								&& animatedPosition % columnCount == 0) {
							relativeFromX = x_vlaue * (columnCount - 1);
							relativeFromY = -y_vlaue;
						} else {
							relativeFromX = -x_vlaue;
						}
					} else {
						// Moving backward, each cell from dragPosition - 1 down to dropPosition
						// slides one slot right, and a cell in the last column wraps to the start
						// of the next row.
						animatedPosition = dragPosition - i - 1;
						//从下一行开始到上一行末尾
						if (dragPosition / columnCount != animatedPosition / columnCount
								&& (animatedPosition + 1) % columnCount == 0) {
							relativeFromX = -x_vlaue * (columnCount - 1);
							relativeFromY = y_vlaue;
						} else {
							relativeFromX = x_vlaue;
						}
					}
					ViewGroup animatedView = (ViewGroup) getChildAt(animatedPosition);
					Animation animation = createMoveAnimation(relativeFromX,
							relativeFromY);
					animatedView.startAnimation(animation);
					if (animatedPosition == dropPosition) {
						//传递最后一个animation的ID用于后续判断
						animationTag = animation.toString();
					}
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							isAnimating = true;
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Only the drop cell's animation commits: the adapter moves the item,
							// both positions become dropPosition and the next drag move is
							// allowed.
							if (animation.toString().equalsIgnoreCase(animationTag)) {
								((DragGridAdapter)getAdapter()).moveItem(hoverPosition, dropPosition);
								hoverPosition = dropPosition;
								dragPosition = dropPosition;
								isAnimating = false;
							}
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
				}
			}
		}
	}
}
