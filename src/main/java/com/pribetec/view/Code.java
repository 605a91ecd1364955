/*
 * Makes image captcha codes. A lazily created shared instance draws four random characters in
 * random dark colors at jittered positions on a 120×50 white bitmap, then adds four random lines.
 * It keeps the drawn text so getCode can return it.
 */
package com.pribetec.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：随机字符画在Bitmap上，getCode()取最近一次画出的字符
 */
public class Code {
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 120;
	private static final int HEIGHT = 50;
	private static final int LINE_COUNT = 4;

	private static Code mInstance;
	private Random mRandom = new Random();
	/**
	 * Replaced on every createBitmap call, and null until the first call.
	 */
	private String mCode;

	public static Code getInstance() {
		if (mInstance == null) {
			mInstance = new Code();
		}
		return mInstance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[mRandom.nextInt(CHARS.length)]);
		}
		mCode = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 0.6f);
		paint.setFakeBoldText(true);
		// Each character gets a 30-pixel slot: x is i*30 plus 4 plus 0–9, and the baseline sits at
		// 35 plus 0–9, with a text size of 30.
		int step = WIDTH / CODE_LENGTH;
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			canvas.drawText(String.valueOf(mCode.charAt(i)), i * step + mRandom.nextInt(step / 3) + 4,
					HEIGHT * 0.7f + mRandom.nextInt(HEIGHT / 5), paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT),
					mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return mCode;
	}

	private int randomColor() {
		// Each channel stays within 0–199, so no color reaches the white background.
		return Color.rgb(mRandom.nextInt(200), mRandom.nextInt(200), mRandom.nextInt(200));
	}
}
