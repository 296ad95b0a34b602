package com.sysabex.common.features.modules;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * Checksums a bitmap's raw pixel bytes with CRC32 so frames can be compared as strings.
 */
public class CRCChecksumModule extends BaseVideoModule<String, Bitmap> {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public String doAction(Bitmap args) {

        CRC32 crc32 = new CRC32();
        // getByteCount needs API 12, which the TargetApi annotation covers; the buffer holds the
        // full pixel data.
        ByteBuffer buffer = ByteBuffer.allocate(args.getByteCount());
        args.copyPixelsToBuffer(buffer);
        crc32.update(buffer.array());

        // The unsigned CRC as a decimal string, from 0 up to 4294967295.
        return String.valueOf(crc32.getValue());
    }
}
