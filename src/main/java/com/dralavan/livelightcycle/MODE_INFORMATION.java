/*
 * Draws two information bars from static MainActivity values on every redraw. The left bar shows
 * current and goal weight, and the right bar shows age, height, unit labels and a gender icon.
 * Fixed images and the ten digit bitmaps are decoded during construction, because field
 * initializers run after super(context) returns. Language-specific labels, including replacement
 * male and female icons, are decoded on the first onDraw. Each number is split into digits with /
 * and %, and each digit indexes weight_number.
 */
package com.dralavan.livelightcycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import java.io.IOException;
import java.io.InputStream;

public class MODE_INFORMATION extends View {

	/**
	 * Set to 1 after the first onDraw, so the language-specific labels are decoded once for the
	 * first LAN value seen.
	 */
	private int READ = 0;
	private int x = 0;
	/**
	 * With y at 517 the -y + 517 terms cancel, so LeftBar is drawn at (0, 14).
	 */
	private int y = 517;
	private int OTHER = 0;

	// 讀圖

	Bitmap LeftBar = decodeFile(R.drawable.background_left),
				RightBar = decodeFile(R.drawable.background_right),QS = decodeFile(R.drawable.quickstart),
				weight = decodeFile(R.drawable.current_weight),
				point = decodeFile(R.drawable.weight_height_yearsold_number_kg_lb),
				kg = decodeFile(R.drawable.kg),
				lb = decodeFile(R.drawable.lb),
				male = decodeFile(R.drawable.male_icon),
				female = decodeFile(R.drawable.female_icon),
				inch = decodeFile(R.drawable.height_inch);
	
	/**
	 * Indexed by a single digit, 0 to 9. The leading-digit divisions stay in range only if weights
	 * are 0 to 9999, YEAR is 0 to 99 and HEIGHT is 0 to 999.
	 */
	public Bitmap[] weight_number = {decodeFile(R.drawable.weight_height_yearsold_number_0) ,
					   							  decodeFile(R.drawable.weight_height_yearsold_number_1) ,
					   							  decodeFile(R.drawable.weight_height_yearsold_number_2) ,
					   							  decodeFile(R.drawable.weight_height_yearsold_number_3) ,
					   							  decodeFile(R.drawable.weight_height_yearsold_number_4) ,
					   							  decodeFile(R.drawable.weight_height_yearsold_number_5) ,
					   							  decodeFile(R.drawable.weight_height_yearsold_number_6) ,
							                      decodeFile(R.drawable.weight_height_yearsold_number_7) ,
							                      decodeFile(R.drawable.weight_height_yearsold_number_8) ,
							                      decodeFile(R.drawable.weight_height_yearsold_number_9) };
	
	

	
	Bitmap year,IWM_weight,userdata,cm;
	
	public MODE_INFORMATION(Context context) {
		super(context);
	}

	public Bitmap decodeFile(int resId) {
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

	@Override
	public void onDraw(Canvas canvas) {

		// The male and female icons set in the field initializers are replaced here with the
		// versions for the current language.
		if (READ == 0) {
			

			if(MainActivity.LAN == MainActivity.LAN_CN){
				year = decodeFile(R.drawable.years_old_chinese);
				IWM_weight = decodeFile(R.drawable.weight_current_goal_chinese);
				userdata = decodeFile(R.drawable.userdata_chinese);
				male = decodeFile(R.drawable.male_icon_chinese);
				female = decodeFile(R.drawable.female_icon_chinese);
				cm = decodeFile(R.drawable.height_cm_chinese);
				
			}
			else{
				year = decodeFile(R.drawable.years_old);
				IWM_weight = decodeFile(R.drawable.weight_current_goal);
				userdata = decodeFile(R.drawable.user_data);
				male = decodeFile(R.drawable.male_icon);
				female = decodeFile(R.drawable.female_icon);
				cm = decodeFile(R.drawable.height_cm);
			}

			READ++;

		}

		canvas.drawBitmap(LeftBar, -x , -y + 517 + 14, null);

		//CUREENT
		if (MainActivity.WEIGHT_CURRENT  >=1000) {
			canvas.drawBitmap(weight_number[MainActivity.WEIGHT_CURRENT  / 1000], -x + 67, -y + 517 + 81, null);
		}
		canvas.drawBitmap(weight_number[MainActivity.WEIGHT_CURRENT % 1000 / 100], -x + 83, -y + 517 + 81, null);
		canvas.drawBitmap(weight_number[MainActivity.WEIGHT_CURRENT  % 100 / 10], -x + 100, -y + 517 + 81, null);
		canvas.drawBitmap(point , -x + 116, -y + 517 + 81, null);
		canvas.drawBitmap(weight_number[MainActivity.WEIGHT_CURRENT  % 10], -x + 122, -y + 517 + 81, null);
		if(MainActivity.UNIT == MainActivity.CONST_METRIC){
			canvas.drawBitmap(kg, -x + 143,-y + 517 + 93, null);
		}else{
			canvas.drawBitmap(lb, -x + 143, -y + 517 + 93, null);
		}
		
		//GOAL
		if (MainActivity.WEIGHT_GOAL >=1000) {
			canvas.drawBitmap(weight_number[MainActivity.WEIGHT_GOAL / 1000], -x + 162, -y + 517 + 81, null);
		}

		canvas.drawBitmap(weight_number[MainActivity.WEIGHT_GOAL % 1000 / 100], -x + 178, -y + 517 + 81, null);
		canvas.drawBitmap(weight_number[MainActivity.WEIGHT_GOAL % 100 / 10], -x + 195, -y + 517 + 81, null);
		canvas.drawBitmap(point , -x + 212, -y + 517 + 81, null);
		canvas.drawBitmap(weight_number[MainActivity.WEIGHT_GOAL % 10], -x + 218, -y + 517 + 81, null);
		if(MainActivity.UNIT == MainActivity.CONST_METRIC){
			canvas.drawBitmap(kg, -x + 238,-y + 517 + 93, null);
		}else{
			canvas.drawBitmap(lb, -x + 238, -y + 517 + 93 , null);
		}


		canvas.drawBitmap(RightBar,  -x + 997, -y + 517 + 14, null);
		canvas.drawBitmap(userdata,  -x + 1103, -y + 517 + 30, null);

		//YEARLS
		if(MainActivity.YEAR >=10){
			canvas.drawBitmap(weight_number[MainActivity.YEAR / 10],  -x + 1069, -y + 517 + 52, null);
		}
		canvas.drawBitmap(weight_number[MainActivity.YEAR % 10],  -x + 1083, -y + 517 + 52, null);

		//HEIGHT
		if(MainActivity.HEIGHT >=100){
			canvas.drawBitmap(weight_number[MainActivity.HEIGHT / 100],  -x + 1053, -y + 517 + 85, null);
		}
		canvas.drawBitmap(weight_number[MainActivity.HEIGHT %100 / 10],  -x + 1067, -y + 517 + 85, null);
		canvas.drawBitmap(weight_number[MainActivity.HEIGHT % 10],  -x + 1083, -y + 517 + 85, null);

		// Metric pairs cm with kg, and other units pair inch with lb.
		if(MainActivity.UNIT == MainActivity.CONST_METRIC){
			canvas.drawBitmap(cm, -x + 1106, -y + 517 + 96, null);
		}else{
			canvas.drawBitmap(inch , -x + 1106, -y + 517 + 85, null);
		}
		
		//YEAR_CN
		if(MainActivity.LAN == MainActivity.LAN_CN){
			canvas.drawBitmap(year, -x + 1106 , -y + 517 + 63, null);

			canvas.drawBitmap(IWM_weight, -x + 31, -y + 517 + 31, null);
			
			if(MainActivity.GENDER == MainActivity.CONST_MEN){
				canvas.drawBitmap(male, -x + 1188 , -y + 517 + 55, null);
			}else{
				canvas.drawBitmap(female, -x + 1188 , -y + 517 + 55, null);
			}
		}else{
			canvas.drawBitmap(year, -x + 1106, -y + 517 + 64, null);

			canvas.drawBitmap(IWM_weight, -x + 31, -y + 517 + 31, null);
			
			if(MainActivity.GENDER == MainActivity.CONST_MEN){
				canvas.drawBitmap(male, -x + 1178 , -y + 517 + 45, null);
			}else{
				canvas.drawBitmap(female, -x + 1178 , -y + 517 + 45, null);
			}
		} 

	}

}
