/*
 * Draws one of four bike frames, picked by the shared static MainActivity.iSpeedIndex. The
 * constructor needs its Context to be a MainActivity, because it loads the frames through that
 * activity's decodeFile.
 */
package com.dralavan.livelightcycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The riding bike: steps through its frames by MainActivity.iSpeedIndex, which Thread_Anim
 * advances at a pace set by the speed dial.
 */
public class Runbike extends View {

Bitmap[] bike;

public Runbike(Context context) {
super(context);
MainActivity app=(MainActivity) context;
bike=new Bitmap[]{app.decodeFile(R.drawable.bike_1),app.decodeFile(R.drawable.bike_2),app.decodeFile(R.drawable.bike_3),app.decodeFile(R.drawable.bike_4)};
}

@Override
public void onDraw(Canvas c) {

		// An index of 4 or more is written back as 0, so the animation loops to the first frame.
		// RefreshTest sets 4 and expects 0 after a draw.
		if (MainActivity.iSpeedIndex >= bike.length) {
				MainActivity.iSpeedIndex = 0;
		}

		c.drawBitmap(bike[MainActivity.iSpeedIndex],0,0,null);

}

}
