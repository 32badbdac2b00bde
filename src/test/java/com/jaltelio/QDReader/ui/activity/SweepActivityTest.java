/*
 * Robolectric test that grants the camera permission, silences the ringer and opens SweepActivity,
 * then feeds handleDecodeResult a QR result by hand instead of scanning one. It checks that the
 * started intent targets ShowBookActivity and carries a BookListItem whose bookId matches the
 * qdsource value of the scanned URL, and that the scanner is finishing.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jaltelio.QDReader.component.entity.BookListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** QR scan: a scanned book code opens that book's page and closes the scanner. */
@RunWith(RobolectricTestRunner.class)
public class SweepActivityTest {

    @Test
    public void scannedBookCodeOpensTheBook() {
        // The permission is granted before the activity is built, so it is already held when setup
        // runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        ActivityController<SweepActivity> controller = Robolectric.buildActivity(SweepActivity.class);
        // The phone is on silent, so the scanner only vibrates.
        ((AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        SweepActivity scanner = controller.setup().get();

        // The Result has no raw bytes and no result points, and null is passed as the second
        // argument, so only the decoded text and format reach the handler.
        scanner.handleDecodeResult(new Result("https://m.novel.example/book?qdsource=1004608738&from=qr", null, null,
                BarcodeFormat.QR_CODE), null);

        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ShowBookActivity.class.getName(), next.getComponent().getClassName());
        // The expected id is the qdsource value in the scanned URL.
        assertEquals(1004608738L, ((BookListItem) next.getParcelableExtra("ShowBookDetailItem")).bookId);
        assertTrue(scanner.isFinishing());
    }
}
