package com.sysabex.common.features.modules;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The modules that tell whether a video frame changed.
 */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {

    @Test
    public void bitmapsAreEqualOnlyWhenBothAreThereWithTheSamePixels() {
        CompareImagesBitmapModule compare = new CompareImagesBitmapModule();
        Bitmap blue = filled(Color.BLUE);

        assertTrue(compare.doAction(new Bitmap[]{blue, filled(Color.BLUE)}));
        assertFalse(compare.doAction(new Bitmap[]{blue, filled(Color.RED)}));
        // A missing bitmap, a one-element array or a recycled bitmap all count as different
        // instead of throwing.
        assertFalse(compare.doAction(new Bitmap[]{null, blue}));
        assertFalse(compare.doAction(new Bitmap[]{blue}));
        Bitmap recycled = filled(Color.BLUE);
        recycled.recycle();
        assertFalse(compare.doAction(new Bitmap[]{blue, recycled}));
    }

    @Test
    public void checksumsAreComparedAsText() {
        CompareImagesChecksumModule compare = new CompareImagesChecksumModule();

        assertTrue(compare.doAction(new String[]{"42", "42"}));
        assertFalse(compare.doAction(new String[]{"42", "43"}));
        // Unlike the bitmap module, two nulls count as equal here.
        assertTrue(compare.doAction(new String[]{null, null}));
        // A single checksum never counts as equal.
        assertFalse(compare.doAction(new String[]{"42"}));
    }

    @Test
    public void theChecksumFollowsThePixels() {
        CRCChecksumModule checksum = new CRCChecksumModule();

        // Separate bitmaps with the same pixels give the same checksum.
        assertEquals(checksum.doAction(filled(Color.BLUE)), checksum.doAction(filled(Color.BLUE)));
        assertNotEquals(checksum.doAction(filled(Color.BLUE)), checksum.doAction(filled(Color.RED)));
    }

    private static Bitmap filled(int color) {
        // Every bitmap is 8x8 ARGB_8888, so only the fill colour differs between them.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
