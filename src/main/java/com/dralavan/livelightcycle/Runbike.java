package com.dralavan.livelightcycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import java.io.IOException;
import java.io.InputStream;

/**
 * The riding bike: steps through its frames by MainActivity.iSpeedIndex, which Thread_Anim
 * advances at a pace set by the speed dial.
 */
public class Runbike extends View {

public Runbike(Context context) {
super(context);
}

Bitmap[] bike = {decodeFile(R.drawable.bike_1),decodeFile(R.drawable.bike_2),decodeFile(R.drawable.bike_3), decodeFile(R.drawable.bike_4)};

public Bitmap decodeFile(int filePath) {
BitmapFactory.Options opt=new BitmapFactory.Options();
opt.inPreferredConfig=Bitmap.Config.RGB_565;
opt.inPurgeable=true;
opt.inInputShareable=true;
       InputStream is = getResources().openRawResource(filePath);
       Bitmap b = BitmapFactory.decodeStream(is, null, opt);
       try {
           is.close();
       } catch (IOException e) {
       }
       return b;
}

@Override
public void onDraw(Canvas c) {

		if (MainActivity.iSpeedIndex >= bike.length) {
				MainActivity.iSpeedIndex = 0;
		}

		c.drawBitmap(bike[MainActivity.iSpeedIndex],0,0,null);

}

}
