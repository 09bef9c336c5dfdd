/*
 * Draws the upper-left readout panel of a cycling display: a fixed background bar plus one metric
 * chosen by MainActivity.topleft_type, shown as digit bitmaps with an icon, a label word and, for
 * most metrics, a unit. onDraw reads the value, language and unit setting from static MainActivity
 * fields each time it runs. The background, the decimal point, the speed images and the ten digit
 * images are decoded up front. The images for every other metric are decoded on the first frame
 * that shows it, guarded by a per-metric counter. Move lets a caller hit-test a point against the
 * bar's transparent pixels.
 */
package com.dralavan.livelightcycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import java.io.IOException;
import java.io.InputStream;

public class Topleft extends View {

	private final int x = 262;
	private final int y = 145; // 记录当前位置的坐标

	/**
	 * Each counter is zero until its metric's images have been decoded; the matching onDraw branch
	 * bumps it once after decoding, so later frames reuse the same bitmaps.
	 */
	private int WORKOUT = 0;    //workouttime
	private int SPEED = 0;      //speed
    private int RESISTANCE = 0; //resistance
    private int PULSE = 0;      //最新脉冲
    private int DISTANCE = 0;   //distance
    private int WATT = 0;       //瓦特
    private int RPM = 0;        //当前转速

	Bitmap topleft_bar;
	Bitmap point;
	Bitmap speed_icon;
	Bitmap speed_kmh;
	Bitmap speed_mph;
	Bitmap time_icon;//workout 时间单位
	Bitmap time_word;//单词workouttime
	Bitmap time_colon; //分和秒中间的冒号
	Bitmap speed_word;//单词speed
	Bitmap watt_icon; //瓦特图标
	Bitmap watt_word;//单词瓦特
	Bitmap rpm_icon;  //rpm图标
	Bitmap rpm_word;//单词rpm
	Bitmap distance_icon;//distance图标
	Bitmap distance_word;//单词distance
	Bitmap distance_km;//距离单位 km
	Bitmap distance_ml;//距离单位ml
    Bitmap resistance_icon;//resistance小图标
    Bitmap resistance_word;//单词resistance
    Bitmap resistance_pa;//resistance单位
    Bitmap pulse_icon;//最新脉冲小图标
    Bitmap pulse_word;//单词最新脉冲
    Bitmap pulse_bpm;//最新脉冲单位BPM


	/**
	 * By the time this body runs after super(context), the number field initializer has already
	 * decoded the ten digit images, so only the shared images are loaded here.
	 */
	public Topleft(Context context) {
		super(context);
		topleft_bar = decodeFile(R.drawable.top_left);	//左侧上部背景img
		point = decodeFile(R.drawable.top_icon_number_speed);//点
		speed_icon = decodeFile(R.drawable.speed_icon);// 小图标
		speed_kmh = decodeFile(R.drawable.speed_kmh);// km
		speed_mph = decodeFile(R.drawable.speed_mph);// mph

	}

	/**
	 * Opens the raw resource as a stream and decodes it as 16-bit RGB_565. The stream is closed
	 * before returning, and a failure to close is ignored, so the decoded bitmap is still
	 * returned; BitmapFactory gives null when the data cannot be decoded.
	 */
	public Bitmap decodeFile(int resId) {
		// 功能：图片的流读取
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = getResources().openRawResource(resId);
		Bitmap b = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
		}
		return b;
	}

	/**
	 * Keeps only the top alpha byte of the ARGB pixel and returns true when it is zero, meaning
	 * fully transparent. X and Y are in bar-bitmap coordinates and must lie inside it, because
	 * Bitmap.getPixel throws IllegalArgumentException otherwise.
	 */
	public boolean Move(int X, int Y) {
		int pixel = topleft_bar.getPixel(X, Y);
		int alpha = pixel & 0xff000000;// 透明处返回true
		if (alpha == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Index d holds the image for digit d, so every lookup in onDraw must produce 0 to 9; any
	 * other index throws ArrayIndexOutOfBoundsException.
	 */
	Bitmap[] number = new Bitmap[] {
			decodeFile(R.drawable.top_icon_number_0),
			decodeFile(R.drawable.top_icon_number_1),
			decodeFile(R.drawable.top_icon_number_2),
			decodeFile(R.drawable.top_icon_number_3),
			decodeFile(R.drawable.top_icon_number_4),
			decodeFile(R.drawable.top_icon_number_5),
			decodeFile(R.drawable.top_icon_number_6),
			decodeFile(R.drawable.top_icon_number_7),
			decodeFile(R.drawable.top_icon_number_8),
			decodeFile(R.drawable.top_icon_number_9) };// 0-9 数字默认

	@Override
	public void onDraw(Canvas c) {

		c.save();
		c.drawBitmap(topleft_bar, 0, 0, null);

		if(MainActivity.topleft_type == MainActivity.CONST_WORKOUT) { //workouttime
			// The label word is picked from MainActivity.LAN only here, on the first workout
			// frame, and the same holds in every branch below; a later language change keeps the
			// image already decoded.
			if (WORKOUT == 0) {
				if (MainActivity.LAN == MainActivity.LAN_CN) {
					time_word = decodeFile(R.drawable.workouttime_chinese);
				} else {
					time_word = decodeFile(R.drawable.workouttime);
				}
				time_icon = decodeFile(R.drawable.workouttime_icon);//小图标
				time_colon = decodeFile(R.drawable.top_icon_number_workouttime_colon);//冒号

				WORKOUT++;
			}

			c.drawBitmap(time_icon, 173, 14, null);
			// Minutes are taken modulo 100, so 125 minutes draws "25". Seconds are split with /10
			// and %10 only, so they must stay below 100.
			c.drawBitmap(number[(int) MainActivity.minutes % 100 / 10], 47, 47,
					null);
			c.drawBitmap(number[(int) MainActivity.minutes % 10], 72, 47, null);
			c.drawBitmap(time_colon, 99, 47, null);
			// Seconds always take two digits, so 65 minutes and 9 seconds draws 65:09.
			c.drawBitmap(number[(int) MainActivity.seconds / 10], 107, 47, null);
			c.drawBitmap(number[(int) MainActivity.seconds % 10], 132, 47, null);
			// Chinese and other labels use different offsets because their images differ in width.
			if (MainActivity.LAN == MainActivity.LAN_CN) {
				c.drawBitmap(time_word, 43, 89, null);
			} else {
				c.drawBitmap(time_word, 24, 90, null);
			}
		}else if(MainActivity.topleft_type ==MainActivity.CONST_SPEED){    //speed
			if(SPEED == 0){
				if(MainActivity.LAN == MainActivity.LAN_CN){
					speed_word = decodeFile(R.drawable.speed_chinese);//单词图标
				}else {
					speed_word = decodeFile(R.drawable.speed);//单词图标
				}
				SPEED++;
			}
			c.drawBitmap(speed_icon, 118, 9, null); //小图标

			//单词speed
			if(MainActivity.LAN == MainActivity.LAN_CN){
				c.drawBitmap(speed_word, 58, 89, null);
			} else {
				c.drawBitmap(speed_word, 57, 90, null);
			}
			// Speed is drawn with one digit after the point: 123 shows 12.3, and 5 shows 0.5
			// because the tens digit is always drawn while the hundreds digit appears only from
			// 100. Speed must stay below 1000, since Speed / 100 indexes number.
			if (MainActivity.Speed >= 100) {
				c.drawBitmap(number[(MainActivity.Speed) / 100], 39, 47, null);
			}
			c.drawBitmap(number[(MainActivity.Speed) % 100 / 10], 64, 47, null);
			c.drawBitmap(point, 90, 47, null);
			c.drawBitmap(number[(MainActivity.Speed) % 10], 97, 47, null);

			// Any UNIT value other than CONST_METRIC shows the mph image.
			if (MainActivity.UNIT == MainActivity.CONST_METRIC) {
				c.drawBitmap(speed_kmh, 124, 67, null); // km
			} else {
				c.drawBitmap(speed_mph, 124, 67, null); // mph
			}

		}else if(MainActivity.topleft_type == MainActivity.CONST_DISTANCE){ //distance
			if(DISTANCE == 0){
				if(MainActivity.LAN == MainActivity.LAN_CN){
					distance_word = decodeFile(R.drawable.distance_chinese);//单词distance
				}else{
					distance_word = decodeFile(R.drawable.distance);//单词distance
				}
				distance_icon = decodeFile(R.drawable.distance_icon_left);//小图标
				distance_km = decodeFile(R.drawable.distance_km);//distance单位km
				distance_ml = decodeFile(R.drawable.distance_ml);//distance单位ml

				DISTANCE++;
			}
			c.drawBitmap(distance_icon, 131, 17, null);//小图标
			if(MainActivity.LAN == MainActivity.LAN_CN){
				c.drawBitmap(distance_word, 58, 89, null);//单词distance
			}else{
				c.drawBitmap(distance_word, 43, 90, null);//单词distance
			}

			// Distance uses the same one-decimal layout as speed, so 47 shows 4.7 and 250 shows
			// 25.0.
			if (MainActivity.Distance >= 100) {
				c.drawBitmap(number[(MainActivity.Distance) / 100], 47, 47, null);
			}
			c.drawBitmap(number[(MainActivity.Distance) % 100 / 10], 72, 47, null);
			c.drawBitmap(point, 95, 47, null);
			c.drawBitmap(number[(MainActivity.Distance) % 10], 106, 47, null);

			if (MainActivity.UNIT == MainActivity.CONST_METRIC) {
				c.drawBitmap(distance_km, 134, 67, null); // km
			} else {
				c.drawBitmap(distance_ml, 134, 67, null); // ml
			}

		}else if(MainActivity.topleft_type == MainActivity.CONST_PULSE){ //pulse
			if(PULSE == 0){
				pulse_icon = decodeFile(R.drawable.pulse_icon);//小图标
				if(MainActivity.LAN == MainActivity.LAN_CN){
					pulse_word = decodeFile(R.drawable.pulse_chinese);//单词pulse
				}else{
					pulse_word = decodeFile(R.drawable.pulse);//单词pulse
				}
				pulse_bpm = decodeFile(R.drawable.pulse_bpm); //单位bpm
				PULSE++;
			}
			c.drawBitmap(pulse_icon, 161, 17, null);//小图标
			if(MainActivity.LAN == MainActivity.LAN_CN){
				c.drawBitmap(pulse_word, 58, 89, null);//单词pulse
			} else {
				c.drawBitmap(pulse_word, 60, 90, null);//单词pulse
			}

			// Pulse is a whole number with leading zeros left out and its units digit fixed at x
			// 90, which keeps it right-aligned: 7 draws only 7, while 72 draws 7 at x 72 and 2 at
			// x 90.
			if (MainActivity.Pulse >= 100) {
				c.drawBitmap(number[(MainActivity.Pulse) / 100], 47, 47, null);
			}
			if (MainActivity.Pulse >= 10) {
				c.drawBitmap(number[(MainActivity.Pulse) % 100 / 10], 72, 47, null);
			}
			c.drawBitmap(number[(MainActivity.Pulse) % 10], 90, 47, null);
			c.drawBitmap(pulse_bpm, 129, 67, null); // bpm

		}else if(MainActivity.topleft_type == MainActivity.CONST_RESISTANCE){ //resistance
			if(RESISTANCE == 0){
				resistance_icon = decodeFile(R.drawable.resistance_icon);//小图标
				if(MainActivity.LAN == MainActivity.LAN_CN){
					resistance_word = decodeFile(R.drawable.resistance_chinese);//单词resistance
				}else{
					resistance_word = decodeFile(R.drawable.resistance);//单词resistance;
				}
				resistance_pa = decodeFile(R.drawable.pa);//resistance单位
				RESISTANCE++;
			}

			c.drawBitmap(resistance_icon, 158, 16, null);//小图标
			if(MainActivity.LAN == MainActivity.LAN_CN){
				c.drawBitmap(resistance_word, 58, 89, null);//单词resistance;
			}else{
				c.drawBitmap(resistance_word, 39, 90, null);//单词resistance;
			}

			// Same whole-number layout as pulse, but with the units column at x 97; resistance 5
			// draws a single 5.
			if (MainActivity.Resistance >= 100) {
				c.drawBitmap(number[(MainActivity.Resistance) / 100], 47, 47, null);
			}
			if (MainActivity.Resistance >= 10) {
				c.drawBitmap(number[(MainActivity.Resistance) % 100 / 10], 72, 47, null);
			}
			c.drawBitmap(number[(MainActivity.Resistance) % 10], 97, 47, null);
			c.drawBitmap(resistance_pa, 129, 67, null); // pa

		}else if(MainActivity.topleft_type == MainActivity.CONST_WATT){ //watt
			if(WATT == 0){
				watt_icon = decodeFile(R.drawable.watt_icon);//小图标
				if(MainActivity.LAN == MainActivity.LAN_CN){
					watt_word = decodeFile(R.drawable.watt_chinese);//单词watt
				}else{
					watt_word = decodeFile(R.drawable.watt);//单词watt
				}
				WATT++;
			}

			c.drawBitmap(watt_icon, 162, 21, null);//小图标
			if(MainActivity.LAN == MainActivity.LAN_CN){
				c.drawBitmap(watt_word, 37, 91, null);//单词watt
			}else {
				c.drawBitmap(watt_word, 60, 90, null);//单词watt
			}

			// Same layout as resistance; the watt readout has no unit image.
			if (MainActivity.Watt >= 100) {
				c.drawBitmap(number[(MainActivity.Watt) / 100], 47, 47, null);
			}
			if (MainActivity.Watt >= 10) {
				c.drawBitmap(number[(MainActivity.Watt) % 100 / 10], 72, 47, null);
			}
			c.drawBitmap(number[(MainActivity.Watt) % 10], 97, 47, null);

		}else if(MainActivity.topleft_type == MainActivity.CONST_RPM){ //rpm
			// The rpm label is one image whatever the language.
			if(RPM == 0){
				rpm_icon = decodeFile(R.drawable.rpm_icon);//小图标
				rpm_word = decodeFile(R.drawable.rpm);//单词rpm
				RPM++;
			}

			c.drawBitmap(rpm_icon, 168, 20, null); //小图标
			c.drawBitmap(rpm_word, 60, 91, null); //单词rpm

			if (MainActivity.Rpm >= 100) {
				c.drawBitmap(number[(MainActivity.Rpm) / 100], 47, 47, null);
			}
			if (MainActivity.Rpm >= 10) {
				c.drawBitmap(number[(MainActivity.Rpm) % 100 / 10], 72, 47, null);
			}
			c.drawBitmap(number[(MainActivity.Rpm) % 10], 97, 47, null);

		}
		// Pairs with c.save() at the start; nothing in between changes the canvas matrix or clip.
		c.restore();
	}
	
}
