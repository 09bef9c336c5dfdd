/*
 * Draws the bottom-left readout panel: a fixed bar bitmap with one workout metric on top of it.
 * The metric is picked each frame by MainActivity.bottomleft_type, and its values come from
 * MainActivity's static fields. onDraw decodes a metric's icon, label and unit bitmaps the first
 * time that metric is shown, guarded by a per-metric counter, then composes the value from the
 * shared number glyphs. The label image follows MainActivity.LAN at that first load, and the unit
 * image follows MainActivity.UNIT on every draw. Move reports whether a point misses the bar's
 * opaque pixels.
 */
package com.dralavan.livelightcycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import java.io.IOException;
import java.io.InputStream;

public class Btmleft extends View {
    private final int x = 167;
    private final int y = 404;
    
    /**
     * Each counter starts at 0 and is raised once its branch in onDraw has decoded that branch's
     * bitmaps, so the decoding runs only on the branch's first draw.
     */
    private int SPEED = 0,PULSE = 0,WORKOUT = 0,DISTANCE = 0,CAL =0,RESISTANCE = 0,RPM = 0,WATT = 0;
    /**
     * Only btmleft_bar, point and watt_icon are set in the constructor; the others stay null until
     * their branch in onDraw first loads them.
     */
    Bitmap btmleft_bar,pulse_icon,pulse_bpm,speed_icon,distance_icon,rpm_icon, point, time_icon, time_word,time_colon,pulse_word,speed_word,distance_word,rpm_word,watt_word,watt_icon,resistance_word,resistance_icon,distance_km,distance_ml, speed_kmh,speed_mph,resistance_pa;
    /**
     * Digit glyphs indexed by the digit value 0-9. This initializer runs after super(context) and
     * before the constructor body, so decodeFile can already call getResources().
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
    
    public Btmleft(Context context) {
        super(context);
        // point is drawn between the tens and units digits of speed and distance, so those values
        // read with one decimal place.
        point = decodeFile(R.drawable.weight_height_yearsold_number_kg_lb);
        btmleft_bar = decodeFile(R.drawable.bottom_left);
        watt_icon   = decodeFile(R.drawable.watt_icon);
    }

    // Returns false when the point lies on a non-transparent pixel of the bar
    public boolean Move(int X,int Y)
    {
    	// A point at or beyond the bar's width or height skips the pixel test and yields true. The
    	// non-short-circuit & evaluates both comparisons.
    	if(btmleft_bar.getWidth()>X&btmleft_bar.getHeight()>Y)
    	{
    	 int pixel =btmleft_bar.getPixel(X, Y);
    	 // Only the alpha byte is tested, so any nonzero alpha counts as part of the bar.
    	 if((0xFF000000 & pixel) != 0x00000000) 
    	 {
    		  return false;
    	 }
    	}
    	return true;
    }
	/**
	 * Takes a raw resource id. RGB_565 stores 2 bytes per pixel, so a 100x100 image
	 * takes 20,000 bytes instead of 40,000 with ARGB_8888. The purgeable flags only take effect on
	 * older Android releases.
	 */
	public Bitmap decodeFile(int resId) {
	    
	   BitmapFactory.Options opt = new BitmapFactory.Options();
	   opt.inPreferredConfig = Bitmap.Config.RGB_565; 
	   opt.inPurgeable = true;
	   opt.inInputShareable = true;
	   // The stream is closed after decoding. An IOException on close is ignored, and the decoded
	   // bitmap is still returned.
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

		   // The save and the restore at the end return the canvas state as it was handed in. The
		   // bar is drawn first so every metric image lands on top of it.
		   canvas.save();
		   canvas.drawBitmap(btmleft_bar, 0, 0, null);
		   
		// At most one branch runs per frame; a bottomleft_type matching none of the constants
		// draws the bar alone.
		if(MainActivity.bottomleft_type==MainActivity.CONST_WORKOUT)
		{
			
				// The label is chosen by LAN only on this first pass, so a later change of LAN is
				// not reflected by this view.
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
			
	   		   // Minutes and seconds are drawn as two digits each with the colon between them.
	   		   // Minutes are taken mod 100, so 125 minutes shows 25. Seconds use /10 and %10
	   		   // directly, so 42 draws 4 and 2.
	   		   canvas.drawBitmap(time_icon, 17, 10, null);
	   		    //Min 1 
		       canvas.drawBitmap(number[((int)MainActivity.minutes%100)/10], -4, 55, null);
		  		//Min 2
		       canvas.drawBitmap(number[(int)MainActivity.minutes%10], 13, 55, null);	
		  		 
		  		 //colon	    		 
		       canvas.drawBitmap(time_colon, 31, 55, null);
		  	    
		  	     //Second 1
		       canvas.drawBitmap(number[(int)MainActivity.seconds/10], 38, 55, null);
		  		 
		  		 	//Second 2
		       canvas.drawBitmap(number[(int)MainActivity.seconds%10], 55, 55, null);
		       if(MainActivity.LAN==MainActivity.LAN_CN)
		       canvas.drawBitmap(time_word, 1, 86, null);	    
		       else
		       canvas.drawBitmap(time_word, -11, 86, null);	    
		       
		
	   }
	   else if(MainActivity.bottomleft_type==MainActivity.CONST_SPEED)
	   {
		   // Both speed_kmh and speed_mph are decoded here so UNIT can switch between them later
		   // without another decode.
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
		   
		   canvas.drawBitmap(speed_icon, -30, 7, null);
		   
		   if(MainActivity.LAN==MainActivity.LAN_CN)
		   canvas.drawBitmap(speed_word, 22, 86, null);
		   else
		   canvas.drawBitmap(speed_word, 14, 84, null);
	   		// Speed carries one decimal place: 125 draws 1, 2, point, 5 as 12.5. Below 100 only
	   		// the hundreds glyph is skipped, so 5 shows 0.5. Speed/100 indexes number, so it is a
	   		// valid digit only for values 0-999.
	   		if(MainActivity.Speed>=100)
	   		{
	   		     canvas.drawBitmap(number[MainActivity.Speed/100], -8, 52, null);
	   		}  
	   		 canvas.drawBitmap(number[(MainActivity.Speed%100)/10], 8, 52, null);	    		 
	   		 canvas.drawBitmap(point, 26, 52, null);		   		  
	   		 canvas.drawBitmap(number[MainActivity.Speed%10], 32, 52, null);
	   		 // UNIT is read on every draw, so a unit switch shows on the next frame.
	   		 if(MainActivity.UNIT==MainActivity.CONST_METRIC)
	   		    canvas.drawBitmap(speed_kmh, 53, 64, null);	    		 
	   		 else
	   		    canvas.drawBitmap(speed_mph, 53, 64, null);	    		 
		   
	   }
	   else if(MainActivity.bottomleft_type==MainActivity.CONST_DISTANCE)
	   {
		   if(DISTANCE==0)
			{   			    			
		   		 // Both km and ml unit images are loaded up front, for the same reason as the
		   		 // speed units.
		   		 distance_icon  = decodeFile(R.drawable.distance_middle_icon_left);
						if(MainActivity.LAN==MainActivity.LAN_CN)
		   		 distance_word  = decodeFile(R.drawable.distance_chinese);
						else
			   		 distance_word  = decodeFile(R.drawable.distance);
		   		 distance_km    = decodeFile(R.drawable.km);
		   		 distance_ml    = decodeFile(R.drawable.ml);
		   	   DISTANCE++;
			} 
			   canvas.drawBitmap(distance_icon, 2, 10, null);
				if(MainActivity.LAN==MainActivity.LAN_CN)
			    canvas.drawBitmap(distance_word, 22, 86, null);	
				else
				 canvas.drawBitmap(distance_word, 3, 84, null);	    

	   		// Distance uses the speed layout with one decimal place and an always-drawn tens
	   		// glyph: 37 shows 3.7, and 4 shows 0.4.
	   		if(MainActivity.Distance>=100)
	   		{
	   		     canvas.drawBitmap(number[MainActivity.Distance/100], -6, 52, null);
	   		}  
	   		 canvas.drawBitmap(number[(MainActivity.Distance%100)/10], 12, 52, null);	    		 
	   		 canvas.drawBitmap(point, 26, 52, null);		   		  
	   		 canvas.drawBitmap(number[MainActivity.Distance%10], 30, 52, null);
	   		 if(MainActivity.UNIT==MainActivity.CONST_METRIC)
  		    canvas.drawBitmap(distance_km, 53, 64, null);	    		 
  		 else
  		    canvas.drawBitmap(distance_ml, 53, 64, null);	    		 

	   }
	   else if(MainActivity.bottomleft_type==MainActivity.CONST_PULSE)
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

		   canvas.drawBitmap(pulse_icon, 15, 10, null);
				if(MainActivity.LAN==MainActivity.LAN_CN)
				canvas.drawBitmap(pulse_word, 22, 86, null);
				else
				canvas.drawBitmap(pulse_word, 19, 84, null);
	   		// Pulse is a whole number with leading zeros suppressed: 130 draws three glyphs, 72
	   		// draws 7 and 2, and 8 draws only the units glyph at x 33.
	   		if(MainActivity.Pulse>=100)
	   		{
	   		     canvas.drawBitmap(number[MainActivity.Pulse/100], -1, 52, null);
	   		}  
	   		if(MainActivity.Pulse>=10)
	   		{
	   			 canvas.drawBitmap(number[(MainActivity.Pulse%100)/10], 16, 52, null);
	   		}  
	   		 
	   		 canvas.drawBitmap(number[MainActivity.Pulse%10], 33, 52, null);	    		 

	   		 canvas.drawBitmap(pulse_bpm, 940-33, 0-53, null);	    		 
		   
	   }
	   else if(MainActivity.bottomleft_type==MainActivity.CONST_RESISTANCE)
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
   		     canvas.drawBitmap(resistance_icon, 9, 12, null);	    		 
				if(MainActivity.LAN==MainActivity.LAN_CN)
				canvas.drawBitmap(resistance_word, 22, 86, null);	    		 
				else
				canvas.drawBitmap(resistance_word, -3, 84, null);	    		 

	   		// Resistance uses the same leading-zero suppression as pulse, followed by the
	   		// resistance_pa unit image; % and / bind left to right, so the tens index is
	   		// (Resistance%100)/10.
	   		if(MainActivity.Resistance>=100)
	   		{
	   		     canvas.drawBitmap(number[MainActivity.Resistance/100], -8, 52, null);
	   		}  
	   		if(MainActivity.Resistance>=10)
	   		{
	   			 canvas.drawBitmap(number[MainActivity.Resistance%100/10], 9, 52, null);	    		 
	   		}  
	   		 canvas.drawBitmap(number[MainActivity.Resistance%10], 26, 52, null);	    		 
	   		 canvas.drawBitmap(resistance_pa, 46, 64, null);	    		 
	   		  
		   
	   }
	   else if(MainActivity.bottomleft_type==MainActivity.CONST_WATT)
	   {
		   // Only the label is loaded here, because watt_icon was already decoded in the
		   // constructor.
		   if(WATT==0)
			{   			     
				if(MainActivity.LAN==MainActivity.LAN_CN)
		   		    watt_word  = decodeFile(R.drawable.watt_chinese);
				else
		   		    watt_word  = decodeFile(R.drawable.watt);		
			    WATT++;
			} 
		   
		   canvas.drawBitmap(watt_icon, 16, 13, null);
				if(MainActivity.LAN==MainActivity.LAN_CN)
				 canvas.drawBitmap(watt_word, -2, 86, null);
				else
				 canvas.drawBitmap(watt_word, 14, 84, null);	    		 

	   		// Watt follows the pulse layout: 250 draws 2, 5, 0, and 9 draws only the units glyph.
	   		if(MainActivity.Watt>=100)
	   		{
	   		     canvas.drawBitmap(number[MainActivity.Watt/100], -1, 52, null);
	   		}  
	   		if(MainActivity.Watt>=10)
	   		{
	   			 canvas.drawBitmap(number[(MainActivity.Watt%100)/10], 16, 52, null);
	   		}  
	   		 canvas.drawBitmap(number[MainActivity.Watt%10], 33, 52, null);	    		 
	   		  
		   
	   }
	   else if(MainActivity.bottomleft_type==MainActivity.CONST_RPM)
	   {
		   // The rpm label has no language variant, so both images are decoded regardless of LAN.
		   if(RPM==0)
			{   
		        rpm_icon    = decodeFile(R.drawable.rpm_icon);		   		 
		   		rpm_word  = decodeFile(R.drawable.rpm);
		   		 RPM++;
			} 
		   canvas.drawBitmap(rpm_icon, 20, 11, null);
		   canvas.drawBitmap(rpm_word, 22, 88, null);
	   		// Rpm suppresses leading zeros like pulse; the three glyph slots sit further right,
	   		// starting at x 4.
	   		if(MainActivity.Rpm>=100)
	   		{
	   		     canvas.drawBitmap(number[MainActivity.Rpm/100], 4, 52, null);
	   		}  
	   		if(MainActivity.Rpm>=10)
	   		{
	   			 canvas.drawBitmap(number[(MainActivity.Rpm%100)/10], 21, 52, null);
	   		}  
	   		 canvas.drawBitmap(number[MainActivity.Rpm%10], 38, 52, null);	    		 
	   		  
		   
	   }	   

		   // Balances the save at the top of onDraw.
		   canvas.restore();
    }
}
//BOTTOM LEFT_end
