/*
 * Shows one of four incline frames chosen by the static MainActivity.iIncIdx, drawn at the view's
 * top-left corner. The frames are decoded once when the view is built.
 */
package com.dralavan.livelightcycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import java.io.IOException;
import java.io.InputStream;

public class Incline extends View {

private final int x=390;
private final int y=220;

public Incline(Context context) {
super(context);

		
	}





/**
 * The field initializer runs after super(context), so getResources inside decodeFile already has a
 * context.
 */
Bitmap[] incline = {decodeFile(R.drawable.incline00_1),decodeFile(R.drawable.incline00_2),decodeFile(R.drawable.incline00_3), decodeFile(R.drawable.incline00_4)};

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

@Override
public void onDraw(Canvas c) {

		// Writing 0 back to the shared static index restarts the sequence, so an index of 4 shows
		// frame 0.
		if (MainActivity.iIncIdx >= incline.length) {
				MainActivity.iIncIdx = 0;
		}
		
		c.drawBitmap(incline[MainActivity.iIncIdx],0,0,null);              

}

}
