/*
 * Draws one readout panel: the bar bitmap as background, then, chosen by
 * MainActivity.middleleft_type, an icon, a caption, digit bitmaps built from one of MainActivity's
 * static readings, and a unit image. Each mode decodes its own bitmaps on its first onDraw and
 * keeps them in fields, with one int per mode recording that the load happened, while the digits,
 * bar, point and pulse images are loaded at construction. onDraw reads the mode, language, unit
 * and values from MainActivity's static fields on every call, so a change shows only after the
 * view is redrawn. Move lets a caller test whether a touch falls on a transparent pixel of the
 * bar.
 */
package com.dralavan.livelightcycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import java.io.IOException;
import java.io.InputStream;

public class MiddleLeft extends View {
    private final int x = 166;
    private final int y = 265;
    /**
     * Mode bitmaps stay null until their mode is first drawn; only middleleft_bar, point,
     * pulse_icon and pulse_bpm are set in the constructor.
     */
    Bitmap middleleft_bar, time_icon, time_word, time_colon, speed_icon, point, speed_word, speed_kmh, speed_mph, distance_icon, distance_word, distance_km, distance_ml,
            resistance_icon, resistance_word, resistance_pa, pulse_icon, pulse_word, pulse_bpm, rpm_icon, rpm_word, watt_icon, watt_word;
    /**
     * Digit bitmaps indexed by digit value 0 to 9. This initializer runs after View's constructor
     * has returned, so getResources() inside decodeFile already has a context; any value outside
     * 0..9 used as an index throws ArrayIndexOutOfBoundsException.
     */
    Bitmap[] number = {decodeFile(R.drawable.middle_icon_number_0), decodeFile(R.drawable.middle_icon_number_1),
            decodeFile(R.drawable.middle_icon_number_2), decodeFile(R.drawable.middle_icon_number_3), decodeFile(R.drawable.middle_icon_number_4),
            decodeFile(R.drawable.middle_icon_number_5), decodeFile(R.drawable.middle_icon_number_6), decodeFile(R.drawable.middle_icon_number_7),
            decodeFile(R.drawable.middle_icon_number_8), decodeFile(R.drawable.middle_icon_number_9)};
    /**
     * SPEED, RESISTANCE, WORKOUT, DISTANCE, WATT, RPM and PULSE act as once-flags: a mode decodes
     * its bitmaps while its flag is 0, then raises it to 1, and nothing in this class lowers it
     * again, so a caption decoded under one language is reused on later frames. hide counts frames
     * for the blinking workout time.
     */
    private int SPEED = 0, RESISTANCE = 0, WORKOUT = 0, DISTANCE = 0, CAL = 0, WATT = 0, RPM = 0, hide = 0, PULSE = 0;

    public MiddleLeft(Context context) {
        super(context);
        middleleft_bar = decodeFile(R.drawable.middle_left);
        point = decodeFile(R.drawable.middle_icon_number_speed);


        pulse_icon = decodeFile(R.drawable.pulse_icon);
        pulse_bpm = decodeFile(R.drawable.pulse_bpm);
    }

    /**
     * Returns true only when the bar pixel at (X, Y) has a zero alpha byte, that is, is fully
     * transparent: 0x00FFFFFF masks to 0 and gives true, 0xFF202020 gives false. X and Y are
     * bitmap coordinates and must lie inside middleleft_bar, since Bitmap.getPixel throws
     * IllegalArgumentException otherwise.
     */
    public boolean Move(int X, int Y) {
        boolean result = false;
        int touchX = X;
        int touchY = Y;
        int pixel = middleleft_bar.getPixel(touchX, touchY);
        int transparent = pixel & 0xFF000000;
        if (transparent == 0) {
            result = true;
        }
        return result;
    }

    /**
     * Decodes a raw drawable resource into an RGB_565 bitmap, two bytes per pixel, then closes the
     * stream; a failed close is ignored. BitmapFactory returns null when the data cannot be
     * decoded, and that null is returned as is.
     */
    public Bitmap decodeFile(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // inPurgeable and inInputShareable are only honoured by older Android releases; newer ones
        // ignore both flags.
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
        // save and restore bracket the whole drawing so the canvas state seen by the caller is the
        // same afterwards.
        c.save();
        // The bar goes down first at the view origin, so each icon, digit and caption below is
        // painted over it; all later offsets are relative to this bar.
        c.drawBitmap(middleleft_bar, 0, 0, null);
        if (MainActivity.middleleft_type == MainActivity.CONST_WORKOUT) {
            // First workout frame: decode the icon, the caption for the current language and the
            // colon, then raise the flag so later frames reuse them.
            if (WORKOUT == 0) {
                time_icon = decodeFile(R.drawable.workouttime_icon);
                if (MainActivity.LAN == MainActivity.LAN_CN)
                    time_word = decodeFile(R.drawable.workouttime_chinese);
                else
                    time_word = decodeFile(R.drawable.workouttime);
                time_colon = decodeFile(R.drawable.middle_icon_number_workouttime_colon);
                WORKOUT++;
            }
            c.drawBitmap(time_icon, 76, 13, null);
            // With lflash at 1 the time blinks: a frame with even hide draws no digits and
            // advances hide, the following odd frame draws them and advances again. The wrap
            // happens only here: odd 99 becomes 100, the next even frame makes it 101 and resets
            // it to 0, so at that point two frames in a row are hidden.
            if (MainActivity.lflash == 1 && (hide % 2) == 0) {
                hide++;
                if (hide >= 100) {
                    hide = 0;
                }
            } else if (MainActivity.lflash == 1 && (hide % 2) != 0) {
                hide++;
                // Only the last two minute digits are shown, so
                // 125 minutes draws "25". seconds must be below 100 for its tens digit to index
                // number[]. For example, 7 min 5 s shows "07:05".
                c.drawBitmap(number[(int) MainActivity.minutes % 100 / 10], 7, 66, null);
                c.drawBitmap(number[(int) MainActivity.minutes % 10], 29, 66, null);
                c.drawBitmap(time_colon, 53, 66, null);
                c.drawBitmap(number[(int) MainActivity.seconds / 10], 60, 66, null);
                c.drawBitmap(number[(int) MainActivity.seconds % 10], 82, 66, null);
            } else if (MainActivity.lflash != 1) {
                // Without blinking, the time is drawn on every frame at the same positions as the
                // visible blink frame.
                c.drawBitmap(number[(int) MainActivity.minutes % 100 / 10], 7, 66, null);
                c.drawBitmap(number[(int) MainActivity.minutes % 10], 29, 66, null);
                c.drawBitmap(time_colon, 53, 66, null);
                c.drawBitmap(number[(int) MainActivity.seconds / 10], 60, 66, null);
                c.drawBitmap(number[(int) MainActivity.seconds % 10], 82, 66, null);
            }
            // The caption's offset follows the current language.
            if (MainActivity.LAN == MainActivity.LAN_CN) {
                c.drawBitmap(time_word, 15, 111, null);
            } else {
                c.drawBitmap(time_word, 0, 113, null);
            }

        } else if (MainActivity.middleleft_type == MainActivity.CONST_SPEED) {
            // First speed frame: caption for the current language, icon and both unit images are
            // decoded together, so switching UNIT later needs no further decoding.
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
            c.drawBitmap(speed_icon, 21, 13, null);
            if (MainActivity.LAN == MainActivity.LAN_CN)
                c.drawBitmap(speed_word, 34, 111, null);
            else
                c.drawBitmap(speed_word, 26, 113, null);
            // Speed is shown with one decimal: the point sits between the tens and units digit, so
            // 123 shows 12.3 and 7 shows 0.7, since the tens digit is always drawn. The hundreds
            // digit appears only from 100 up, and Speed must stay within 0..999 for every index to
            // fall inside number[].
            if (MainActivity.Speed >= 100) {
                c.drawBitmap(number[MainActivity.Speed / 100], 6, 66, null);
            }
            c.drawBitmap(number[(MainActivity.Speed % 100) / 10], 28, 66, null);
            c.drawBitmap(point, 51, 66, null);
            c.drawBitmap(number[MainActivity.Speed % 10], 58, 66, null);
            // Any UNIT other than CONST_METRIC shows the mph image.
            if (MainActivity.UNIT == MainActivity.CONST_METRIC) {
                c.drawBitmap(speed_kmh, 84, 86, null);
            } else {
                c.drawBitmap(speed_mph, 84, 86, null);
            }

        } else if (MainActivity.middleleft_type == MainActivity.CONST_DISTANCE) {
            if (DISTANCE == 0) {
                distance_icon = decodeFile(R.drawable.distance_middle_icon_left);
                if (MainActivity.LAN == MainActivity.LAN_CN)
                    distance_word = decodeFile(R.drawable.distance_chinese);
                else
                    distance_word = decodeFile(R.drawable.distance);
                distance_km = decodeFile(R.drawable.km);
                distance_ml = decodeFile(R.drawable.ml);
                DISTANCE++;
            }
            c.drawBitmap(distance_icon, 61, 15, null);
            if (MainActivity.LAN == MainActivity.LAN_CN)
                c.drawBitmap(distance_word, 34, 111, null);
            else
                c.drawBitmap(distance_word, 16, 111, null);
            // Distance uses the same one-decimal layout as speed, so 45 shows 4.5; it must also
            // stay within 0..999, as 1234 would index number[12].
            if (MainActivity.Distance >= 100) {
                c.drawBitmap(number[MainActivity.Distance / 100], 9, 67, null);
            }
            c.drawBitmap(number[(MainActivity.Distance % 100) / 10], 32, 67, null);
            c.drawBitmap(point, 55, 66, null);
            c.drawBitmap(number[MainActivity.Distance % 10], 62, 67, null);
            if (MainActivity.UNIT == MainActivity.CONST_METRIC) {
                c.drawBitmap(distance_km, 88, 86, null);
            } else {
                c.drawBitmap(distance_ml, 88, 86, null);
            }

        } else if (MainActivity.middleleft_type == MainActivity.CONST_PULSE) {
            // pulse_icon and pulse_bpm are already loaded in the constructor, so only the word is
            // decoded here.
            if (PULSE == 0) {
                if (MainActivity.LAN == MainActivity.LAN_CN)
                    pulse_word = decodeFile(R.drawable.pulse_chinese);
                else
                    pulse_word = decodeFile(R.drawable.pulse);
                PULSE++;
            }
            c.drawBitmap(pulse_icon, 76, 15, null);
            if (MainActivity.LAN == MainActivity.LAN_CN)
                c.drawBitmap(pulse_word, 34, 111, null);
            else
                c.drawBitmap(pulse_word, 33, 111, null);
            // Pulse is a whole number with leading zeros dropped and digits at fixed x, so the
            // units digit always sits at x 59: 72 draws 7 at 37 and 2 at 59, and 5 draws only at
            // 59. Values from 1000 up overflow number[] through Pulse / 100.
            if (MainActivity.Pulse >= 100) {
                c.drawBitmap(number[MainActivity.Pulse / 100], 15, 67, null);
            }
            if (MainActivity.Pulse >= 10) {
                c.drawBitmap(number[(MainActivity.Pulse % 100) / 10], 37, 67, null);
            }
            c.drawBitmap(number[MainActivity.Pulse % 10], 59, 67, null);
            c.drawBitmap(pulse_bpm, 85, 86, null);
        } else if (MainActivity.middleleft_type == MainActivity.CONST_RESISTANCE) {
            if (RESISTANCE == 0) {
                resistance_icon = decodeFile(R.drawable.resistance_icon);
                if (MainActivity.LAN == MainActivity.LAN_CN)
                    resistance_word = decodeFile(R.drawable.resistance_chinese);
                else
                    resistance_word = decodeFile(R.drawable.resistance);
                resistance_pa = decodeFile(R.drawable.incline_pa_center);
                RESISTANCE++;
            }
            c.drawBitmap(resistance_icon, 66, 15, null);
            if (MainActivity.LAN == MainActivity.LAN_CN)
                c.drawBitmap(resistance_word, 34, 111, null);
            else
                c.drawBitmap(resistance_word, 11, 111, null);
            // Resistance follows the pulse digit scheme with its own offsets, ending with the unit
            // image at x 78.
            if (MainActivity.Resistance >= 100) {
                c.drawBitmap(number[MainActivity.Resistance / 100], 8, 67, null);
            }
            if (MainActivity.Resistance >= 10) {
                c.drawBitmap(number[(MainActivity.Resistance % 100) / 10], 30, 67, null);
            }
            c.drawBitmap(number[MainActivity.Resistance % 10], 52, 67, null);
            c.drawBitmap(resistance_pa, 78, 86, null);

        } else if (MainActivity.middleleft_type == MainActivity.CONST_WATT) {
            if (WATT == 0) {
                watt_icon = decodeFile(R.drawable.watt_icon);
                if (MainActivity.LAN == MainActivity.LAN_CN)
                    watt_word = decodeFile(R.drawable.watt_chinese);
                else
                    watt_word = decodeFile(R.drawable.watt);
                WATT++;
            }
            c.drawBitmap(watt_icon, 73, 20, null);
            if (MainActivity.LAN == MainActivity.LAN_CN)
                c.drawBitmap(watt_word, 12, 111, null);
            else
                c.drawBitmap(watt_word, 30, 111, null);
            // Watt uses the pulse digit positions and draws no unit image.
            if (MainActivity.Watt >= 100) {
                c.drawBitmap(number[MainActivity.Watt / 100], 15, 67, null);
            }
            if (MainActivity.Watt >= 10) {
                c.drawBitmap(number[(MainActivity.Watt % 100) / 10], 37, 67, null);
            }
            c.drawBitmap(number[MainActivity.Watt % 10], 59, 67, null);
        } else if (MainActivity.middleleft_type == MainActivity.CONST_RPM) {// RPM
            // RPM has a single caption bitmap, so no language check is made for it.
            if (RPM == 0) {
                rpm_icon = decodeFile(R.drawable.rpm_icon);
                rpm_word = decodeFile(R.drawable.rpm);
                RPM++;
            }
            c.drawBitmap(rpm_icon, 81, 19, null);
            c.drawBitmap(rpm_word, 35, 113, null);
            if (MainActivity.Rpm >= 100) {
                c.drawBitmap(number[MainActivity.Rpm / 100], 15, 67, null);
            }
            if (MainActivity.Rpm >= 10) {
                c.drawBitmap(number[(MainActivity.Rpm % 100) / 10], 37, 67, null);
            }
            c.drawBitmap(number[MainActivity.Rpm % 10], 59, 67, null);
        }

        c.restore();
    }
}
