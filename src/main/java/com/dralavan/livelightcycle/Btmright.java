/*
 * Draws the bottom-right readout panel: a bar bitmap drawn 24 px in, with one metric selected by
 * MainActivity.bottomright_type and read from MainActivity's static fields. onDraw decodes a
 * metric's icon, label and unit bitmaps the first time it is shown, guarded by per-metric
 * counters, then lays out digits from the number glyphs. The rpm icon and label are decoded in the
 * constructor instead. Label images follow MainActivity.LAN at first load, and unit images follow
 * MainActivity.UNIT on every draw. Move reports whether a point misses the bar's opaque pixels.
 */
package com.dralavan.livelightcycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import java.io.IOException;
import java.io.InputStream;

public class Btmright extends View {
    private final int x = 1013;
    private final int y = 404;
    
    /**
     * Each counter flips from 0 once its branch has decoded its bitmaps, so each decode runs only
     * on that branch's first draw.
     */
    private int SPEED = 0,PULSE = 0,WORKOUT = 0,DISTANCE = 0,CAL =0,RESISTANCE = 0,WAT = 0;
    /**
     * Only btmright_bar, point, rpm_icon and rpm_word are set in the constructor; the rest stay
     * null until their branch in onDraw loads them.
     */
    Bitmap btmright_bar,pulse_icon,pulse_bpm,speed_icon,distance_icon,rpm_icon, point, time_icon, time_word,time_colon,pulse_word,speed_word,distance_word,rpm_word,watt_word,watt_icon,resistance_word,resistance_icon,distance_km,distance_ml,speed_kmh,speed_mph,resistance_pa;
    /**
     * Digit glyphs indexed 0-9. They are decoded after super(context) and before the constructor
     * body, so getResources() is available to decodeFile.
     */
    Bitmap number [] = new Bitmap[]{
   		 decodeFile(R.drawable.weight_height_yearsold_number_0),
   		 decodeFile(R.drawable.weight_height_yearsold_number_1),
   		 decodeFile(R.drawable.weight_height_yearsold_number_2),
   		 decodeFile(R.drawable.weight_height_yearsold_number_3),
   		 decodeFile(R.drawable.weight_height_yearsold_number_4),
   		 decodeFile(R.drawable.weight_height_yearsold_number_5),
   		 decodeFile(R.drawable.weight_height_yearsold_number_6),
   		 decodeFile(R.drawable.weight_height_yearsold_number_7),
   		 decodeFile(R.drawable.weight_height_yearsold_number_8),
   		 decodeFile(R.drawable.weight_height_yearsold_number_9)
   		 };
    
    public Btmright(Context context) {
        super(context);
        btmright_bar = decodeFile(R.drawable.bottom_right);
        point = decodeFile(R.drawable.weight_height_yearsold_number_kg_lb);
        // Loading the rpm images here is why the RPM branch of onDraw has no first-load step.
        rpm_icon    = decodeFile(R.drawable.rpm_icon);		   		 
   		rpm_word  = decodeFile(R.drawable.rpm);
    }

    // Returns false when the point lies on a non-transparent pixel of the bar
    public boolean Move(int X,int Y)
    {
    	// Points at or past the bar's width or height skip the pixel lookup and return true. Both
    	// comparisons are evaluated by the single &.
    	if(btmright_bar.getWidth()>X&btmright_bar.getHeight()>Y)
    		{
    		 int pixel =btmright_bar.getPixel(X, Y);
    		 // Any nonzero alpha byte counts as a hit on the bar.
    		 if((0xFF000000 & pixel) != 0x00000000) 
    		 {
    			  return false;
    		 }
    		}
    	return true;
    }

	public Bitmap decodeFile(int resId) {
	    
	   BitmapFactory.Options opt = new BitmapFactory.Options();
	   opt.inPreferredConfig = Bitmap.Config.RGB_565; 
	   opt.inPurgeable = true;
	   opt.inInputShareable = true;
	   // The stream is closed after decoding, and a failure to close is ignored without affecting
	   // the returned bitmap.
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
			 
		   // The save and the final restore hand the canvas back unchanged. The bar goes down
		   // first, at x 24, so the metric images are drawn over it.
		   canvas.save();
		   canvas.drawBitmap(btmright_bar, 24, 0, null);
		  
		// At most one branch runs per frame; an unmatched bottomright_type leaves only the bar.
		if(MainActivity.bottomright_type==MainActivity.CONST_WORKOUT)
		{
			
				// LAN picks the label only on this first pass; later language changes are not
				// reloaded here.
				if(WORKOUT==0)
				{	   			
					time_icon   = decodeFile(R.drawable.workouttime_icon);
	   			if(MainActivity.LAN==MainActivity.LAN_CN)
	   			   time_word   = decodeFile(R.drawable.workouttime_chinese);		
	   			else
	   			   time_word   = decodeFile(R.drawable.workouttime);		
	   			time_colon  = decodeFile(R.drawable.weight_height_yearsold_workouttime_number);
					WORKOUT++;
				} 
			
	   		   // Minutes are shown mod 100 as two digits (125 minutes shows 25), then the colon,
	   		   // then seconds split by /10 and %10, so 42 shows 4 and 2.
	   		   canvas.drawBitmap(time_icon, 43, 10, null);
	   		    //Min 1 
		       canvas.drawBitmap(number[((int)MainActivity.minutes%100)/10], 26, 55, null);
		  		//Min 2
		       canvas.drawBitmap(number[(int)MainActivity.minutes%10], 44, 55, null);	
		  		 
		  		 //colon	    		 
		       canvas.drawBitmap(time_colon, 62, 55, null);
		  	    
		  	     //Second 1
		       canvas.drawBitmap(number[(int)MainActivity.seconds/10], 69, 55, null);
		  		 
		  		 	//Second 2
		       canvas.drawBitmap(number[(int)MainActivity.seconds%10], 86, 55, null);
		       if(MainActivity.LAN==MainActivity.LAN_CN)
		       canvas.drawBitmap(time_word, 26, 86, null);	    
		       else
		       canvas.drawBitmap(time_word, 12, 86, null);	    
		
	   }
	   else if(MainActivity.bottomright_type==MainActivity.CONST_SPEED)
	   {
		   // Both unit images are decoded now so the UNIT choice below can change without
		   // reloading.
		   if(SPEED==0)
			{   			    
				if(MainActivity.LAN==MainActivity.LAN_CN)
		   		    speed_word  = decodeFile(R.drawable.speed_chinese);
				else
			   		 speed_word  = decodeFile(R.drawable.speed);
		   		 speed_icon  = decodeFile(R.drawable.speed_icon);
		   		 speed_kmh  = decodeFile(R.drawable.kmh);
		   		 speed_mph  = decodeFile(R.drawable.mph);
				SPEED++;
			} 
		   
		   canvas.drawBitmap(speed_icon, 2, 7, null);
		   
		   if(MainActivity.LAN==MainActivity.LAN_CN)
		   canvas.drawBitmap(speed_word, 46, 86, null);
		   else
		   canvas.drawBitmap(speed_word, 40, 84, null);
	   		// Speed has one decimal place: 125 draws 12.5, and 5 draws 0.5 because the tens glyph
	   		// is always drawn. Values from 1000 up would index past number[9].
	   		if(MainActivity.Speed>=100)
	   		{
	   		     canvas.drawBitmap(number[MainActivity.Speed/100], 22, 52, null);
	   		}  
	   		 canvas.drawBitmap(number[(MainActivity.Speed%100)/10], 38, 52, null);	    		 
	   		 canvas.drawBitmap(point, 56, 52, null);		   		  
	   		 canvas.drawBitmap(number[MainActivity.Speed%10], 62, 52, null);
	   		 // UNIT is checked on each draw, so switching units takes effect on the next frame.
	   		 if(MainActivity.UNIT==MainActivity.CONST_METRIC)
	   		 canvas.drawBitmap(speed_kmh, 83, 64, null);	    		 
	   		 else
		   		 canvas.drawBitmap(speed_mph, 83, 64, null);	   		 
	   }
	   else 	if(MainActivity.bottomright_type==MainActivity.CONST_DISTANCE)
	   {
		   if(DISTANCE==0)
			{   			    			
		   		 distance_icon  = decodeFile(R.drawable.distance_middle_icon_left);
						if(MainActivity.LAN==MainActivity.LAN_CN)
		   		 distance_word  = decodeFile(R.drawable.distance_chinese);
						else
		   		 distance_word  = decodeFile(R.drawable.distance);
		   		 distance_km    = decodeFile(R.drawable.km);
		   		 distance_ml    = decodeFile(R.drawable.ml);
		   	   DISTANCE++;
			} 
			   canvas.drawBitmap(distance_icon, 33, 10, null);
					if(MainActivity.LAN==MainActivity.LAN_CN)
				     canvas.drawBitmap(distance_word, 46, 86, null);
					else
				     canvas.drawBitmap(distance_word, 31, 84, null);		

	   		// Unlike speed, distance skips the tens glyph below 10: 37 draws 3, point, 7, while 5
	   		// draws only the point and the 5.
	   		if(MainActivity.Distance>=100)
	   		{
	   		     canvas.drawBitmap(number[MainActivity.Distance/100], 26, 52, null);
	   		}  
	   		if(MainActivity.Distance>=10)
	   		{
	   		     canvas.drawBitmap(number[(MainActivity.Distance%100)/10], 44, 52, null);
	   		}  
	   		 canvas.drawBitmap(point, 62, 52, null);		   		  
	   		 canvas.drawBitmap(number[MainActivity.Distance%10], 69, 52, null);
	   		 if(MainActivity.UNIT==MainActivity.CONST_METRIC)
	   		    canvas.drawBitmap(distance_km, 88, 64, null);
	   		 else
	   		    canvas.drawBitmap(distance_ml, 88, 64, null);

	   }
	   else if(MainActivity.bottomright_type==MainActivity.CONST_PULSE)
	   {
		   if(PULSE==0)
			{   				
		   		 pulse_icon  = decodeFile(R.drawable.pulse_icon_center);
						if(MainActivity.LAN==MainActivity.LAN_CN)
		   		 pulse_word  = decodeFile(R.drawable.pulse_chinese);
						else
				   		 pulse_word  = decodeFile(R.drawable.pulse);
		   		 pulse_bpm  = decodeFile(R.drawable.pulse_bpm_center);			    	
		   		 PULSE++;
			} 
		   canvas.drawBitmap(pulse_icon, 41, 10, null);
					if(MainActivity.LAN==MainActivity.LAN_CN)
				canvas.drawBitmap(pulse_word, 46, 86, null);
					else
				canvas.drawBitmap(pulse_word, 44, 84, null);

	   		// Only the hundreds glyph is suppressed here; the tens glyph is always drawn, so a
	   		// pulse of 8 shows 0 and 8.
	   		if(MainActivity.Pulse>=100)
	   		{
	   		     canvas.drawBitmap(number[MainActivity.Pulse/100], 28, 52, null);
	   		}  
	   		 canvas.drawBitmap(number[(MainActivity.Pulse%100)/10], 44, 52, null);
	   		 canvas.drawBitmap(number[MainActivity.Pulse%10], 61, 52, null);	    		 
	   		 canvas.drawBitmap(pulse_bpm, 81, 0-53, null);	    		 
		   
	   }
	   else if(MainActivity.bottomright_type==MainActivity.CONST_RESISTANCE)
	   {
		   if(RESISTANCE==0)
			{   				
				    resistance_icon  = decodeFile(R.drawable.resistance_icon);		   		 
					if(MainActivity.LAN==MainActivity.LAN_CN)
				    resistance_word  = decodeFile(R.drawable.resistance_chinese);
					else
					    resistance_word  = decodeFile(R.drawable.resistance);
				    resistance_pa  = decodeFile(R.drawable.incline_pa_center);		
				    RESISTANCE++;
			} 
   		     canvas.drawBitmap(resistance_icon, 39, 12, null);	    		 
				if(MainActivity.LAN==MainActivity.LAN_CN)
				canvas.drawBitmap(resistance_word, 46, 86, null);
				else
				canvas.drawBitmap(resistance_word, 26, 84, null);		

	   		// Resistance suppresses both leading zeros: 7 draws only the units glyph at x 57,
	   		// followed by the resistance_pa unit image.
	   		if(MainActivity.Resistance>=100)
	   		{
	   		     canvas.drawBitmap(number[MainActivity.Resistance/100], 23, 52, null);
	   		}  
	   		if(MainActivity.Resistance>=10)
	   		{
	   			 canvas.drawBitmap(number[MainActivity.Resistance%100/10], 40, 52, null);
	   		}  
	   		 canvas.drawBitmap(number[MainActivity.Resistance%10], 57, 52, null);	    		 
	   		 canvas.drawBitmap(resistance_pa, 77, 64, null);	    		 
	   		 
		   
	   }
	   else if(MainActivity.bottomright_type==MainActivity.CONST_WATT)
	   {
		   // Here watt_icon is decoded lazily together with its label, rather than in the
		   // constructor.
		   if(WAT==0)
			{   			    
		   		 watt_icon    = decodeFile(R.drawable.watt_icon);		   		 
						if(MainActivity.LAN==MainActivity.LAN_CN)
			   		 watt_word  = decodeFile(R.drawable.watt_chinese);
						else
		    		 watt_word  = decodeFile(R.drawable.watt);  		
			    WAT++;
			} 
		   canvas.drawBitmap(watt_icon, 44, 13, null);
					if(MainActivity.LAN==MainActivity.LAN_CN)
				canvas.drawBitmap(watt_word, 32, 86, null);
					else
				canvas.drawBitmap(watt_word, 31, 84, null);

	   		// Watt drops leading zeros: 250 draws 2, 5, 0, and 9 draws only the units glyph at x
	   		// 61.
	   		if(MainActivity.Watt>=100)
	   		{
	   		     canvas.drawBitmap(number[MainActivity.Watt/100], 28, 52, null);
	   		}  
	   		if(MainActivity.Watt>=10)
	   		{
	   			 canvas.drawBitmap(number[(MainActivity.Watt%100)/10], 44, 52, null);
	   		}  
	   		 canvas.drawBitmap(number[MainActivity.Watt%10], 61, 52, null);	    		 
	   		  
		   
	   }
	   else if(MainActivity.bottomright_type==MainActivity.CONST_RPM)
	   {
		   // rpm_icon and rpm_word come from the constructor, so no counter guards this branch.
		   canvas.drawBitmap(rpm_icon, 47, 11, null);
		   canvas.drawBitmap(rpm_word, 47, 88, null);
	   		// Rpm suppresses leading zeros in the same way; 85 draws 8 at x 52 and 5 at x 69.
	   		if(MainActivity.Rpm>=100)
	   		{
	   		     canvas.drawBitmap(number[MainActivity.Rpm/100], 36, 52, null);
	   		}  
	   		if(MainActivity.Rpm>=10)
	   		{
	   			 canvas.drawBitmap(number[(MainActivity.Rpm%100)/10], 52, 52, null);
	   		}  
	   		 canvas.drawBitmap(number[MainActivity.Rpm%10], 69, 52, null);	    		 
	   		  
		   
	   }

		   // Pairs with the save at the top of onDraw.
		   canvas.restore();
    }
    
}    
//BOTTOM RIGHT_end
