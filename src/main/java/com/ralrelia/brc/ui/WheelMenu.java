/*
 * Rotatable wheel image that follows a finger dragged around its center. On release it works out
 * which division sits at the top and can snap the wheel to that division's middle. Touch angles
 * from getAngle feed rotateWheel, which rotates the shared matrix and adds to totalRotation;
 * lifting the finger turns totalRotation into top and selectedPosition. Call setWheelImage and
 * setDivCount before layout and touch.
 */
package com.ralrelia.brc.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralrelia.brc.R;
import com.ralrelia.brc.utils.L;

public class WheelMenu extends ImageView {

	private Context context;
	private int top = 0;// 初始化math位置
	private int selectedPosition = 0; // 当前区域总位置
	private int divCount; // 轮盘划分个数
	private int divAngle; // 单个划分角度
	private boolean snapToCenterFlag = true; // 归中标志
	private int offsetRotation = 0; // 偏移角度
	private Matrix matrix;
	private Bitmap imageOriginal, imageScaled;
	private WheelChangeListener wheelChangeListener;
	private int wheelWidth;
	private int wheelHeight;
	private long touchBeginTime = 0;
	private float touchBeginX = 0;
	private float touchBeginY = 0;
	private double totalRotation;
	private double countAngle = 0;
	OnClickListener onClickListener = null;

	public WheelMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setScaleType(ScaleType.MATRIX); // 设置可以使用矩阵操作图片
		selectedPosition = 0;
		if (matrix == null) {
			matrix = new Matrix();
		} else {
			matrix.reset();
		}
		this.setOnTouchListener(new WheelTouchListener());
	}

	public void setWheelChangeListener(WheelChangeListener wheelChangeListener) {
		this.wheelChangeListener = wheelChangeListener;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setDivCount(int divCount, int rotation) {// 设置转轮区间个数
		this.divCount = divCount;
		// divCount must be positive; zero throws ArithmeticException. With 6 divisions, divAngle
		// is 60 and totalRotation starts at -30, half a division back.
		divAngle = 360 / divCount;
		totalRotation = (divAngle / 2) * -1;
	}

	public void setSnapToCenterFlag(boolean snapToCenterFlag) { // 是否将指针区间渐近移动
		this.snapToCenterFlag = snapToCenterFlag;
	}

	public void setAlternateTopDiv(int newTopDiv) { // 设置初始顶尖区域
		// Values outside 0..divCount-1 are ignored, so setDivCount must come first or every value
		// is rejected.
		if ((newTopDiv >= 0) && (newTopDiv < divCount)) {
			top = newTopDiv;
			selectedPosition = top;
		}
	}

	public void setWheelImage(int drawableId) {
		imageOriginal = BitmapFactory.decodeResource(context.getResources(),
				drawableId);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		L.i("onSizeChanged");
		// Runs only on the first non-zero size. Example: a 400x300 view with a 600x600 image
		// scales by 0.5 to 300x300 and shifts 50 right to center it.
		if (0 == wheelHeight || 0 == wheelWidth) {
			wheelHeight = h;
			wheelWidth = w;
			Matrix resize = new Matrix();
			resize.postScale((float) Math.min(wheelWidth, wheelHeight)
					/ (float) imageOriginal.getWidth(),
					(float) Math.min(wheelWidth, wheelHeight)
							/ (float) imageOriginal.getHeight());
			imageScaled = Bitmap.createBitmap(imageOriginal, 0, 0,
					imageOriginal.getWidth(), imageOriginal.getHeight(),
					resize, false);
			float translateX = wheelWidth / 2 - imageScaled.getWidth() / 2;
			float translateY = wheelHeight / 2 - imageScaled.getHeight() / 2;
			matrix.postTranslate(translateX, translateY);

			setImageBitmap(imageScaled);
			setImageMatrix(matrix);
			rotateWheel(offsetRotation, false); // 设置偏移量
		}
	}

	private double getAngle(double xTouch, double yTouch) {
		// Moves the origin to the view center and flips y upward, then returns the
		// counter-clockwise angle from the positive x axis in 0..360. A touch straight above the
		// center gives 90; one straight left gives 180.
		double x = xTouch - (wheelWidth / 2d);
		double y = wheelHeight - yTouch - (wheelHeight / 2d);
		switch (getQuadrant(x, y)) {
		case 1:
			return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
		case 2:
			return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
		case 3:
			return 180 + (-1 * Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
		case 4:
			return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
		default:
			return 0;
		}
	}

	private static int getQuadrant(double x, double y) {
		if (x >= 0) {
			return y >= 0 ? 1 : 4;
		} else {
			return y >= 0 ? 2 : 3;
		}
	}

	private class WheelTouchListener implements OnTouchListener {
		private double startAngle;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// 触摸事件
			case MotionEvent.ACTION_DOWN:
				touchBeginTime = System.currentTimeMillis();
				touchBeginX = event.getX();
				touchBeginY = event.getY();
				// 记录正确的触摸位置
				startAngle = getAngle(event.getX(), event.getY());
				break;
			// 划动事件
			case MotionEvent.ACTION_MOVE:
				double currentAngle = getAngle(event.getX(), event.getY());
				L.i("*********" + (startAngle - currentAngle));
				// Positive degrees rotate clockwise on screen, so the old angle minus the new one
				// turns the wheel the way the finger moves.
				rotateWheel((float) (startAngle - currentAngle), true);
				startAngle = currentAngle;
				break;

			// 抬手事件
			case MotionEvent.ACTION_UP:
				// A release within 5 pixels of the press on both axes counts as a tap: it shakes
				// the wheel and calls the stored click listener instead of resolving a drag.
				if (Math.abs(event.getX() - touchBeginX) <= 5
						&& Math.abs(event.getY() - touchBeginY) <= 5) {
					startAnim();
					// 处理手动点击事件,回调
					if (null != onClickListener) {
						onClickListener.onClick(WheelMenu.this);
					}
				} else {
					// Example with 6 divisions and top 0: a totalRotation of 130 crosses 2
					// divisions, so top becomes 4 and 10 remains, and snapping turns 20 more to
					// reach 30. A totalRotation of -50 becomes 310, crossing 5, so top becomes 1.
					totalRotation = totalRotation % 360;
					L.i("totalRotation1=" + totalRotation);
					if (totalRotation < 0) {
						totalRotation = totalRotation + 360;
					}
					int no_of_divs_crossed = (int) (totalRotation / divAngle);
					top = (divCount + top - no_of_divs_crossed) % divCount;
					totalRotation = totalRotation % divAngle;
					if (snapToCenterFlag) {
						// 进行自动偏移
						double leftover = (divAngle / 2) - (totalRotation);
						rotateWheel((float) leftover, true);
						totalRotation = divAngle / 2;
						wheelChangeListener.onChange(top);
					}

					L.i("top=" + top);
					// 选中区域为 top 的前一个区域，top 为 0 时取最后一个区域
					if (top == 0) {
						selectedPosition = divCount - 1;
					} else {
						selectedPosition = top - 1;
					}
				}
				break;
			}

			return true;
		}
	}

	// 滚动组件
	public void rotateWheel(float degrees, boolean isNotify) {
		// Rotates about the view center and keeps totalRotation in step with the matrix, which the
		// release step relies on.
		matrix.postRotate(degrees, wheelWidth / 2, wheelHeight / 2);
		setImageMatrix(matrix);
		totalRotation += degrees;
	}

	private void startAnim() {
		L.i("startAnim");
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.shake_anim);
		startAnimation(animation);
	}

	public int getWheelHeight() {
		return wheelHeight;
	}

	public int getWheelWidth() {
		return wheelWidth;
	}

	public interface WheelChangeListener {
		void onChange(int position);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		this.onClickListener = l;
	}
}
