/*
 * Draws one status banner per redraw, chosen from static state in MainActivity: a blinking pause
 * image, the IWM image, the quick-start image, one of eight program images P1 to P8, or the
 * change-programs button. Each image is decoded by decodeFile the first time its branch runs, and
 * an int flag set to 1 afterwards stops it from being decoded again. The shared hide counter
 * drives blinking by moving one phase per onDraw call.
 */
package com.dralavan.livelightcycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import java.io.IOException;
import java.io.InputStream;

public class MODE extends View {

	/**
	 * Draw offsets subtracted from every position; with x at 0 and y at 644 the -y + 644 terms
	 * cancel, so -x + 60, -y + 644 + 23 lands at (60, 23).
	 */
	private int x = 0;
	private int y = 644;

	// Bitmap
	
	Bitmap PRA_B , IWM_B,QUICK;
	/**
	 * Each program image stays null until its MODE branch first runs.
	 */
	Bitmap P1_c,P2_c,P3_c,P4_c,P5_c,P6_c,P7_c,P8_c;
	Bitmap PAUSE,PAUSE_DARK;

	// Bitmap (LOAD 只讀一次)

	int IWM = 0;
	/**
	 * Load flags: 0 means the bitmap is not decoded yet, and 1 means it is reused. LAN is read
	 * only at that first decode, so a later language change keeps the image already loaded.
	 */
	int PRA = 0;
	/**
	 * Blink phase shared by the pause and program branches: even means the bright or visible
	 * frame, odd the dark or hidden one. It wraps to 0 only on an odd step once it reaches 100,
	 * and both 100 and 0 are even, so the alternation never skips a phase.
	 */
	int hide = 0;
	int p1 = 0;
	int p2 = 0;
	int p3 = 0;
	int p4 = 0;
	int p5 = 0;
	int p6 = 0;
	int p7 = 0;
	int p8 = 0;
	int quick = 0;
	int pause = 0;

	public MODE(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		
		canvas.save();
		

		// Order matters: a pause overrides IWM app mode, which overrides the MODE checks. The
		// final fallback is reached only when none of these match.
		if (MainActivity.RUN_STATUS == MainActivity.CONST_PAUSE) {
			canvas.restore();
			if (pause == 0) {
				
				// Both pause bitmaps are decoded together under the single pause flag.
				if(MainActivity.LAN == MainActivity.LAN_CN){
					PAUSE = decodeFile(R.drawable.pause_chinese_2);
					PAUSE_DARK = decodeFile(R.drawable.pause_chinese_dark);
				}else{
					PAUSE = decodeFile(R.drawable.pause);
					PAUSE_DARK = decodeFile(R.drawable.pause_dark);
				}
				pause++;
			}
			// Example: hide 99 is odd, so it becomes 100, wraps to 0 and the dark image is drawn;
			// on the next frame 0 is even and the bright image is drawn.
			if(hide%2 == 0){
				canvas.drawBitmap(PAUSE, -x + 60, -y+ 644 +23, null);
				hide++;
			}else{
				hide++;
				if(hide>=100){
					hide = 0;
				}
				canvas.drawBitmap(PAUSE_DARK, -x + 60, -y+ 644 +23, null);
			}
		
		} else if ( MainActivity.btnMode == MainActivity.CONST_IWMAPP) {
			if (IWM == 0) {
				IWM_B = decodeFile(R.drawable.iwm);

				IWM++;
			}
			canvas.drawBitmap(IWM_B, -x + 101, -y + 644 +8, null);
		} else if ((MainActivity.MODE == MainActivity.CONST_PRA) & (MainActivity.RUN_STATUS == MainActivity.CONST_RUN)) {
			
				canvas.restore();
			
				if (quick == 0) {
					
					if(MainActivity.LAN == MainActivity.LAN_CN){
						QUICK = decodeFile(R.drawable.quickstart_chinese);
					}else{
						QUICK = decodeFile(R.drawable.quickstart);
					}
					
					quick++;
				}
				
				canvas.drawBitmap(QUICK, -x + 60, -y + 644 +23, null);
			
			
			
		} else if (MainActivity.MODE == MainActivity.CONST_P1) {
			if (p1 == 0) {
				// Resetting the phase on first load makes the blink start on a visible frame.
				hide = 0;
				P1_c = decodeFile(R.drawable.p1);
				p1++;
			}
			Log.v("ABC","P1");
			// When lflash is 16 the image is drawn on even hide and skipped on odd. Any other
			// lflash value draws it on every frame. The ABC log tag records which case ran.
			if((MainActivity.lflash == 16)&(hide%2==0)){
				hide++;
				canvas.drawBitmap(P1_c, -x + 50, -y + 644 +1, null);
				Log.v("ABC","show");
			}else if((MainActivity.lflash == 16)&(hide%2!=0)){
				hide++;
				Log.v("ABC","hide");
				if(hide>=100){
					hide = 0;
				}
			}else if(MainActivity.lflash != 16){
				
				canvas.drawBitmap(P1_c, -x + 50, -y + 644 +1, null);
				Log.v("ABC","always show");
			}

			
		} else if (MainActivity.MODE == MainActivity.CONST_P2) {
			// P2 to P8 follow the P1 pattern, each with its own image and flag. Once an image is
			// loaded, switching back to it does not reset hide, so the blink continues from the
			// current phase.
			if (p2 == 0) {
				hide = 0;
				P2_c = decodeFile(R.drawable.p2);
				p2++;
			}
			if((MainActivity.lflash == 16)&(hide%2==0)){
				hide++;
				canvas.drawBitmap(P2_c, -x + 50, -y + 644 +1, null);
			}else if((MainActivity.lflash == 16)&(hide%2!=0)){
				hide++;
				if(hide>=100){
					hide = 0;
				}
			}else if(MainActivity.lflash != 16){
				
				canvas.drawBitmap(P2_c, -x + 50, -y + 644 +1, null);
			}

		} else if (MainActivity.MODE == MainActivity.CONST_P3) {
			if (p3 == 0) {
				hide = 0;
				P3_c = decodeFile(R.drawable.p3);
				p3++;
			}
			if((MainActivity.lflash == 16)&(hide%2==0)){
				hide++;
				canvas.drawBitmap(P3_c, -x + 50, -y + 644 +1, null);
			}else if((MainActivity.lflash == 16)&(hide%2!=0)){
				hide++;
				if(hide>=100){
					hide = 0;
				}
			}else if(MainActivity.lflash != 16){
				
				canvas.drawBitmap(P3_c, -x + 50, -y + 644 +1, null);
			}
		} else if (MainActivity.MODE == MainActivity.CONST_P4) {
			if (p4 == 0) {
				hide = 0;
				P4_c = decodeFile(R.drawable.p4);
				p4++;
			}
			if((MainActivity.lflash == 16)&(hide%2==0)){
				hide++;
				canvas.drawBitmap(P4_c, -x + 50, -y + 644 +1, null);
			}else if((MainActivity.lflash == 16)&(hide%2!=0)){
				hide++;
				if(hide>=100){
					hide = 0;
				}
			}else if(MainActivity.lflash != 16){
				
				canvas.drawBitmap(P4_c, -x + 50, -y + 644 +1, null);
			}
			canvas.restore();

		} else if (MainActivity.MODE == MainActivity.CONST_P5) {
			if (p5 == 0) {
				hide = 0;
				P5_c = decodeFile(R.drawable.p5);
				p5++;
			}
			
			if((MainActivity.lflash == 16)&(hide%2==0)){
				hide++;
				canvas.drawBitmap(P5_c, -x + 50, -y + 644 +1, null);
			}else if((MainActivity.lflash == 16)&(hide%2!=0)){
				hide++;
				if(hide>=100){
					hide = 0;
				}
			}else{
				
				canvas.drawBitmap(P5_c, -x + 50, -y + 644 +1, null);
			}
			
		} else if (MainActivity.MODE == MainActivity.CONST_P6) {
			if (p6 == 0) {
				hide = 0;
				P6_c = decodeFile(R.drawable.p6);
				p6++;
			}

			if((MainActivity.lflash == 16)&(hide%2==0)){
				hide++;
				canvas.drawBitmap(P6_c, -x + 50, -y + 644 +1, null);
			}else if((MainActivity.lflash == 16)&(hide%2!=0)){
				hide++;
				if(hide>=100){
					hide = 0;
				}
			}else{
			
				canvas.drawBitmap(P6_c, -x + 50, -y + 644 +1, null);
			}
			
		} else if (MainActivity.MODE == MainActivity.CONST_P7) {
			if (p7 == 0) {
				hide = 0;
				P7_c = decodeFile(R.drawable.p7);
				p7++;
			}

			if((MainActivity.lflash == 16)&(hide%2==0)){
				hide++;
				canvas.drawBitmap(P7_c, -x + 50, -y + 644 +1, null);
			}else if((MainActivity.lflash == 16)&(hide%2!=0)){
				hide++;
				if(hide>=100){
					hide = 0;
				}
			}else{
			
				canvas.drawBitmap(P7_c, -x + 50, -y + 644 +1, null);
			}
			
		} else if (MainActivity.MODE == MainActivity.CONST_P8) {
			if (p8 == 0) {
				hide = 0;
				P8_c = decodeFile(R.drawable.p8);
				p8++;
			}

			if((MainActivity.lflash == 16)&(hide%2==0)){
				hide++;
				canvas.drawBitmap(P8_c, -x + 50, -y + 644 +1, null);
			}else if((MainActivity.lflash == 16)&(hide%2!=0)){
				hide++;
				if(hide>=100){
					hide = 0;
				}
			}else{
			
				canvas.drawBitmap(P8_c, -x + 50, -y + 644 +1, null);
			}
			
		} else if ((MainActivity.btnMode == MainActivity.CONST_PRA) & (MainActivity.RUN_STATUS == 0)) {
			if (PRA == 0) {
				
				if(MainActivity.LAN == MainActivity.LAN_CN){
					PRA_B = decodeFile(R.drawable.change_programs_button_chinese);
				}else{
					PRA_B = decodeFile(R.drawable.change_programs_button);
				}

				PRA++;
			}
			canvas.drawBitmap(PRA_B, -x + 50, -y + 644 +1 , null);
			
		}
	}

	/**
	 * Decodes a drawable through a raw stream as RGB_565, which uses 16 bits per pixel and has no
	 * alpha. The stream is closed and any close failure is ignored. BitmapFactory returns null if
	 * the data cannot be decoded.
	 */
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
}
