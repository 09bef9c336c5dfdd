/*
 * Draws the upper-right readout panel, laid out like the upper-left one but at right-panel
 * offsets: the background bar plus the metric chosen by MainActivity.topright_type, with icon,
 * label word, digits and unit. onDraw reads values, language and units from static MainActivity
 * fields each time it runs. Each metric's images are decoded on its first frame, guarded by a
 * per-metric counter, except the distance images, which the constructor loads. The workout-time
 * readout can blink: while MainActivity.lflash is 1, the hide counter alternates frames between
 * drawing and skipping the icon and digits. Move hit-tests points against the bar's transparent
 * pixels.
 */
package com.dralavan.livelightcycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import java.io.IOException;
import java.io.InputStream;

public class Topright extends View {
	
	
	private final int x = 729;
	private final int y = 145; // 记录当前位置的坐标
	private int WORKOUT = 0;
	private int RESISTANCE = 0; //resistance
	private int PULSE = 0;     //最新脉冲
	private int SPEED = 0;    //speed
	private int WATT = 0;      //watt
	private int RPM = 0;      //rpm
	private int DISTANCE = 0; //distance
	/**
	 * Blink phase for the workout time. An even value means the next blinking frame skips the icon
	 * and digits, and an odd value means it draws them. The counter changes only on frames where
	 * lflash is 1.
	 */
	private int hide = 0;
	Bitmap topright_bar;

	Bitmap time_icon;//workout 时间单位
	Bitmap time_word;//单词workouttime
	Bitmap time_colon; //分和秒中间的冒号
	Bitmap resistance_icon;//resistance小图标
    Bitmap resistance_word;//单词resistance
    Bitmap resistance_pa;//resistance单位
    Bitmap pulse_icon;//最新脉冲小图标
    Bitmap pulse_word;//单词最新脉冲
    Bitmap pulse_bpm; //脉冲单位bpm
	Bitmap point;

	Bitmap speed_icon;
	Bitmap speed_kmh;
	Bitmap speed_mph;
	Bitmap speed_word;//单词speed
	Bitmap watt_icon; //瓦特图标
	Bitmap distance_icon;//distance图标
	Bitmap distance_word;//单词distance
	Bitmap distance_km;//距离单位 km
	Bitmap distance_ml;//距离单位ml
	Bitmap rpm_icon;  //rpm图标
	Bitmap rpm_word;//单词rpm
	Bitmap watt_word;//单词瓦特

	/**
	 * The number field initializer has already decoded the digits before this body runs. The
	 * distance_word decoded here is the non-Chinese image; the distance branch of onDraw replaces
	 * it according to LAN on its first frame.
	 */
	public Topright(Context context) {
		super(context);
		topright_bar = decodeFile(R.drawable.top_right);
		point = decodeFile(R.drawable.top_icon_number_speed);//点

		// distance图片预先加载
		distance_icon = decodeFile(R.drawable.distance_icon_right);//distance小图标
		distance_word = decodeFile(R.drawable.distance);//distance单词
		distance_km = decodeFile(R.drawable.distance_km);//distance单位km
		distance_ml = decodeFile(R.drawable.distance_ml);//distance单位ml
	}

	/**
	 * Same decoding as the left panel: an RGB_565 decode of the raw resource, with a failed close
	 * ignored and null returned for data that cannot be decoded.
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
	 * Returns true when the alpha byte of the bar pixel is zero; X and Y must lie inside
	 * topright_bar, or getPixel throws.
	 */
	public boolean Move(int X, int Y) {
		int pixel = topright_bar.getPixel(X, Y);
		int alpha = pixel & 0xff000000;// 透明处返回true
		if (alpha == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Digit d lives at index d, so every lookup below has to produce 0 to 9.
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
		c.drawBitmap(topright_bar, 0, 0, null);
		if(MainActivity.topright_type == MainActivity.CONST_WORKOUT){     //workouttime
			if (WORKOUT == 0) {
				time_icon = decodeFile(R.drawable.workouttime_icon);//小图标
				if (MainActivity.LAN == MainActivity.LAN_CN) {
					time_word = decodeFile(R.drawable.workouttime_chinese);//单词workouttime
				} else {
					time_word = decodeFile(R.drawable.workouttime);//单词workouttime
				}
				time_colon = decodeFile(R.drawable.top_icon_number_workouttime_colon);//冒号
				WORKOUT++;
			}
			// Trace with lflash 1 starting at hide 0. Frame 1 finds 0 (even), bumps it to 1 and
			// draws no time. Frame 2 finds 1 (odd), bumps it to 2 and draws the time. The icon and
			// digits therefore show on every other frame.
			if (MainActivity.lflash == 1 && hide % 2 == 0) { // 实现闪烁
				hide++;
				// The wrap is checked only on this even branch. From 100 the bump gives 101 and
				// the counter returns to 0, so the next frame is blank again.
				if (hide >= 100){
					hide=0;
				}
			} else if (MainActivity.lflash == 1 && hide % 2 != 0) {
				hide++;
				c.drawBitmap(time_icon,80, 14, null);
				c.drawBitmap(number[(int) MainActivity.minutes % 100 / 10], 121, 47,
						null);
				c.drawBitmap(number[(int) MainActivity.minutes % 10], 146, 47,
						null);
				c.drawBitmap(time_colon, 173, 47, null);
				c.drawBitmap(number[(int) MainActivity.seconds / 10], 181, 47,
						null);
				c.drawBitmap(number[(int) MainActivity.seconds % 10], 206, 47,
						null);
			} else if (MainActivity.lflash != 1) {
				c.drawBitmap(time_icon, 80, 14, null);
				// Minutes wrap modulo 100 and seconds always take two digits, so 65 minutes and 9
				// seconds draws 65:09.
				c.drawBitmap(number[(int) MainActivity.minutes % 100 / 10], 121, 47,
						null);
				c.drawBitmap(number[(int) MainActivity.minutes % 10], 146, 47,
						null);
				c.drawBitmap(time_colon, 173, 47, null);
				c.drawBitmap(number[(int) MainActivity.seconds / 10], 181, 47,
						null);
				c.drawBitmap(number[(int) MainActivity.seconds % 10], 206, 47,
						null);
			}
			// The label word sits outside the blink branches, so it stays visible while the digits
			// flash.
			if (MainActivity.LAN == MainActivity.LAN_CN) {
				c.drawBitmap(time_word, 175, 89, null);
			} else {
				c.drawBitmap(time_word, 159, 90, null);
			}
		}else if(MainActivity.topright_type == MainActivity.CONST_SPEED){   //speed
			// Unlike the left panel, which loads the speed icon and units in its constructor, this
			// panel decodes all of its speed images here on the first speed frame.
			if(SPEED == 0) {
				if (MainActivity.LAN ==MainActivity.LAN_CN){
					speed_word = decodeFile(R.drawable.speed_chinese); //单词speed
				} else {
					speed_word = decodeFile(R.drawable.speed); //单词speed
				}
				speed_icon = decodeFile(R.drawable.speed_icon);//小图标
				speed_kmh = decodeFile(R.drawable.speed_kmh);// km
				speed_mph = decodeFile(R.drawable.speed_mph);// mph
				SPEED++;
			}
			c.drawBitmap(speed_icon, 32, 9, null);   //小图标
			if (MainActivity.LAN ==MainActivity.LAN_CN){
				c.drawBitmap(speed_word, 193, 89, null);
			} else {
				c.drawBitmap(speed_word, 186, 90, null); //单词Speed
			}
			// One digit after the point: Speed 123 draws 1 at x 121, 2 at x 146, the point at x
			// 172 and 3 at x 179. Speed 5 draws 0.5. Values of 1000 or more would index past 9.
			if (MainActivity.Speed >= 100) {
				c.drawBitmap(number[(MainActivity.Speed) / 100], 121, 47, null);
			}

			c.drawBitmap(number[(MainActivity.Speed) % 100 / 10], 146, 47, null);
			c.drawBitmap(point, 172, 47, null);
			c.drawBitmap(number[(MainActivity.Speed) % 10], 179, 47, null);

			if (MainActivity.UNIT == MainActivity.CONST_METRIC) {
				c.drawBitmap(speed_kmh, 206, 67, null); // km
			} else {
				c.drawBitmap(speed_mph, 206, 67, null); // mph
			}
		}else if(MainActivity.topright_type == MainActivity.CONST_DISTANCE) {   //distance
			// Only the word is loaded lazily here; the icon and units come from the constructor.
			if(DISTANCE == 0) {
				if (MainActivity.LAN ==MainActivity.LAN_CN) {
					distance_word = decodeFile(R.drawable.distance_chinese);//单词distance
				} else {
					distance_word = decodeFile(R.drawable.distance);//单词distance
				}

				DISTANCE++;
			}
			c.drawBitmap(distance_icon, 54, 17, null); //小图标
			if (MainActivity.LAN ==MainActivity.LAN_CN) {
				c.drawBitmap(distance_word, 193, 89, null); //单词distance
			} else {
				c.drawBitmap(distance_word, 175, 90, null); //单词distance
			}
			// Same one-decimal layout as speed, so Distance 7 shows 0.7.
			if (MainActivity.Distance >= 100) {
				c.drawBitmap(number[(MainActivity.Distance ) / 100], 122, 47, null);
			}
			c.drawBitmap(number[(MainActivity.Distance ) % 100 / 10], 150, 47, null);
			c.drawBitmap(point, 178, 47, null);
			c.drawBitmap(number[(MainActivity.Distance) % 10], 189, 47, null);

			if (MainActivity.UNIT == MainActivity.CONST_METRIC) {
				c.drawBitmap(distance_km, 217, 66, null); // km
			} else {
				c.drawBitmap(distance_ml, 217, 66, null); // ml
			}
		}else if(MainActivity.topright_type == MainActivity.CONST_PULSE) { //pulse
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
			c.drawBitmap(pulse_icon, 79, 17, null);//小图标
			if(MainActivity.LAN == MainActivity.LAN_CN){
				c.drawBitmap(pulse_word, 193, 89, null);//单词pulse
			} else {
				c.drawBitmap(pulse_word, 194, 90, null);//单词pulse
			}
			// Columns at x 124, 149 and 174 keep the number right-aligned with leading zeros
			// dropped: pulse 8 draws only at x 174, and pulse 120 uses all three columns.
			if (MainActivity.Pulse >= 100) {
				c.drawBitmap(number[(MainActivity.Pulse) / 100], 124, 47, null);
			}
			if (MainActivity.Pulse >= 10) {
				c.drawBitmap(number[(MainActivity.Pulse) % 100 / 10], 149, 47, null);
			}
			c.drawBitmap(number[(MainActivity.Pulse) % 10], 174, 47, null);
			c.drawBitmap(pulse_bpm, 207, 67, null); // bpm
		}else if(MainActivity.topright_type == MainActivity.CONST_RESISTANCE) { //resistance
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

			c.drawBitmap(resistance_icon, 72, 16, null);//小图标
			if(MainActivity.LAN == MainActivity.LAN_CN){
				c.drawBitmap(resistance_word, 193, 89, null);//单词resistance;
			}else{
				c.drawBitmap(resistance_word, 173, 90, null);//单词resistance;
			}

			// Same scheme as pulse, but each column sits 10 px further left.
			if (MainActivity.Resistance >= 100) {
				c.drawBitmap(number[(MainActivity.Resistance) / 100], 114, 47, null);
			}
			if (MainActivity.Resistance >= 10) {
				c.drawBitmap(number[(MainActivity.Resistance) % 100 / 10], 139, 47, null);
			}
			c.drawBitmap(number[(MainActivity.Resistance) % 10], 164, 47, null);
			c.drawBitmap(resistance_pa, 197, 67, null); // pa
		}else if(MainActivity.topright_type == MainActivity.CONST_WATT) {//watt
			if(WATT == 0){
				watt_icon = decodeFile(R.drawable.watt_icon);//小图标
				if(MainActivity.LAN == MainActivity.LAN_CN){
					watt_word = decodeFile(R.drawable.watt_chinese);//单词watt
				}else{
					watt_word = decodeFile(R.drawable.watt);//单词watt
				}
				WATT++;
			}

			c.drawBitmap(watt_icon, 76, 21, null);//小图标
			if(MainActivity.LAN == MainActivity.LAN_CN){
				c.drawBitmap(watt_word, 174, 91, null);//单词watt
			}else {
				c.drawBitmap(watt_word, 186, 90, null);//单词watt
			}

			// Same columns as pulse; no unit image is drawn for watts.
			if (MainActivity.Watt >= 100) {
				c.drawBitmap(number[(MainActivity.Watt) / 100], 124, 47, null);
			}
			if (MainActivity.Watt >= 10) {
				c.drawBitmap(number[(MainActivity.Watt) % 100 / 10], 149, 47, null);
			}
			c.drawBitmap(number[(MainActivity.Watt) % 10], 174, 47, null);

		}else if(MainActivity.topright_type == MainActivity.CONST_RPM) {//rpm
			if(RPM == 0){
				rpm_icon = decodeFile(R.drawable.rpm_icon);//小图标
				rpm_word = decodeFile(R.drawable.rpm);//单词rpm
				RPM++;
			}

			// The rpm label is one image regardless of LAN.
			c.drawBitmap(rpm_icon, 85, 20, null); //小图标
			c.drawBitmap(rpm_word, 194, 91, null); //单词rpm

			if (MainActivity.Rpm >= 100) {
				c.drawBitmap(number[(MainActivity.Rpm) / 100], 124, 47, null);
			}
			if (MainActivity.Rpm >= 10) {
				c.drawBitmap(number[(MainActivity.Rpm) % 100 / 10], 149, 47, null);
			}
			c.drawBitmap(number[(MainActivity.Rpm) % 10], 174, 47, null);
		}

		// Matches the c.save() at the top of onDraw.
		c.restore();
	}
}
