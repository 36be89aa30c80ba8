/*
 * Draws picture captchas for comparison against user input. createBitmap picks four random digits,
 * stores them in code, and paints them with random colors and offsets plus three random lines.
 * getCode returns the digits of the most recent call. The code lives in a single shared instance,
 * so a new createBitmap anywhere replaces the answer for everyone.
 */
package com.ralveria.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：createBitmap 画出新的 4 位数字验证码，getCode 取最近一次的验证码
 */
public class CodeUtil {

	private static final int WIDTH = 120;
	private static final int HEIGHT = 48;
	private static final int CODE_LENGTH = 4;
	private static final int LINE_COUNT = 3;

	/**
	 * Created lazily in the synchronized getInstance, so concurrent first calls still share one
	 * object.
	 */
	private static CodeUtil instance;

	private final Random random = new Random();
	/**
	 * Null until the first createBitmap call. createBitmap and getCode are not synchronized, so
	 * they should be called from one thread.
	 */
	private String code;

	public static synchronized CodeUtil getInstance() {
		if (instance == null) {
			instance = new CodeUtil();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(random.nextInt(10));
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The text size is 48 * 2 / 3 = 32 pixels.
		paint.setTextSize(HEIGHT * 2 / 3);
		paint.setFakeBoldText(true);
		// Each digit gets a cell 120 / 4 = 30 pixels wide.
		int step = WIDTH / CODE_LENGTH;
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			// The x position is the cell start plus 7 plus 0 to 6, so digit 0 lands between 7 and
			// 13 and digit 3 between 97 and 103. The baseline y is 32 plus 0 to 11, so text always
			// stays inside the 48-pixel height.
			canvas.drawText(String.valueOf(code.charAt(i)), i * step + step / 4 + random.nextInt(step / 4),
					HEIGHT * 2 / 3 + random.nextInt(HEIGHT / 4), paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Each channel stays below 160, so digits and lines are darker than the light gray 0xEE
		// background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
