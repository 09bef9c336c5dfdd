/*
 * Draws the calories panel: a looping flame icon, a fixed label, the calorie count from
 * MainActivity.Cals as up to three digit bitmaps, and a caption chosen by MainActivity.MODE and
 * MainActivity.LAN. Every position is written as a screen coordinate minus x and y, so the fixed
 * 500/570 offsets place the panel inside this view. The flame frame index i advances once per
 * redraw while MainActivity.RUN_STATUS is nonzero, and hide makes the digits blink while
 * MainActivity.lflash is 4.
 */
package com.dralavan.livelightcycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import java.io.IOException;
import java.io.InputStream;

public class CALIF extends View {

	Bitmap Calword;
	Bitmap fire[] = new Bitmap[4];
	/**
	 * Current flame frame, kept in 0..3 by the wrap at the end of onDraw.
	 */
	int i=0;
	Bitmap burn;
	Bitmap lose;
	int x=500;
	int y=570;
	/**
	 * Blink phase: an even value hides the digits on the next blinking redraw, an odd one shows
	 * them.
	 */
	int hide=0;
	/**
	 * Stays 0 until the first onDraw has loaded burn and lose, so the language is read only on
	 * that first draw.
	 */
	int cal=0;
public CALIF(Context context) {
super(context);
Calword=decodeFile(R.drawable.cals);
}
/**
 * RGB_565 drops alpha and halves pixel memory per bitmap.
 */
public Bitmap decodeFile(int resId) {
BitmapFactory.Options opt=new BitmapFactory.Options();
opt.inPreferredConfig=Bitmap.Config.RGB_565;
opt.inPurgeable=true;
opt.inInputShareable=true;
// The stream is closed after decoding and a close failure is ignored, so the caller gets whatever
// decodeStream returned, which is null if the data could not be decoded.
InputStream is = getResources().openRawResource(resId);
Bitmap b = BitmapFactory.decodeStream(is, null, opt);
try {
	is.close();
} catch (IOException e) {
}
return b;
}
Bitmap number[] =new Bitmap[10];
{

// Instance initializers run after super(context) and before the constructor body, so these digit
// and flame bitmaps exist before Calword is loaded; index k holds the image for digit k.
number[0]=decodeFile(R.drawable.calories_number_bottom_0);
number[1]=decodeFile(R.drawable.calories_number_bottom_1);
number[2]=decodeFile(R.drawable.calories_number_bottom_2);
number[3]=decodeFile(R.drawable.calories_number_bottom_3);
number[4]=decodeFile(R.drawable.calories_number_bottom_4);
number[5]=decodeFile(R.drawable.calories_number_bottom_5);
number[6]=decodeFile(R.drawable.calories_number_bottom_6);
number[7]=decodeFile(R.drawable.calories_number_bottom_7);
number[8]=decodeFile(R.drawable.calories_number_bottom_8);
number[9]=decodeFile(R.drawable.calories_number_bottom_9);

}
{

fire[0]=decodeFile(R.drawable.calories_icon_1);
fire[1]=decodeFile(R.drawable.calories_icon_2);
fire[2]=decodeFile(R.drawable.calories_icon_3);
fire[3]=decodeFile(R.drawable.calories_icon_4);

}

@Override
public void onDraw(Canvas c) {


if(cal==0) {
if(MainActivity.LAN==MainActivity.LAN_CN)
{
	burn=decodeFile(R.drawable.calories_burned_bottom_chinese);
	lose=decodeFile(R.drawable.lose_weight_calories_chinese);	
}
else
	{
	 burn=decodeFile(R.drawable.calories_burned_bottom);
	 lose=decodeFile(R.drawable.lose_weight_calories);
	}
cal++;
}

// Clamping keeps Cals/100 at most 9, the last index of number; 1234 would otherwise index 12.
if (MainActivity.Cals>=999)
{
	MainActivity.Cals=999;
}

	c.drawBitmap(Calword,699-x,640-y,null);
	
	c.drawBitmap(fire[i],543-x, 599-y,null);
	
	
	// Each blinking redraw flips the parity of hide: 0 becomes 1 with the digits hidden, 1 becomes
	// 2 with them drawn. At the wrap, 99 draws and becomes 100, then the next redraw makes 101 and
	// resets it to 0.
	if(MainActivity.lflash==4&&hide%2==0)
	{
		
	hide=hide+1;
	 if(hide>=100)
	 hide=0;
	
	}
	
	else if(MainActivity.lflash==4&&hide%2!=0)
	{
		hide=hide+1;
		// Leading zeros are skipped: 57 draws only 5 and 7, and 5 draws only the units digit.
		if(MainActivity.Cals>=100)
		c.drawBitmap(number[MainActivity.Cals/100],594-x, 618-y,null);
		if(MainActivity.Cals>=10)
		c.drawBitmap(number[(MainActivity.Cals%100)/10],627-x, 618-y,null);
		c.drawBitmap(number[MainActivity.Cals%10],659-x, 618-y,null);
		
	}
	
	else
	{
		 	if(MainActivity.Cals>=100)
		c.drawBitmap(number[MainActivity.Cals/100],594-x, 618-y,null);
		if(MainActivity.Cals>=10)
		c.drawBitmap(number[(MainActivity.Cals%100)/10],627-x, 618-y,null);
		c.drawBitmap(number[MainActivity.Cals%10],659-x, 618-y,null);
	
	}
		// CONST_PRA and CONST_P3 both show the burn caption and every other mode shows lose. The
		// Chinese image uses its own x offset.
		if(MainActivity.MODE==MainActivity.CONST_PRA)
	{
			
			if(MainActivity.LAN==MainActivity.LAN_CN)
			
			c.drawBitmap(burn,582-x, 671-y,null);
	
			else
			c.drawBitmap(burn,570-x, 671-y,null);
			
		
	}
	else if(MainActivity.MODE==MainActivity.CONST_P3)
	{
					if(MainActivity.LAN==MainActivity.LAN_CN)
			
			c.drawBitmap(burn,582-x, 671-y,null);
	
	else
		c.drawBitmap(burn,570-x, 671-y,null);
	}
	else
	{
		if(MainActivity.LAN==MainActivity.LAN_CN)
			
			c.drawBitmap(lose,592-x, 671-y,null);
			else
		c.drawBitmap(lose,553-x, 671-y,null);
	}
	
	  // With RUN_STATUS 0 the flame holds its current frame instead of cycling.
	  if(MainActivity.RUN_STATUS!=0)
	{
			if( i < 3)
				i=i+1;
			else i=0;
	}
	
}

}
