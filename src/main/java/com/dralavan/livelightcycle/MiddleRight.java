/*
 * Draws the middle-right readout panel the same way as MiddleLeft: the bar bitmap, then, chosen by
 * MainActivity.middleright_type, an icon, a caption, digit bitmaps for one of MainActivity's
 * static readings and a unit image. Each mode's bitmaps are decoded on that mode's first onDraw
 * and kept, guarded by one int flag per mode, while the digits, point, bar and resistance images
 * are loaded at construction. Readings, language and unit are read from MainActivity on every
 * draw, so a change shows only after a redraw. Move tests the bar pixel under a touch for
 * transparency; unlike the left panel, the workout time here never blinks.
 */
package com.dralavan.livelightcycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import java.io.IOException;
import java.io.InputStream;

public class MiddleRight extends View {
    private final int x = 940;
    private final int y = 265;
    /**
     * Only middleright_bar, point, resistance_icon and resistance_pa are set in the constructor;
     * the others stay null until their mode is first drawn.
     */
    Bitmap middleright_bar, time_icon, time_word, time_colon, speed_icon, point, speed_word, speed_kmh, speed_mph, distance_icon, distance_word, distance_km, distance_ml,
            resistance_icon, resistance_word, resistance_pa, pulse_icon, pulse_word, pulse_bpm, rpm_icon, rpm_word, watt_icon, watt_word;
    /**
     * Digit bitmaps indexed 0 to 9; this initializer runs after View's constructor, so decodeFile
     * can already reach resources.
     */
    Bitmap[] number = {decodeFile(R.drawable.middle_icon_number_0), decodeFile(R.drawable.middle_icon_number_1),
            decodeFile(R.drawable.middle_icon_number_2), decodeFile(R.drawable.middle_icon_number_3), decodeFile(R.drawable.middle_icon_number_4),
            decodeFile(R.drawable.middle_icon_number_5), decodeFile(R.drawable.middle_icon_number_6), decodeFile(R.drawable.middle_icon_number_7),
            decodeFile(R.drawable.middle_icon_number_8), decodeFile(R.drawable.middle_icon_number_9)};
    /**
     * Once-flags, one per mode, raised from 0 to 1 after that mode's first load and never lowered
     * in this class. RESISTANCE has no initializer but, as an int field, starts at 0 like the
     * rest.
     */
    private int SPEED = 0, RESISTANCE, WORKOUT = 0, DISTANCE = 0, CAL = 0, WATT = 0, RPM = 0, PULSE = 0;

    public MiddleRight(Context context) {
        super(context);
        point = decodeFile(R.drawable.middle_icon_number_speed);
        middleright_bar = decodeFile(R.drawable.middle_right);
        resistance_icon = decodeFile(R.drawable.resistance_icon);
        resistance_pa = decodeFile(R.drawable.incline_pa_center);
    }

    /**
     * True only when the alpha byte of the bar pixel at (X, Y) is 0; coordinates outside the
     * bitmap make getPixel throw IllegalArgumentException.
     */
    public boolean Move(int X, int Y) {
        boolean result = false;
        int touchX = X;
        int touchY = Y;
        int pixel = middleright_bar.getPixel(touchX, touchY);
        int transparent = pixel & 0xFF000000;
        if (transparent == 0) {
            result = true;
        }
        return result;
    }

    /**
     * Decodes a raw drawable as RGB_565 and closes the stream, ignoring a failed close; the result
     * is null when BitmapFactory cannot decode the data.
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

    @Override
    public void onDraw(Canvas c) {
        c.save();
        // The bar goes first at the origin; the offsets below lie further right than the left
        // panel's for the same elements, e.g. minute digits at 55 and 77 against 7 and 29.
        c.drawBitmap(middleright_bar, 0, 0, null);
        if (MainActivity.middleright_type == MainActivity.CONST_WORKOUT) {
            if (WORKOUT == 0) {
                time_icon = decodeFile(R.drawable.workouttime_icon);
                if (MainActivity.LAN == MainActivity.LAN_CN)
                    time_word = decodeFile(R.drawable.workouttime_chinese);
                else
                    time_word = decodeFile(R.drawable.workouttime);
                time_colon = decodeFile(R.drawable.middle_icon_number_workouttime_colon);
                WORKOUT++;
            }
            c.drawBitmap(time_icon, 52, 13, null);
            // The time is drawn on every frame as MM:SS using only the last two minute digits, so
            // 125 min 9 s shows 25:09; seconds must be below 100 for seconds / 10 to index
            // number[].
            c.drawBitmap(number[(int) MainActivity.minutes % 100 / 10], 55, 66, null);
            c.drawBitmap(number[(int) MainActivity.minutes % 10], 77, 66, null);
            c.drawBitmap(time_colon, 101, 66, null);
            c.drawBitmap(number[(int) MainActivity.seconds / 10], 108, 66, null);
            c.drawBitmap(number[(int) MainActivity.seconds % 10], 130, 66, null);
            if (MainActivity.LAN == MainActivity.LAN_CN)
                c.drawBitmap(time_word, 83, 111, null);
            else
                c.drawBitmap(time_word, 66, 113, null);
        } else if (MainActivity.middleright_type == MainActivity.CONST_SPEED) {
            // First speed frame: caption for the current language, icon and both unit images are
            // decoded together, so a later UNIT change needs no decoding.
            if (SPEED == 0) {
                if (MainActivity.LAN == MainActivity.LAN_CN)
                    speed_word = decodeFile(R.drawable.speed_chinese);
                else
                    speed_word = decodeFile(R.drawable.speed);
                speed_icon = decodeFile(R.drawable.speed_icon);
                speed_kmh = decodeFile(R.drawable.kmh);
                speed_mph = decodeFile(R.drawable.mph);
                SPEED++;
            }
            c.drawBitmap(speed_icon, 14, 13, null);
            if (MainActivity.LAN == MainActivity.LAN_CN)
                c.drawBitmap(speed_word, 101, 111, null);
            else
                c.drawBitmap(speed_word, 95, 113, null);
            // One-decimal speed: 85 shows 8.5 and 230 shows 23.0; the hundreds digit appears only
            // from 100, and Speed must stay within 0..999.
            if (MainActivity.Speed >= 100) {
                c.drawBitmap(number[MainActivity.Speed / 100], 57, 66, null);
            }
            c.drawBitmap(number[(MainActivity.Speed % 100) / 10], 79, 66, null);
            c.drawBitmap(point, 102, 66, null);
            c.drawBitmap(number[MainActivity.Speed % 10], 109, 66, null);
            if (MainActivity.UNIT == MainActivity.CONST_METRIC) {
                c.drawBitmap(speed_kmh, 135, 86, null);
            } else {
                c.drawBitmap(speed_mph, 135, 86, null);
            }

        } else if (MainActivity.middleright_type == MainActivity.CONST_DISTANCE) {
            if (DISTANCE == 0) {
                distance_icon = decodeFile(R.drawable.distance_middle_icon_right);
                if (MainActivity.LAN == MainActivity.LAN_CN)
                    distance_word = decodeFile(R.drawable.distance_chinese);
                else
                    distance_word = decodeFile(R.drawable.distance);
                distance_km = decodeFile(R.drawable.km);
                distance_ml = decodeFile(R.drawable.ml);
                DISTANCE++;
            }
            c.drawBitmap(distance_icon, 45, 15, null);
            if (MainActivity.LAN == MainActivity.LAN_CN)
                c.drawBitmap(distance_word, 101, 111, null);
            else
                c.drawBitmap(distance_word, 86, 111, null);
            // Distance is laid out in tenths like speed, but here the point is drawn at y 67
            // together with the digits.
            if (MainActivity.Distance >= 100) {
                c.drawBitmap(number[MainActivity.Distance / 100], 57, 67, null);
            }
            c.drawBitmap(number[(MainActivity.Distance % 100) / 10], 80, 67, null);
            c.drawBitmap(point, 103, 67, null);
            c.drawBitmap(number[MainActivity.Distance % 10], 110, 67, null);
            if (MainActivity.UNIT == MainActivity.CONST_METRIC) {
                c.drawBitmap(distance_km, 136, 86, null);
            } else {
                c.drawBitmap(distance_ml, 136, 86, null);
            }

        } else if (MainActivity.middleright_type == MainActivity.CONST_PULSE) {// PULSE
            // Unlike the left panel, pulse_icon and pulse_bpm are decoded here on first use, and
            // the icon comes from a different drawable.
            if (PULSE == 0) {
                pulse_icon = decodeFile(R.drawable.pulse_icon_center);
                if (MainActivity.LAN == MainActivity.LAN_CN)
                    pulse_word = decodeFile(R.drawable.pulse_chinese);
                else
                    pulse_word = decodeFile(R.drawable.pulse);
                pulse_bpm = decodeFile(R.drawable.pulse_bpm);
                PULSE++;
            }
            c.drawBitmap(pulse_icon, 54, 15, null);
            if (MainActivity.LAN == MainActivity.LAN_CN)
                c.drawBitmap(pulse_word, 101, 111, null);
            else
                c.drawBitmap(pulse_word, 100, 111, null);
            // Leading zeros are dropped: 72 draws 7 at 86 and 2 at 108, 5 draws only at 108; Pulse
            // must stay within 0..999.
            if (MainActivity.Pulse >= 100) {
                c.drawBitmap(number[MainActivity.Pulse / 100], 64, 67, null);
            }
            if (MainActivity.Pulse >= 10) {
                c.drawBitmap(number[(MainActivity.Pulse % 100) / 10], 86, 67, null);
            }
            c.drawBitmap(number[MainActivity.Pulse % 10], 108, 67, null);
            c.drawBitmap(pulse_bpm, 134, 86, null);
        } else if (MainActivity.middleright_type == MainActivity.CONST_RESISTANCE) {
            // Icon and unit image were decoded in the constructor, so only the caption is loaded
            // here.
            if (RESISTANCE == 0) {
                if (MainActivity.LAN == MainActivity.LAN_CN)
                    resistance_word = decodeFile(R.drawable.resistance_chinese);
                else
                    resistance_word = decodeFile(R.drawable.resistance);
                RESISTANCE++;
            }
            c.drawBitmap(resistance_icon, 56, 15, null);
            if (MainActivity.LAN == MainActivity.LAN_CN)
                c.drawBitmap(resistance_word, 101, 111, null);
            else
                c.drawBitmap(resistance_word, 80, 111, null);
            if (MainActivity.Resistance >= 100) {
                c.drawBitmap(number[MainActivity.Resistance / 100], 58, 67, null);
            }
            if (MainActivity.Resistance >= 10) {
                c.drawBitmap(number[(MainActivity.Resistance % 100) / 10], 80, 67, null);
            }
            c.drawBitmap(number[MainActivity.Resistance % 10], 102, 67, null);
            c.drawBitmap(resistance_pa, 128, 86, null);

        } else if (MainActivity.middleright_type == MainActivity.CONST_WATT) {
            if (WATT == 0) {
                watt_icon = decodeFile(R.drawable.watt_icon);
                if (MainActivity.LAN == MainActivity.LAN_CN)
                    watt_word = decodeFile(R.drawable.watt_chinese);
                else
                    watt_word = decodeFile(R.drawable.watt);
                WATT++;
            }
            c.drawBitmap(watt_icon, 57, 15, null);
            if (MainActivity.LAN == MainActivity.LAN_CN)
                c.drawBitmap(watt_word, 90, 111, null);
            else
                c.drawBitmap(watt_word, 95, 111, null);
            // Watt, like pulse, drops leading zeros and draws no unit image.
            if (MainActivity.Watt >= 100) {
                c.drawBitmap(number[MainActivity.Watt / 100], 64, 67, null);
            }
            if (MainActivity.Watt >= 10) {
                c.drawBitmap(number[(MainActivity.Watt % 100) / 10], 86, 67, null);
            }
            c.drawBitmap(number[MainActivity.Watt % 10], 108, 67, null);
        } else if (MainActivity.middleright_type == MainActivity.CONST_RPM) {// RPM
            // RPM has a single caption bitmap, used for every language.
            if (RPM == 0) {
                rpm_icon = decodeFile(R.drawable.rpm_icon);
                rpm_word = decodeFile(R.drawable.rpm);
                RPM++;
            }
            c.drawBitmap(rpm_icon, 59, 19, null);
            c.drawBitmap(rpm_word, 104, 113, null);
            if (MainActivity.Rpm >= 100) {
                c.drawBitmap(number[MainActivity.Rpm / 100], 64, 67, null);
            }
            if (MainActivity.Rpm >= 10) {
                c.drawBitmap(number[(MainActivity.Rpm % 100) / 10], 86, 67, null);
            }
            c.drawBitmap(number[MainActivity.Rpm % 10], 108, 67, null);
        }
        c.restore();
    }
}
