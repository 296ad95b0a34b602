package com.sysabex.common.features.modules;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Compares the first two bitmaps of the array pixel by pixel.
 */
public class CompareImagesBitmapModule extends ICompareModule<Bitmap> {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public Boolean doAction(Bitmap[] args) {

        // Fewer than two inputs counts as not equal.
        if (args == null || args.length < 2) {
            return false;
        }

        final Bitmap bitmap1 = args[0];

        final Bitmap bitmap2 = args[1];

        boolean isEqual = false;

        // A null or recycled bitmap also counts as not equal instead of being read.
        if (bitmap1 != null && !bitmap1.isRecycled() && bitmap2 != null && !bitmap2.isRecycled()) {
            isEqual = bitmap1.sameAs(bitmap2);
        }

        return isEqual;
    }
}
