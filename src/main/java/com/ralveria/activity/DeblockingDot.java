/*
 * A custom View that draws a 3x3 grid of dots, which the user links by dragging to enter a
 * pattern. onTouchEvent hit-tests each touch against the dots and appends each newly touched dot
 * to pointList, marking it pressed. When the finger lifts, it either passes the joined dot numbers
 * to the listener or marks the dots as errors and reports null. onDraw lays out the grid on the
 * first draw, draws each dot's bitmap by its status, and then draws stretched line bitmaps between
 * consecutive chosen dots. It also draws a trailing segment to the finger when needed. The
 * listener is set through setOnPointChangeListener.
 */
package com.ralveria.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DeblockingDot extends View {
	private static final String TAG = DeblockingDot.class.getSimpleName();

	private static int count = 0;
	/**
	 * On finger up, a selection of one to four dots is rejected and shown as an error.
	 */
	public static final int MIN_POINT_COUNT = 5;// 至少五个点
	// 点上几个属性
	private float margin;
	private Bitmap mDefaultBitmap;
	private Bitmap mErrorBitmap;
	private Bitmap mPressedBitmap;
	private Bitmap mPressedLine;
	private Bitmap mErrorLine;
	private float mBitmapR;// 点的图片高度一半，圆半径
	private float mouseX;// 记录移动的X坐标值
	private float mouseY;// 记录移动的Y坐标值
	private Paint mPaint;// 绘制点的时候用的画笔
	private Matrix mMatrix;// 矩阵旋转

	// 存放集合：二维数组，代表存放几个点，一个点的x,y是多少！！
	private Point[][] points;
	// 存放已经被选择的点
	private ArrayList<Point> pointList;
	// 标记按钮事件，是否按下
	private boolean isSelected;
	// 标是否该绘画线
	private boolean isNeedCanvas;
	// 标记是否完成事件
	private boolean isFinish;
	// 点是否初始化好
	private boolean isInit;
	// 监听事件： 成员变量
	private onPointChangeListener listener;

	public DeblockingDot(Context context) {
		this(context, null);
	}

	public DeblockingDot(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DeblockingDot(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.DeblockingDot);
		int length = array.getIndexCount();
		// If the attribute is absent, margin stays 0 until initData clamps it.
		for (int i = 0; i < length; i++) {
			int attr = array.getIndex(i);
			switch (attr) {
			// Its dimension is divided by 3 to get the margin between the edge and the outer dots.
			case R.styleable.DeblockingDot_deblcokingMargin:
				margin = array.getDimension(attr, TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, 0,
						getResources().getDisplayMetrics()))
						/ 3;
				break;
			}
		}
		array.recycle();
		initData();
	}

	private void initData() {
		// 初始化参数
		mDefaultBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_default);
		mErrorBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_error);
		mPressedBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_pressed);
		mPressedLine = BitmapFactory.decodeResource(getResources(),
				R.drawable.line_pressed);
		mErrorLine = BitmapFactory.decodeResource(getResources(),
				R.drawable.line_error);
		// Integer division of the default bitmap's height; all three dot bitmaps are drawn centred
		// with this one radius.
		mBitmapR = mDefaultBitmap.getHeight() / 2;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 抗锯齿设置
		mPaint.setAntiAlias(true);
		// 容错处理
		margin = margin < mBitmapR ? mBitmapR : margin;
		pointList = new ArrayList<Point>();
		mMatrix = new Matrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mouseX = event.getX();
		mouseY = event.getY();
		// Both flags are cleared on every event, so the trailing segment is drawn only for the
		// event that sets it.
		isFinish = false;
		isNeedCanvas = false;
		Point point = null;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new press clears the previous attempt, including dots left in the error state.
			resetPoint();
			point = checkSelectPoint();
			if (point != null) {
				isSelected = true;
				if (listener != null) {
					listener.onActionDown(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			isSelected = false;
			isFinish = true;
			break;
		// While a pattern is in progress, a move off any dot asks for a line to the finger.
		// Otherwise, a pattern can also start by sliding onto a dot.
		case MotionEvent.ACTION_MOVE:
			if (isSelected) {
				point = checkSelectPoint();
				if (point == null) {
					isNeedCanvas = true;
				}
			} else {
				point = checkSelectPoint();
				if (point != null) {
					isSelected = true;
					if (listener != null) {
						listener.onActionDown(true);
					}
				}
			}
			break;
		}
		if (!isFinish && isSelected && point != null) {
			// Each dot enters pointList at most once; touching it again only draws the trailing
			// segment.
			if (!pointList.contains(point)) {
				point.status = Point.STATUS_PRESSED;
				pointList.add(point);
			} else {
				isNeedCanvas = true;
			}
		}
		if (isFinish) {
			// Five or more dots (or none) are reported in selection order, for example dots
			// 1,5,9,6,3 give "15963". The selection is cleared only when a listener is set.
			if (pointList.size() >= MIN_POINT_COUNT || pointList.size() <= 0) {
				String password = "";
				for (int i = 0; i < pointList.size(); i++) {
					password += pointList.get(i).password;
				}
				if (listener != null) {
					listener.onPointChange(password);
					resetPoint();
					listener.onActionDown(true);
				}
			} else {
				// The rejected dots stay in the error state until the next ACTION_DOWN resets
				// them.
				errorPoint();
				if (listener != null) {
					listener.onPointChange(null);
				}
			}
		}
		// 刷新界面
		postInvalidate();
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	/**
	 * 重置已选点的状态
	 */
	public void resetPoint() {
		for (int i = 0; i < pointList.size(); i++) {
			pointList.get(i).status = Point.STATUS_DEFAULT;
		}
		pointList.clear();
	}

	/**
	 * 错误提示
	 */
	private void errorPoint() {
		for (int i = 0; i < pointList.size(); i++) {
			pointList.get(i).status = Point.STATUS_ERROR;
		}
	}

	/**
	 * 检查选择的点数是哪一个，返回它的Point对象
	 * 
	 * @return 具体选择Point返回值
	 */
	private Point checkSelectPoint() {
		Point point = null;
		// The loop does not break, so if several dots lie within the radius the last one in
		// row-major order is chosen.
		for (int i = 0; i < points.length; i++) {
			for (int j = 0; j < points[i].length; j++) {
				Point tmpPoint = points[i][j];
				if (Point.checkPointDistance(tmpPoint.x, tmpPoint.y, mouseX,
						mouseY, mBitmapR)) {
					point = tmpPoint;
				}
			}
		}
		return point;
	}

	/**
	 * 绘制点和连线，首次绘制时初始化点的位置
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Layout waits for the first draw because the view's size is known only then; later size
		// changes do not rebuild points.
		if (!isInit) {
			initPoint();
			isInit = true;
		}
		points2Canvas(canvas);
		line2Canvas(canvas);
	}

	private void line2Canvas(Canvas canvas) {
		// Segments are chained from each chosen dot to the next, in selection order.
		if (pointList.size() > 0) {
			Point from = pointList.get(0);
			for (int i = 1; i < pointList.size(); i++) {
				Point to = pointList.get(i);
				line2Canvas(canvas, from, to);
				from = to;
			}
			if (isNeedCanvas) {
				line2Canvas(canvas, from, new Point(mouseX, mouseY));
			}
		}
	}

	private void line2Canvas(Canvas canvas, Point from, Point to) {
		// The line bitmap is stretched horizontally to the segment's length and drawn along +x
		// from from. The canvas is rotated about from by the segment's angle so that the line
		// points at to.
		float lineLenght = (float) Point.distacne(from, to);
		float degree = getDegree(from, to);
		canvas.rotate(degree, from.x, from.y);
		// The colour follows the starting dot's status; any status other than pressed uses the
		// error line.
		if (from.status == Point.STATUS_PRESSED) {
			// 缩放
			mMatrix.setScale(lineLenght / mPressedLine.getWidth(), 1);
			// 移动位置
			mMatrix.postTranslate(from.x - mErrorLine.getWidth() / 2, from.y
					- mErrorLine.getHeight() / 2);
			canvas.drawBitmap(mPressedLine, mMatrix, mPaint);
		} else {
			mMatrix.setScale(lineLenght / mErrorLine.getWidth(), 1);
			mMatrix.postTranslate(from.x - mErrorLine.getWidth() / 2, from.y
					- mErrorLine.getHeight() / 2);
			canvas.drawBitmap(mErrorLine, mMatrix, mPaint);
		}
		// Undoing the rotation keeps later segments and the next drawing unaffected.
		canvas.rotate(-degree, from.x, from.y);
	}

	/**
	 * 画点的图片
	 */
	private void points2Canvas(Canvas canvas) {
		for (int i = 0; i < points.length; i++) {
			for (int j = 0; j < points[i].length; j++) {
				Point point = points[i][j];
				if (point.status == Point.STATUS_DEFAULT) {
					canvas.drawBitmap(mDefaultBitmap, point.x - mBitmapR,
							point.y - mBitmapR, mPaint);
				} else if (point.status == Point.STATUS_PRESSED) {
					canvas.drawBitmap(mPressedBitmap, point.x - mBitmapR,
							point.y - mBitmapR, mPaint);
				} else if (point.status == Point.STATUS_ERROR) {
					canvas.drawBitmap(mErrorBitmap, point.x - mBitmapR,
							point.y - mBitmapR, mPaint);
				}
			}
		}
	}

	/**
	 * 按控件的宽和高在居中的正方形内排列3x3个点
	 */
	private void initPoint() {
		// 获取容器的宽和高
		float width = getWidth();
		float height = getHeight();
		// 给个偏移初始化
		float offsetsX = 0;
		float offsetsY = 0;
		// Fits the grid into the centred square whose side is the shorter dimension. With 600x900
		// and margin 60: offsetsY = 150, x = 60, 300, 540 and y = 210, 450, 690.
		if (height > width) {
			offsetsY = (height - width) / 2;
			height = width;
		} else {
			offsetsX = (width - height) / 2;
			width = height;
		}
		points = new Point[3][3];
		float oneX = offsetsX + margin;
		float twoX = offsetsX + width / 2;
		float threeX = offsetsX + width - margin;
		float oneY = offsetsY + margin;
		float twoY = offsetsY + height / 2;
		// width equals height here after the clamp above, so this matches the x spacing.
		float threeY = offsetsY + width - margin;
		points[0][0] = new Point(oneX, oneY);
		points[0][1] = new Point(twoX, oneY);
		points[0][2] = new Point(threeX, oneY);
		points[1][0] = new Point(oneX, twoY);
		points[1][1] = new Point(twoX, twoY);
		points[1][2] = new Point(threeX, twoY);
		points[2][0] = new Point(oneX, threeY);
		points[2][1] = new Point(twoX, threeY);
		points[2][2] = new Point(threeX, threeY);
		// Numbers the dots 1 to 9 in row-major order, top-left 1 and bottom-right 9; these digits
		// make up the reported pattern.
		int password = 0;
		for (Point[] points2 : points) {
			for (Point point : points2) {
				password++;
				point.password = password;
			}
		}
	}

	/**
	 * 计算两点连线的角度
	 */
	private float getDegree(Point from, Point to) {
		float ax = from.x;
		float ay = from.y;
		float bx = to.x;
		float by = to.y;
		float degree = 0;
		if (ax == bx) {
			if (ay > by) {
				degree = 270;
			} else if (ay < by) {
				degree = 90;
			}
		} else if (ay == by) {
			if (ax > bx) {
				degree = 180;
			} else if (ax < bx) {
				degree = 0;
			}
		} else {
			if (ax > bx) {
				if (ay < by) {
					degree = 90 + switchDegress(Math.abs(bx - ax),
							Math.abs(by - ay));
				} else if (ay > by) {
					degree = 270 - switchDegress(Math.abs(bx - ax),
							Math.abs(by - ay));
				}
			} else if (ax < bx) {
				if (ay > by) {
					degree = 270 + switchDegress(Math.abs(bx - ax),
							Math.abs(by - ay));
				} else if (ay < by) {
					degree = 90 - switchDegress(Math.abs(bx - ax),
							Math.abs(by - ay));
				}
			}

		}
		return degree;
	}

	private float switchDegress(float x, float y) {
		// The arguments are swapped against the usual atan2(y, x), so this is the angle measured
		// from the vertical axis.
		return (float) Math.toDegrees(Math.atan2(x, y));
	}

	public void setOnPointChangeListener(onPointChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Used both for the grid dots and for the temporary finger point; a new point's status is 0,
	 * which is STATUS_DEFAULT.
	 */
	public static class Point {

		public static int STATUS_DEFAULT = 0;
		public static int STATUS_ERROR = 1;
		public static int STATUS_PRESSED = 2;

		public float x;
		public float y;
		public int status;// 点的状态
		public int password;

		public Point(float x, float y) {
			this.x = x;
			this.y = y;
		}

		/**
		 * 检查当前触点是否选中某个圆
		 * 
		 * @param pointX
		 *            指定圆X坐标
		 * @param pointY
		 *            指定圆Y坐标
		 * @param mouseX
		 *            手指接触X坐标
		 * @param mouseY
		 *            手指接触Y坐标
		 * @param r
		 *            指定圆的半径
		 * @return 是否被选中
		 */
		public static boolean checkPointDistance(float pointX, float pointY,
				float mouseX, float mouseY, float r) {
			// The comparison is strict, so a touch exactly r away does not select the dot.
			return Math.sqrt((pointX - mouseX) * (pointX - mouseX)
					+ (pointY - mouseY) * (pointY - mouseY)) < r;
		}

		/**
		 * 两点之间的距离
		 * 
		 * @param from
		 *            起始点
		 * @param to
		 *            终点
		 * @return 距离
		 */
		public static double distacne(Point from, Point to) {
			// Euclidean distance; it sets the stretched length of each line bitmap.
			return Math.sqrt((from.x - to.x) * (from.x - to.x) + (from.y - to.y)
					* (from.y - to.y));
		}
	}
}
