/*
 * Classifies touch input for page turning: it compares two floats, finds which third of the screen
 * a tap falls in, reads the direction of a drag and tells whether a tap came within 500 ms of the
 * last accepted one. Zone codes are 3 for the center cell, 2 and 1 for the other areas, and 0 when
 * no rule applies. In both zone mappers, single-hand mode from the user settings turns every tap
 * that would give 1 into 2.
 */
package com.jaltelio.QDReader.readerengine.util;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;

public class TouchZoneHelper {

    /**
     * Static, so every caller shares one timestamp: the time of the last tap not counted as rapid.
     */
    private static long lastTapTime = 0;

    public TouchZoneHelper() {
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Returns 2 when a is greater, 1 when it is smaller, and 0 when they are equal or either one
     * is NaN.
     */
    public static int compare(float a, float b) {
        return a > b ? 2 : (a < b ? 1 : 0);
    }

    public static int compareWithThreshold(float a, float b) {
        // Uses the opposite codes from compare: 1 when a exceeds b by more than 5, 2 when b
        // exceeds a by more than 5, else 0. For example, (10, 4) gives 1 and (10, 7) gives 0.
        return a - b > 5.0f ? 1 : (b - a > 5.0f ? 2 : 0);
    }

    public static int getTapZone(float x, float y, int screenWidth, int screenHeight) {
        int result = 0;
        boolean singleHand = QDReaderUserSetting.getInstance().getSingleHandMode() == 1;

        // Thirds use integer division, so width 1080 gives bounds 360 and 720; the tests are
        // strict, so a tap at exactly x = 360 outside single-hand mode matches no branch and
        // returns 0.
        if (x > screenWidth / 3 && x < screenWidth / 3 * 2 && y > screenHeight / 3 && y < screenHeight / 3 * 2) {
            result = 3;
        } else if (x > screenWidth / 3 * 2) {
            result = 2;
        } else if (x > screenWidth / 3 && y > screenHeight / 3 * 2) {
            result = 2;
        } else if (singleHand) {
            result = 2;
        } else if (x < screenWidth / 3) {
            result = 1;
        } else if (x > screenWidth / 3 && x < screenWidth / 3 * 2 && y < screenHeight / 3) {
            result = 1;
        }
        return result;
    }

    public static int getVerticalTapZone(float x, float y, int screenWidth, int screenHeight) {
        int result = 1;
        boolean singleHand = QDReaderUserSetting.getInstance().getSingleHandMode() == 1;

        if (x > screenWidth / 3 && x < screenWidth / 3 * 2 && y > screenHeight / 3 && y < screenHeight / 3 * 2) {
            result = 3;
        } else if (y > screenHeight / 3) {
            // below the top third
            result = 2;
        } else if (y < screenHeight / 3) {
            // top area - single hand maps to 2
            result = singleHand ? 2 : 1;
        } else {
            // exactly on the top-third boundary
            result = 0;
        }

        return result;
    }

    public static int getSwipeDirection(float x, float y, float startX, float startY, int screenWidth) {
        int direction = 0;

        // Right drags need more than 20 and left drags more than 10; the right test runs first, so
        // a drag of +25 gives 2 even inside the right third.
        if (x - startX > 20.0f) {
            // moved right by more than 20
            direction = 2;
        } else if (startX - x > 10.0f || (x > screenWidth * 2 / 3 && Math.abs(y - startY) > 10.0f)) {
            // moved left by more than 10, or vertical drag in the right third
            direction = 1;
        }

        return direction;
    }

    /**
     * Rapid taps do not reset the timer, so taps 300 ms apart alternate false, true, false. The
     * first call returns false because lastTapTime starts at 0.
     */
    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        boolean isRapid = (now - lastTapTime) < 500L;
        if (!isRapid) {
            lastTapTime = now;
        }
        return isRapid;
    }
}
