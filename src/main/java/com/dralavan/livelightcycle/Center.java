/*
 * Draws the central metric panel: a background bar, then the single metric chosen by
 * MainActivity.center_type, shown as an icon, a caption, digit bitmaps and, for most metrics, a
 * unit. Each metric's icon, caption and unit bitmaps are decoded the first time that metric is
 * shown, guarded by its own counter such as TIME or SPEED. The digits, bar, decimal point, colon
 * and time icon are decoded when the view is built. The shared hide counter makes the digits blink
 * for workout time, distance and pulse while MainActivity.lflash is 1, 2 or 32, and every value is
 * read from MainActivity's static fields on each redraw.
 */
package com.dralavan.livelightcycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import java.io.IOException;
import java.io.InputStream;

public class Center extends View {

	Bitmap pulse_word;
	Bitmap resistance_icon;
	Bitmap resistance_word;
	Bitmap resistance_pa;
	Bitmap rpm_icon;
	Bitmap rpm_word;
	Bitmap watt_icon;
	Bitmap watt_word;
	Bitmap time_word;
	Bitmap speed_icon;
	Bitmap speed_word;
	Bitmap speed_kmh;
	Bitmap speed_mph;
	Bitmap time_icon;
	Bitmap cal_icon;
	Bitmap cal_word;
	Bitmap distance_icon;
	Bitmap distance_word;
	Bitmap distance_km;
	Bitmap distance_ml;
	Bitmap pulse_icon;
	Bitmap pulse_bpm;
	Bitmap cals;
private final int x=495;
private final int y=0;
/**
 * Blink phase shared by every metric: an even value hides the digits on the next blinking redraw
 * and an odd one shows them. Switching metric keeps the current value.
 */
int hide=0;
public Center(Context context) {
super(context);
// The initializer blocks below have already run when these lines execute, even though they come
// later in the text. Java runs them right after super(context), so number and calnum are filled
// first.
center_bar = decodeFile(R.drawable.center_bar);
point = decodeFile(R.drawable.center_number_speed);
time_icon=decodeFile(R.drawable.workouttime_icon_center);
time_colon=decodeFile(R.drawable.center_number_workouttime_colon);
}
/**
 * Same decoding as the other panels: 16-bit RGB_565 with no alpha channel. The resource stream is
 * closed afterwards and a close failure is ignored.
 */
public Bitmap decodeFile(int resId) {
BitmapFactory.Options opt=new BitmapFactory.Options();        
opt.inPreferredConfig=Bitmap.Config.RGB_565;
opt.inPurgeable=true;
opt.inInputShareable=true;
       InputStream is = getResources().openRawResource(resId);
       Bitmap b = BitmapFactory.decodeStream(is, null, opt);
       try {
           is.close();
       } catch (IOException e) {
       }
       return b;
}
Bitmap center_bar;
Bitmap point;
Bitmap time_colon;
Bitmap number[] =new Bitmap[10];
Bitmap calnum[] =new Bitmap[10];
{

         number[0]=decodeFile(R.drawable.center_number_0);
         number[1]=decodeFile(R.drawable.center_number_1);
         number[2]=decodeFile(R.drawable.center_number_2);
         number[3]=decodeFile(R.drawable.center_number_3);
         number[4]=decodeFile(R.drawable.center_number_4);
         number[5]=decodeFile(R.drawable.center_number_5);
         number[6]=decodeFile(R.drawable.center_number_6);
         number[7]=decodeFile(R.drawable.center_number_7);
         number[8]=decodeFile(R.drawable.center_number_8);
         number[9]=decodeFile(R.drawable.center_number_9);
     
}
{

         calnum[0]=decodeFile(R.drawable.calories_center_number_0);
         calnum[1]=decodeFile(R.drawable.calories_center_number_1);
         calnum[2]=decodeFile(R.drawable.calories_center_number_2);
         calnum[3]=decodeFile(R.drawable.calories_center_number_3);
         calnum[4]=decodeFile(R.drawable.calories_center_number_4);
         calnum[5]=decodeFile(R.drawable.calories_center_number_5);
         calnum[6]=decodeFile(R.drawable.calories_center_number_6);
         calnum[7]=decodeFile(R.drawable.calories_center_number_7);
         calnum[8]=decodeFile(R.drawable.calories_center_number_8);
         calnum[9]=decodeFile(R.drawable.calories_center_number_9);
}
/**
 * Each counter is 0 until its metric's bitmaps are loaded and 1 after. The language in effect on
 * that first draw fixes the caption for the life of the view.
 */
private int TIME=0;
private int SPEED=0;
private int RESISTANCE=0;
private int PULSE=0;
private int DISTANCE=0;
private int CAL=0;
private int WATT=0;
private int RPM=0;
@Override
public void onDraw(Canvas c) {
c.save();
	
	// The bar is drawn first so the icon, caption and digits drawn afterwards land on top of it.
	c.drawBitmap(center_bar, 0, 92,null);
	if(MainActivity.center_type==MainActivity.CONST_WORKOUT)
	{
		if(TIME==0)
		{
			if(MainActivity.LAN==MainActivity.LAN_CN)
			time_word=decodeFile(R.drawable.workouttime_center_chinese);
			else
			time_word=decodeFile(R.drawable.workouttime_center);
			
		TIME++;
		}
		// With lflash 1 the digits are skipped on redraws where hide is even and drawn where it is
		// odd, and each such redraw advances hide. Any other lflash value draws them steadily.
		if(MainActivity.lflash==1&&hide%2==0)
		{
					hide=hide+1;
	 				if(hide>=100)
	 				hide=0;
		}
		
		else if(MainActivity.lflash==1&&hide%2!=0)
		{
			 			hide=hide+1;
	   			// Minutes show modulo 100,
	   			// e.g. 125 shows 25. seconds must stay below 100 for the tens index.
	   			c.drawBitmap(number[((int)MainActivity.minutes%100)/10], 70, 71,null);
	   			c.drawBitmap(number[(int)MainActivity.minutes%10], 105, 71,null);
	            c.drawBitmap(time_colon, 143, 71,null);
	            c.drawBitmap(number[(int)MainActivity.seconds/10], 157, 71,null);
	            c.drawBitmap(number[(int)MainActivity.seconds%10], 192, 71,null);
		}
		
		else
		{
					
	   			c.drawBitmap(number[((int)MainActivity.minutes%100)/10], 70, 71,null);
	   			c.drawBitmap(number[(int)MainActivity.minutes%10], 105, 71,null);
	            c.drawBitmap(time_colon, 143, 71,null);
	            c.drawBitmap(number[(int)MainActivity.seconds/10], 157, 71,null);
	            c.drawBitmap(number[(int)MainActivity.seconds%10], 192, 71,null);
		}
	   
	   		
	   		// The icon and caption are drawn whether the digits are hidden or not, so only the
	   		// number blinks.
	   		c.drawBitmap(time_icon, 26, 78,null);
	   		if(MainActivity.LAN==MainActivity.LAN_CN)
	   		c.drawBitmap(time_word, 89, 128,null);
	   		else
	   		c.drawBitmap(time_word, 93, 130,null);
	   		
	}
	else if(MainActivity.center_type==MainActivity.CONST_SPEED)
	{
		if(SPEED==0)
		{
			if(MainActivity.LAN==MainActivity.LAN_CN)
			speed_word=decodeFile(R.drawable.speed_center_chinese);
			else
			speed_word=decodeFile(R.drawable.speed_center);
			speed_icon=decodeFile(R.drawable.speed_icon_center);
			speed_kmh=decodeFile(R.drawable.speed_kmh_center);
			speed_mph=decodeFile(R.drawable.speed_mph_center);
			SPEED++;
		}
		
		    	c.drawBitmap(speed_icon,-19,85,null);
		    	if(MainActivity.LAN==MainActivity.LAN_CN)
	    		c.drawBitmap(speed_word,116,128,null);
		    	else
		    	c.drawBitmap(speed_word,118,131,null);
	    		// The point is drawn before the last digit, so Speed 125 reads 12.5. Below 100 the
	    		// tens digit is still drawn, so 7 reads 0.7 with a leading zero.
	    		if(MainActivity.Speed>=100)
	    		c.drawBitmap(number[MainActivity.Speed/100], 66, 71,null);
	    		c.drawBitmap(number[(MainActivity.Speed%100)/10], 101, 71,null);
	    		 c.drawBitmap(point,135,71, null);
	    		 c.drawBitmap(number[MainActivity.Speed%10],145,71, null);
	        
	    	   	// The km/h bitmap is used for CONST_METRIC and the mph bitmap for any other UNIT
	    	   	// value.
	    	   	if(MainActivity.UNIT==MainActivity.CONST_METRIC)
	    	   	c.drawBitmap(speed_kmh, 183, 97,null);
	    	   	else
	    	   	c.drawBitmap(speed_mph, 183, 97,null);
		
	}
	
	else if(MainActivity.center_type==MainActivity.CONST_DISTANCE)
	{
		if(DISTANCE==0)
		{
			if(MainActivity.LAN==MainActivity.LAN_CN)
			distance_word=decodeFile(R.drawable.distance_center_chinese);
			else
			distance_word=decodeFile(R.drawable.distance_center);
			
			distance_icon=decodeFile(R.drawable.distance_icon_center);
			distance_km=decodeFile(R.drawable.distance_km_center);
			distance_ml=decodeFile(R.drawable.distance_ml_center);
		DISTANCE++;
		}
		
		 			c.drawBitmap(distance_icon, 10,94,null);
					if(MainActivity.LAN==MainActivity.LAN_CN)
		 			c.drawBitmap(distance_word, 106, 128,null);
		 			else
		 			c.drawBitmap(distance_word, 111, 132,null);
		 			
		 			// Distance uses the same parity blink as the workout time, triggered by lflash
		 			// 2 instead of 1.
		 			if(MainActivity.lflash==2&&hide%2==0)
					{
										hide=hide+1;
						 				if(hide>=100)
						 				hide=0;
					}
					
					else if(MainActivity.lflash==2&&hide%2!=0)
					{
						 			hide=hide+1;
					 			// The layout matches speed with one implied decimal, shifted
					 			// right: Distance 42 reads 4.2, and 150 reads 15.0.
					 			if(MainActivity.Distance>=100)
						 			c.drawBitmap(number[MainActivity.Distance/100], 72, 71,null);
						 			c.drawBitmap(number[(MainActivity.Distance%100)/10], 109, 71,null);
						    		 c.drawBitmap(point,146,71, null);
						    		 c.drawBitmap(number[MainActivity.Distance%10],159,71, null);
					}
					
					else 
					{
											if(MainActivity.Distance>=100)
						 			c.drawBitmap(number[MainActivity.Distance/100], 72, 71,null);
						 			c.drawBitmap(number[(MainActivity.Distance%100)/10], 109, 71,null);
						    		 c.drawBitmap(point,146,71, null);
						    		 c.drawBitmap(number[MainActivity.Distance%10],159,71, null);
					}
		 			
		 		 if(MainActivity.UNIT==MainActivity.CONST_METRIC)
					   	c.drawBitmap(distance_km, 197, 97,null);
					   	else
			    	c.drawBitmap(distance_ml, 197, 97,null);

	}
	else if(MainActivity.center_type==MainActivity.CONST_PULSE)
	{
		if(PULSE==0)
		{
				pulse_icon=decodeFile(R.drawable.pulse_icon_center);
				if(MainActivity.LAN==MainActivity.LAN_CN)
				pulse_word=decodeFile(R.drawable.pulse_center_chinese);
				else
			     pulse_word=decodeFile(R.drawable.pulse_center);
			pulse_bpm=decodeFile(R.drawable.pulse_bpm_center);
		  PULSE++;
		}
		
		
				c.drawBitmap(pulse_icon, 23, 89,null);
				if(MainActivity.LAN==MainActivity.LAN_CN)
				c.drawBitmap(pulse_word, 116, 128,null);
		else
		c.drawBitmap(pulse_word, 125, 132,null);

	
		// Pulse blinks when lflash equals 32 and follows the same even-hide, odd-show rule.
		if(MainActivity.lflash==32&&hide%2==0)
					{
										hide=hide+1;
						 				if(hide>=100)
						 				hide=0;
					}
					
					else if(MainActivity.lflash==32&&hide%2!=0)
					{
						 			hide=hide+1;
						 			// Pulse is a whole number with leading zeros dropped: 72 draws
						 			// 7 and 2, and 8 draws only the units digit.
						 			if(MainActivity.Pulse>=100)
			 					c.drawBitmap(number[MainActivity.Pulse/100], 72, 71,null);
			 					if(MainActivity.Pulse>=10)
			 					c.drawBitmap(number[(MainActivity.Pulse%100)/10], 109, 71,null);
			 					c.drawBitmap(number[MainActivity.Pulse%10], 146, 71,null);	
					}
					
					else
					{
								if(MainActivity.Pulse>=100)
			 					c.drawBitmap(number[MainActivity.Pulse/100], 72, 71,null);
			 					if(MainActivity.Pulse>=10)
			 					c.drawBitmap(number[(MainActivity.Pulse%100)/10], 109, 71,null);
			 					c.drawBitmap(number[MainActivity.Pulse%10], 146, 71,null);		
					
					}
			 					
			 					c.drawBitmap(pulse_bpm, 183, 97,null);
	}
	else if(MainActivity.center_type==MainActivity.CONST_RESISTANCE)
	{
		if(RESISTANCE==0)
		{
			resistance_icon=decodeFile(R.drawable.resistance_center_icon);
			if(MainActivity.LAN==MainActivity.LAN_CN)
			resistance_word=decodeFile(R.drawable.resistance_center_chinese);
			else
			resistance_word=decodeFile(R.drawable.resistance_center);
			resistance_pa=decodeFile(R.drawable.incline_pa_center);
		RESISTANCE++;
		}
		
		c.drawBitmap(resistance_icon,20,87,null);
		if(MainActivity.LAN==MainActivity.LAN_CN)
		c.drawBitmap(resistance_word,99,128,null);
		else
		c.drawBitmap(resistance_word,104,131,null);
		
	// Resistance, watt and rpm never blink. Their digits use the same hundreds, tens and units
	// slots with leading zeros dropped, so 5 draws one digit.
	if(MainActivity.Resistance>=100)
    c.drawBitmap(number[MainActivity.Resistance/100], 60, 71,null);
    if(MainActivity.Resistance>=10)
    c.drawBitmap(number[(MainActivity.Resistance%100)/10], 95, 71,null);
    c.drawBitmap(number[MainActivity.Resistance%10], 130, 71,null);
	  	c.drawBitmap(resistance_pa, 167, 97,null);
	}
	else if(MainActivity.center_type==MainActivity.CONST_WATT)
	{
		if(WATT==0)
		{
				watt_icon=decodeFile(R.drawable.watt_icon);
				if(MainActivity.LAN==MainActivity.LAN_CN)
				watt_word=decodeFile(R.drawable.watt_center_chinese);
				else
				watt_word=decodeFile(R.drawable.watt_center);
			WATT++;
		}	
		c.drawBitmap(watt_icon,21,91,null);
				if(MainActivity.LAN==MainActivity.LAN_CN)
				c.drawBitmap(watt_word,99,128,null);
				else
				c.drawBitmap(watt_word,127,132,null);
			
		if(MainActivity.Watt>=100)
    	c.drawBitmap(number[MainActivity.Watt/100], 72, 71,null);
    	if(MainActivity.Watt>=10)
    	c.drawBitmap(number[(MainActivity.Watt%100)/10], 109, 71,null);
    	c.drawBitmap(number[MainActivity.Watt%10], 146, 71,null);
	
	 	
	}
	
	else if(MainActivity.center_type==MainActivity.CONST_RPM)
	{
		// RPM loads a single caption with no Chinese variant, so LAN has no effect on this metric.
		if(RPM==0)
		{
				rpm_icon=decodeFile(R.drawable.rpm_icon);
				rpm_word=decodeFile(R.drawable.rpm_center);
			RPM++;
		}
				c.drawBitmap(rpm_icon,26,89 ,null);
				c.drawBitmap(rpm_word,125,131,null);		
		
		if(MainActivity.Rpm>=100)
    	c.drawBitmap(number[MainActivity.Rpm/100], 72, 71,null);
    	
    	if(MainActivity.Rpm>=10)
    	c.drawBitmap(number[(MainActivity.Rpm%100)/10], 109, 71,null);
    	
    	c.drawBitmap(number[MainActivity.Rpm%10], 146, 71,null);	

	}
	
	
c.restore();
	}}
