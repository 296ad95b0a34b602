/*
 * Captures the current screen synchronously as one Bitmap. takeScreenshot brackets the work with
 * GLRenderWrapper.initSnapshots and clearSnapshots, fetches the most recent window decor views
 * through ViewHelper, and renders each one. Windows containing a SurfaceView go through a root
 * screencap shell command that writes a temp file in the folder set by setFolderPath. WebViews go
 * through capturePicture. Other views are drawn into a new ARGB_8888 bitmap with any GL snapshots
 * painted on top. The first non-null window bitmap becomes the base, and later ones are drawn onto
 * it at their on-screen positions.
 */
package com.sysabex.sdk.utility.screenshot;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.sysabex.common.utils.ViewHelper;
import com.sysabex.sdk.utility.GLRenderWrapper;
import com.sysabex.sdk.utility.Snapshot;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

public abstract class BaseScreenShotProvider implements IScreenshotProvider
{
    protected final String TAG = getClass().getSimpleName();

    private final ViewHelper mViewFetcher = new ViewHelper();

    private String mFolderPath;

    @Override
    public Bitmap takeScreenshot()
    {
        Bitmap bitmapResult = null;

        // GL snapshots are collected for this capture so drawGlBitmaps can paint them, and they
        // are cleared once the bitmap is built.
        GLRenderWrapper.initSnapshots();

        View[] decorViews = getScreenShotViews();

        // A null or empty view array yields a null result, but the snapshot clear below still
        // runs.
        if(decorViews != null && decorViews.length > 0)
        {
            bitmapResult = getBitmapFromViews( decorViews );
        }

        GLRenderWrapper.clearSnapshots();

        return bitmapResult;
    }

    private View[] getScreenShotViews()
    {
        return mViewFetcher.getRecentDecorViews( mViewFetcher.getWindowDecorViews() );
    }

    /**
     * Mutates and returns the first non-null window bitmap. For example, a full-screen window A
     * followed by a dialog B at screen (100, 400) gives A with B drawn at x=100, y=400. The result
     * is null if every window yields null.
     */
    private Bitmap getBitmapFromViews( View[] views )
    {
        Bitmap bitmap = null;

        for ( int i = 0; i < views.length; i++ )
        {
            View view = views[i];

            Bitmap tmpBitmap = hasSurfaceViews( view ) ? getSurfaceBitmap( view ) : getBitmap( view );

            if( tmpBitmap != null )
            {
                if( bitmap == null )
                {
                    bitmap = tmpBitmap;
                }

                else
                {
                    int[] coords = new int[2];
                    view.getLocationOnScreen( coords );

                    bitmap = overlay( bitmap, tmpBitmap, coords[0], coords[1] );
                }
            }
        }

        return bitmap;
    }

    /**
     * Draws bmp2 directly onto bmp1, so bmp1 must be mutable; Bitmap.createBitmap results are, and
     * decodeFile results are only because getSurfaceBitmap sets inMutable.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2, int left, int top)
    {
        Canvas canvas = new Canvas(bmp1);
        canvas.drawBitmap(bmp2, left, top, null);

        return bmp1;
    }

    private Bitmap getBitmap( View view )
    {
        return view instanceof WebView ? getBitmapOfWebView ( (WebView)view ) : getBitmapOfView( view );
    }

    private Bitmap getBitmapOfWebView( WebView webView )
    {
        Picture picture = webView.capturePicture();
        Bitmap b = Bitmap.createBitmap( picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);
        picture.draw(c);

        return b;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Bitmap getBitmapOfView( View view )
    {
        // Zero-sized views are skipped because Bitmap.createBitmap rejects a zero width or height.
        if( view == null || view.getWidth() == 0 || view.getHeight() == 0 )
        {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap( view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw( canvas );

        return drawGlBitmaps( bitmap );
    }

    /**
     * Paints each GL snapshot over the view bitmap at its rect's top-left corner, so GL content
     * covers the view pixels there. A failure is logged and the partly drawn bitmap is still
     * returned.
     */
    private Bitmap drawGlBitmaps(Bitmap viewBitmap )
    {
        if( viewBitmap == null || GLRenderWrapper.hasSnapshots() == false )
        {
            return viewBitmap;
        }

        try
        {
            Canvas canvas = new Canvas( viewBitmap );

            for ( Snapshot snapshot : GLRenderWrapper.getSnapshots() )
            {
                canvas.drawBitmap(snapshot.getBitmap(), snapshot.getRect().left, snapshot.getRect().top, null);
            }
        }

        catch (Exception ex)
        {
            Log.e(TAG, ex.getMessage());
        }

        return viewBitmap;
    }

    /**
     * Searches the decor view's hierarchy for SurfaceView instances; any match sends that window
     * down the screencap path.
     */
    private boolean hasSurfaceViews( View decorView )
    {
        ArrayList<SurfaceView> views = mViewFetcher.getCurrentViews( SurfaceView.class, decorView, false);

        return views != null && views.size() > 0;
    }

    /**
     * Writes a screencap command into a su shell, waits for it to exit, decodes the temp file,
     * then deletes it. If su cannot start or any step throws, a toast is shown and the view is
     * drawn normally instead.
     */
    private Bitmap getSurfaceBitmap( View view )
    {
        Bitmap bitmap = null;
        Process sh = null;

        try
        {
            // The folder path is joined directly to the millisecond time and temp.jpg, with no
            // separator added here.
            String tempPath = dirPath() + getFileName() + "temp.jpg";
            // Runs su with no arguments and feeds the command through its standard input.
            sh = Runtime.getRuntime().exec( "su", null, null );
            OutputStream os = sh.getOutputStream();
            os.write(("/system/bin/screencap -p " + tempPath).getBytes("ASCII"));
            os.flush();
            os.close();
            // Waiting for the shell to exit means screencap has finished writing before the file
            // is decoded.
            sh.waitFor();

            // If screencap wrote nothing, decodeFile returns null and this view adds nothing. The
            // bitmap is mutable, since later windows are drawn onto it.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            bitmap = BitmapFactory.decodeFile( tempPath, options );

            File tempFile = new File( tempPath );
            tempFile.delete();
        }

        catch ( Exception ex )
        {
            ex.printStackTrace();

            Toast toast = Toast.makeText( view.getContext(), "Sysabex requires root permissions to invoke this action.", Toast.LENGTH_LONG );
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            bitmap = getBitmap( view );
        }

        finally
        {
            // destroy also closes the process's streams
            if ( sh != null )
            {
                sh.destroy();
            }
        }

        return bitmap;
    }

    @Override
    public void setFolderPath( String folderPath )
    {
        mFolderPath = folderPath;
    }

    private String dirPath()
    {
        return mFolderPath;
    }

    /**
     * The current time in milliseconds as text, which keeps successive temp file names distinct.
     */
    private String getFileName()
    {
        return String.valueOf( System.currentTimeMillis() );
    }
}
