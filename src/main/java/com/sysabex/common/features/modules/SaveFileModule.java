package com.sysabex.common.features.modules;

import android.graphics.Bitmap;
import android.os.Environment;

import com.sysabex.common.Const;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as PNG into the public DCIM "ut-video" folder and returns its absolute path, or
 * null on failure.
 */
public class SaveFileModule extends BaseVideoModule<String, Bitmap> {

    private final String DEFAULT_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + Const.VIDEO_FOLDER_NAME;
    private final String DEFAULT_IMAGE_TYPE = ".png";

    @Override
    public String doAction(Bitmap args) {

        final File savedDir = new File(DEFAULT_DIR);
        if (!savedDir.exists()) {
            // The mkdirs result is ignored, so a folder that cannot be made shows up as a
            // FileNotFoundException below.
            savedDir.mkdirs();
        }

        // Named by current time in milliseconds, so two saves in the same millisecond share one
        // file.
        final File file = new File(DEFAULT_DIR, String.valueOf(System.currentTimeMillis()).concat(DEFAULT_IMAGE_TYPE));
        try {
            final FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 does not change the output.
            args.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
