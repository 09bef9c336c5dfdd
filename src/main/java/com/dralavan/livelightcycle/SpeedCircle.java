/*
 * Draws the speed dial bitmap and, over it, a green 14-pixel stroked arc on a 140-by-140 square
 * whose corner is at 30, 10. The Context must be a MainActivity.
 */
package com.dralavan.livelightcycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The speed dial: its face, and an arc that sweeps 270 degrees as MainActivity.SPEED_COUNT goes
 * from 0 to 70.
 */
public class SpeedCircle extends View {

Bitmap dial;
Paint arc=new Paint();
RectF ring=new RectF(30,10,170,150);

public SpeedCircle(Context context) {
super(context);
dial=((MainActivity) context).decodeFile(R.drawable.speed_dial);
arc.setColor(Color.rgb(0,230,120));
arc.setStyle(Paint.Style.STROKE);
arc.setStrokeWidth(14);
arc.setAntiAlias(true);
}

@Override
public void onDraw(Canvas c) {

		c.drawBitmap(dial,0,0,null);
		// The sweep multiplies before the integer division: SPEED_COUNT 35 gives 9450 / 70 = 135
		// degrees, and 1 gives 3. The arc therefore grows in whole-degree steps from its start at
		// 135 degrees.
		c.drawArc(ring,135,MainActivity.SPEED_COUNT*270/70,false,arc);

}

}
