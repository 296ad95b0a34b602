/*
 * Captures the screen and hands the result both to an optional bitmap callback and to a background
 * saver thread. takeScreenshot(name, quality) collects the recent window decor views and builds
 * the composite on the calling thread via ScreenShotRunnable.run. Each window is drawn from its
 * drawing cache, from a WebView picture, or from a root screencap when it contains a SurfaceView,
 * with GL snapshots from GLRenderWrapper placed beneath the view pixels. The composite is posted
 * to ScreenShotSaver, a Handler on a lazily started HandlerThread. The saver writes a JPEG into
 * the static folder path, recycles the bitmap, and reports the absolute path, or null on failure,
 * to the IScreenshotListener.
 */
package com.sysabex.sdk.utility.screenshot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DefaultScreenShotProvider extends ScreenshotProvider
{
    private final String TAG = DefaultScreenShotProvider.class.getSimpleName();

    /**
     * Created together in initScreenShotSaver and reused for every later screenshot from this
     * instance.
     */
    private HandlerThread mScreenShotSaverThread = null;
    private ScreenShotSaver mScreenShotSaver = null;
    private final ViewHelper mViewFetcher = new ViewHelper();
    /**
     * Written on the saver thread just before reporting; it holds the absolute path of the last
     * file written, or null after a failure.
     */
    private String mSavedFileName = null;

    private IBitmapCreatedListener mBitmapCreatedListener;
    /**
     * Always true here, so every composed bitmap is queued for saving.
     */
    private boolean mNeedToSaveBitmap = true;
    /**
     * Static, so setFolderPath on any instance changes the folder used by every instance and by
     * the static dirPath.
     */
    private static String mFolderPath;

    public void setBitmapCreatedListener(IBitmapCreatedListener bitmapCreatedListener)
    {
        this.mBitmapCreatedListener = bitmapCreatedListener;
    }

    private void raiseBitmapCreatedListener(Bitmap bitmap)
    {
        if(mBitmapCreatedListener != null)
            mBitmapCreatedListener.onBitmap(bitmap);
    }

    /**
     * The no-argument form returns null; captures go through takeScreenshot(name, quality) and
     * report through its callbacks.
     */
    @Override
    public Bitmap takeScreenshot() { return null; }

    @Override
    public void takeScreenshot( String name, int quality )
    {
        // Snapshots are initialized here, so GL content captured now is available to drawGlBitmaps
        // during this call.
        GLRenderWrapper.initSnapshots();

        View[] decorViews = getScreenShotViews();

        // With no decor views, the bitmap callback gets null, the listener gets an empty path, and
        // nothing is queued. An empty array passes this check; the runnable then produces a null
        // bitmap, which the saver logs and drops without calling the listener.
        if( decorViews == null )
        {
            raiseBitmapCreatedListener(null);

            if ( mListener != null )
            {
                mListener.onScreenshotSaved( "" );
            }

            return;
        }

        // The saver must exist before the runnable calls saveBitmap.
        initScreenShotSaver();

        ScreenShotRunnable runnable = new ScreenShotRunnable( decorViews, name, quality );
        // run is called directly, so composing happens on the caller's thread and only the file
        // write moves to the saver thread.
        runnable.run();
    }

    private boolean hasSurfaceViews( View decorView )
    {
        ArrayList<SurfaceView> views = mViewFetcher.getCurrentViews( SurfaceView.class, decorView, false );

        return views != null && views.size() > 0;
    }

    private View[] getScreenShotViews()
    {
        return mViewFetcher.getRecentDecorViews( mViewFetcher.getWindowDecorViews() );
    }

    private Bitmap getBitmapOfWebView( WebView webView )
    {
        Picture picture = webView.capturePicture();

        Bitmap b = Bitmap.createBitmap( picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888 );
        Canvas c = new Canvas(b);

        picture.draw(c);

        return b;
    }

    /**
     * Copies the view's drawing cache into a new immutable bitmap, defaulting to ARGB_8888 when
     * the cache reports no config. The cache is destroyed before and after, so no stale cache is
     * read or kept. A null drawing cache throws at getConfig; run catches this and reports null.
     */
    private Bitmap getBitmapOfView( View view )
    {
        view.destroyDrawingCache();
        view.buildDrawingCache( false );
        Bitmap orig = view.getDrawingCache();
        Bitmap.Config config = orig.getConfig();
        if( config == null )
        {
            config = Bitmap.Config.ARGB_8888;
        }
        // The copy is immutable, which is why overlay draws into a fresh bitmap instead of onto
        // it.
        Bitmap viewBitmap = orig.copy( config, false );
        view.destroyDrawingCache();

        return drawGlBitmaps( viewBitmap );
    }

    /**
     * Creates an ARGB_8888 bitmap the size of the view bitmap and draws every GL snapshot at its
     * rect's top-left. It then draws the view bitmap over them and recycles the view bitmap, so
     * transparent view pixels show the GL content below. On an exception the error is logged and
     * the view bitmap is returned.
     */
    private Bitmap drawGlBitmaps( Bitmap viewBitmap )
    {
        if( viewBitmap == null || GLRenderWrapper.hasSnapshots() == false )
        {
            return viewBitmap;
        }

        try
        {
            Bitmap screenBitmap = Bitmap.createBitmap( viewBitmap.getWidth(), viewBitmap.getHeight(), Bitmap.Config.ARGB_8888 );
            Canvas canvas = new Canvas( screenBitmap );

            for ( Snapshot snapshot : GLRenderWrapper.getSnapshots() )
            {
                canvas.drawBitmap( snapshot.getBitmap(), snapshot.getRect().left, snapshot.getRect().top, null );
            }

            canvas.drawBitmap( viewBitmap, 0, 0, null );
            viewBitmap.recycle();
            viewBitmap = screenBitmap;
        }

        catch ( Exception ex )
        {
            Log.e( TAG, ex.getMessage() );
        }

        return viewBitmap;
    }

    /**
     * Prefixes the Unix time in seconds; a null name is replaced by a ddMMyy-hhmmss date, where hh
     * is the 12-hour clock. For example, the name shot at Unix second 1000 gives 1000_shot.jpg.
     */
    private String getFileName( String name )
    {
        SimpleDateFormat sdf = new SimpleDateFormat( "ddMMyy-hhmmss" );
        String fileName = null;

        if ( name == null )
        {
            fileName = sdf.format( new Date() ) + ".jpg";
        }

        else
        {
            fileName = name + ".jpg";
        }

        long unixTime = System.currentTimeMillis() / 1000L;

        return String.format( "%d_%s", unixTime, fileName );
    }

    private void initScreenShotSaver()
    {
        // A thread is started only when none exists yet; later calls reuse it.
        if ( mScreenShotSaverThread == null || mScreenShotSaver == null )
        {
            mScreenShotSaverThread = new HandlerThread( "ScreenShotSaver" );
            mScreenShotSaverThread.start();

            mScreenShotSaver = new ScreenShotSaver( mScreenShotSaverThread );
        }
    }

    /**
     * Composes the windows into one bitmap in array order and delivers it; any exception sends
     * null to both callbacks.
     */
    private class ScreenShotRunnable implements Runnable
    {
        private View[] mViews;
        private String _name;
        private int _quality;

        public ScreenShotRunnable( View[] views, String name, int quality )
        {
            mViews = views;
            _name = name;
            _quality = quality;
        }

        @Override
        public void run()
        {
            try
            {
                Bitmap bitmap = null;

                for ( int i = 0; i < mViews.length; i++ )
                {
                    View view = mViews[i];

                    Bitmap tmpBitmap = hasSurfaceViews( view ) ? getSurfaceBitmap( view ) : getBitmap( view );

                    if(tmpBitmap != null)
                    {
                        // A window whose height plus width is larger than the current base
                        // replaces it outright, and the old base is dropped; otherwise the window
                        // is overlaid at its screen position. For example, with a 1080x1920 base
                        // (sum 3000), an 800x600 dialog (sum 1400) is drawn onto the base. A later
                        // 1080x1920 window is also overlaid, since its equal sum is not larger.
                        boolean replaceBmp = bitmap == null || ( bitmap.getHeight() + bitmap.getWidth() ) < ( tmpBitmap.getHeight() + tmpBitmap.getWidth() );
                        if ( replaceBmp )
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

                // The callback sees the same bitmap that is then posted for saving and recycled on
                // the saver thread after the write, so it must not be kept.
                raiseBitmapCreatedListener(bitmap);

                if (mNeedToSaveBitmap)
                {
                    mScreenShotSaver.saveBitmap(bitmap, _name, _quality);
                }
            }

            catch ( Exception e )
            {
                e.printStackTrace();

                raiseBitmapCreatedListener(null);
                if ( mListener != null )
                {
                    mListener.onScreenshotSaved( null );
                }
            }
        }

        /**
         * Works like the base class version, but the temp file is named from the screenshot name.
         * It is decoded without the mutable option, which overlay does not need because it copies
         * into a new bitmap.
         */
        private Bitmap getSurfaceBitmap( View view )
        {
            Bitmap bitmap = null;
            Process sh = null;

            try
            {
                String tempPath = dirPath() + _name + "temp.jpg";
                sh = Runtime.getRuntime().exec( "su", null, null );
                OutputStream os = sh.getOutputStream();
                os.write( ("/system/bin/screencap -p " + tempPath).getBytes( "ASCII" ) );
                os.flush();
                os.close();
                sh.waitFor();

                bitmap = BitmapFactory.decodeFile( tempPath );

                File tempFile = new File( tempPath );
                tempFile.delete();
            }

            catch ( Exception ex )
            {
                ex.printStackTrace();

                Toast toast = Toast.makeText( view.getContext(), "Sysabex requires root permissions to invoke this action.", Toast.LENGTH_LONG);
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

        private Bitmap getBitmap( View view )
        {
            return view instanceof WebView ? getBitmapOfWebView ( (WebView)view ) : getBitmapOfView( view );
        }

        /**
         * Returns a new bitmap of bmp1's size and config, with bmp1 drawn first and bmp2 over it
         * at (left, top); neither input is recycled.
         */
        private Bitmap overlay( Bitmap bmp1, Bitmap bmp2, int left, int top )
        {
            Bitmap bmOverlay = Bitmap.createBitmap( bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig() );
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap( bmp1, new Matrix(), null );
            canvas.drawBitmap( bmp2, left, top, null );

            return bmOverlay;
        }
    }

    /**
     * Runs on the HandlerThread's looper, so files are written one at a time in the order
     * saveBitmap was called.
     */
    private class ScreenShotSaver extends Handler
    {
        public ScreenShotSaver( HandlerThread thread )
        {
            super( thread.getLooper() );
        }

        /**
         * Packs quality into arg1, the bitmap into obj, and the name into the message bundle under
         * the key name.
         */
        public void saveBitmap( Bitmap bitmap, String name, int quality )
        {
            Message message = obtainMessage();
            message.arg1 = quality;
            message.obj = bitmap;
            message.getData().putString( "name", name );
            sendMessage( message );
        }

        @Override
        public void handleMessage( Message message )
        {
            String name = message.getData().getString( "name" );

            int quality = message.arg1;
            Bitmap b = (Bitmap) message.obj;
            // A null bitmap is only logged, and the listener gets no call. After a write the
            // bitmap is recycled, so no one may use it after queuing.
            if ( b != null )
            {
                saveFile( name, b, quality );
                b.recycle();
            }

            else
            {
                Log.d( TAG, "NULL BITMAP!!" );
            }
        }

        /**
         * Creates the folder with mkdir (one level only) and compresses the bitmap as JPEG at the
         * given quality. It always reports mSavedFileName to a set listener from finally. A failed
         * compress is logged but the path is still reported; an exception resets the path to null
         * first.
         */
        private void saveFile( String name, Bitmap b, int quality )
        {
            FileOutputStream fos = null;
            try
            {
                String fileName = getFileName( name );
                String dirPath = dirPath();
                final File directory = new File( dirPath );
                directory.mkdir();

                final File fileToSave = new File( directory, fileName );
                mSavedFileName = fileToSave.getAbsolutePath();
                fos = new FileOutputStream( fileToSave );

                boolean compressed = b.compress( Bitmap.CompressFormat.JPEG, quality, fos );
                if ( !compressed )
                {
                    Log.d( TAG, "Compress/Write failed" );
                }

                fos.flush();
                // The stream is closed again in finally, and closing an already closed
                // FileOutputStream has no effect.
                fos.close();
            }

            catch ( Exception e )
            {
                mSavedFileName = null;
                Log.d( TAG, "Can't save the screenshot! Requires write permission (android.permission.WRITE_EXTERNAL_STORAGE) in AndroidManifest.xml of the application under test." );
                e.printStackTrace();
            }

            finally
            {
                if ( fos != null )
                {
                    try
                    {
                        fos.close();
                    }
                    catch ( IOException e )
                    {
                        e.printStackTrace();
                    }
                }

                if ( mListener != null )
                {
                    mListener.onScreenshotSaved( mSavedFileName );
                }
            }
        }
    }

    /**
     * Static accessor for the folder shared by all instances; it returns null until setFolderPath
     * runs.
     */
    public static String dirPath()
    {
        return mFolderPath;
    }

    @Override
    public void setFolderPath( String folderPath )
    {
        mFolderPath = folderPath;
    }

    /**
     * Receives each composed bitmap, or null when capture fails or finds no views.
     */
    public interface IBitmapCreatedListener
    {
        void onBitmap(Bitmap bitmap);
    }
}
