/*
 * Captures the newest window's decor view as a JPEG in the screenshots directory and reports the
 * outcome to an IListener. If the view tree holds SurfaceViews, a root shell runs screencap into a
 * temporary file, which is recompressed at the requested quality and reported on the calling
 * thread. If that throws, or there are no SurfaceViews, a ScreenshotRunnable posted to mHandler
 * renders the view, layers GLRenderWrapper snapshots beneath it, and passes the bitmap to
 * ScreenShotSaver. ScreenShotSaver writes the file on its own HandlerThread and then notifies the
 * listener. The listener gets a path, an empty string when there is no decor view, or null when
 * rendering or saving fails.
 */
package com.sysabex.sdk.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.sysabex.common.Const;
import com.sysabex.common.utils.ViewHelper;
import com.sysabex.sdk.Sysabex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ScreenshotProvider {
	
	private final ViewHelper mViewFetcher = new ViewHelper();
	
	private HandlerThread mScreenShotSaverThread = null;	
	private ScreenShotSaver mScreenShotSaver = null;
		
	/**
	 * Bound to the looper of the constructing thread, so the provider must be created on a thread
	 * with a Looper; view rendering in ScreenshotRunnable runs there.
	 */
	private Handler mHandler;
	/**
	 * Written on the saver thread: set to the target path before writing and reset to null on
	 * failure, then handed to the listener.
	 */
	private String mSavedFileName = null; 
	
	private IListener mListener;
	private final String LOG_TAG = "UT";
	
    /**
     * Bitmap plus placement rect; after destroy the bitmap is recycled and must not be drawn.
     * drawGlBitmaps iterates the package-level Snapshot type, not this nested one.
     */
    public static class Snapshot {
    	
    	private Bitmap _bitmap;
    	private Rect _rect;
    	
    	public Snapshot(Bitmap bitmap, Rect rect) {
    		_bitmap = bitmap;
    		_rect = rect;
    	}
    	
    	public Bitmap getBitmap() { return _bitmap; }
    	
    	public Rect getRect() { return _rect; } 
    	
    	public void destroy() {
    		if (_bitmap != null) {
    			_bitmap.recycle();
    		}
    	}
    }
    
    public static interface IListener {
    	void onScreenshotSaved(String screenshotPath);
    }
    
    public ScreenshotProvider() {
    	mHandler = new Handler();
    }
    
    public void setListener(IListener listener) {
    	mListener = listener;
    }
    
    /*
     * Takes screenshot
     */
    public void takeScreenshot(String name, int quality) {
    	GLRenderWrapper.initSnapshots();
    	
		View decorView = getScreenshotView();
    	// No window to capture: nothing is saved and the listener receives an empty string.
    	if (decorView == null) {
    		if (mListener != null) { mListener.onScreenshotSaved(""); }
			return;
    	}
        
        // Must precede any posted ScreenshotRunnable, which calls mScreenShotSaver.saveBitmap.
        initScreenShotSaver();
        // SurfaceView content is drawn on a separate surface and is not in a view's drawing cache,
        // so the whole screen is grabbed instead.
        if (hasSurfaceViews(decorView)){
			// For name "login" this gives dirPath()+"login.jpg" and a temporary "logintemp.jpg";
			// unlike the saver path there is no timestamp prefix.
			String path = dirPath()+name+".jpg";
			String pathTemp = dirPath()+name+"temp.jpg";
			Process sh = null;
			try {
				sh = Runtime.getRuntime().exec("su", null,null);
				OutputStream os = sh.getOutputStream();
				// path is single-quoted so the root shell treats it as one literal argument
				os.write(("/system/bin/screencap -p '" + pathTemp.replace("'", "'\\''") + "'").getBytes("ASCII"));
				os.flush();
				// Closing the shell's stdin ends its input, so waitFor returns once screencap has
				// finished writing the temporary file.
				os.close();
				sh.waitFor(); 

				// Returns null if the file is missing or unreadable; the compress call then throws
				// and control goes to the fallback below.
				Bitmap screen = BitmapFactory.decodeFile(pathTemp); //image of the device screen 

				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				screen.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
				File f = new File(path);
				f.createNewFile();
				FileOutputStream fo = new FileOutputStream(f);
				try {
					fo.write(bytes.toByteArray());
				} finally {
					fo.close();
				}
				// Called synchronously on this thread, unlike the saver path.
				if (mListener != null) {
					mListener.onScreenshotSaved(path);
				}
				
				
		        File file = new File(pathTemp);
		        file.delete();
				
			} catch (Exception ex){
				ex.printStackTrace();
				new File(pathTemp).delete();
				
		        Toast toast = Toast.makeText(decorView.getContext(), "Sysabex requires root permissions to invoke this action.", Toast.LENGTH_LONG);
		        toast.setGravity(Gravity.CENTER, 0, 0);
		        toast.show();			
				
				ScreenshotRunnable runnable = new ScreenshotRunnable(decorView, name, quality, mListener);
				mHandler.post(runnable);	
			} finally {
				// destroy also closes the process's streams
				if (sh != null) {
					sh.destroy();
				}
			}
        } else {
			ScreenshotRunnable runnable = new ScreenshotRunnable(decorView, name, quality, mListener);
			mHandler.post(runnable);
        }
    }
    
    private int[] invertColors(Bitmap bitmap){
    	   int[] pixels=new int[bitmap.getWidth()*bitmap.getHeight()];
    	   bitmap.getPixels(pixels,0,bitmap.getWidth(),0,0,bitmap.getWidth(),bitmap.getHeight());
    	   int[] finalArray = new int[bitmap.getWidth()*bitmap.getHeight()];
    	   for(int i=0;i<finalArray.length;i++)
    	   {
    	    int r=Color.red(pixels[i]);
    	    int g=Color.green(pixels[i]);
    	    int b=Color.blue(pixels[i]);
    	    finalArray[i] = Color.rgb(b, g, r);
    	   }
    	   return finalArray;
    }
    
    private boolean hasSurfaceViews(View decorView) {    	
		ArrayList<SurfaceView> views = mViewFetcher.getCurrentViews(SurfaceView.class, decorView, false );
		if(views != null && views.size() > 0) {
			return true;
		}    		
		return false;
    }
    
    private View getScreenshotView() {
    	return mViewFetcher.getRecentDecorView(mViewFetcher.getWindowDecorViews());
    }
    
    /**
     * capturePicture covers the whole content; a zero width or height makes createBitmap throw,
     * which run catches and reports as null.
     */
    private Bitmap getBitmapOfWebView(WebView webView){
        Picture picture = webView.capturePicture();
        Bitmap b = Bitmap.createBitmap( picture.getWidth(),picture.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        picture.draw(c);
        return b;
    }     
    
    /*
     * Get bitmap of a view
     */
    private Bitmap getBitmapOfView(View view) {
    	// Dropping the cache first forces a rebuild from the current state; the copy is needed
    	// because the cached bitmap belongs to the view and is destroyed two lines later.
    	view.destroyDrawingCache();
        view.buildDrawingCache(false);        
        Bitmap orig = view.getDrawingCache();
        Bitmap.Config config = orig.getConfig();
        // getConfig can be null for some bitmap formats, so ARGB_8888 is used for the copy.
        if(config == null){
          config = Bitmap.Config.ARGB_8888;
        }   
        Bitmap viewBitmap = orig.copy(config, false);
        view.destroyDrawingCache();
        Log.e(LOG_TAG, "0");
        
        return drawGlBitmaps(viewBitmap);
    } 
    
    /**
     * GL snapshots are drawn first at each rect's top-left, then the view bitmap on top, so GL
     * content shows only where the view is transparent. On success the input bitmap is recycled;
     * if drawing throws, the unmerged input is returned.
     */
    private Bitmap drawGlBitmaps(Bitmap viewBitmap) {
    	if (viewBitmap == null || !GLRenderWrapper.hasSnapshots()) {
    		return viewBitmap;
    	}
    	
    	try {
	    	Bitmap screenBitmap = Bitmap.createBitmap(viewBitmap.getWidth(), viewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(screenBitmap);
	        
	        for(com.sysabex.sdk.utility.Snapshot snapshot :GLRenderWrapper.getSnapshots()) {
	        	canvas.drawBitmap(snapshot.getBitmap(), snapshot.getRect().left, snapshot.getRect().top, null);
	        }
	
	        canvas.drawBitmap(viewBitmap, 0, 0, null);
	        viewBitmap.recycle();
	        Log.e(LOG_TAG, "3");
	        return screenBitmap;
    	} catch (Exception e) {
    		Log.e(LOG_TAG, e.getMessage());
    		return viewBitmap;
    	}        
    }
    
    /*
     * Generates file name with timestamp
     */
    private String getFileName(String name) {
    	String fileName = null;
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy-hhmmss");
    	
    	if (name == null) {
    		fileName = sdf.format(new Date())+".jpg";
    	} else {
    		fileName = name+".jpg";
    	}
    	
		long unixTime = System.currentTimeMillis() / 1000L;
    	
    	return String.format("%d_%s", unixTime, fileName);
    }
    
    /*
     * Creates separate thread for ScreenShotSaver
     */
    private void initScreenShotSaver() {
        // Thread and handler are created once and reused; the thread is never quit here.
        if(mScreenShotSaverThread == null || mScreenShotSaver == null) {
        	mScreenShotSaverThread = new HandlerThread("ScreenShotSaver");
        	mScreenShotSaverThread.start();            
        	mScreenShotSaver = new ScreenShotSaver(mScreenShotSaverThread);
        } 
    }
    
    /*
     * Handler that saves screenshots on a background thread
     */
    private class ScreenShotSaver extends Handler{
        public ScreenShotSaver(HandlerThread thread) {
            // The thread must already be started; getLooper waits until its looper exists.
            super(thread.getLooper());
        }
        
        /**
         * Messages are handled in order on the saver thread, one file at a time.
         */
        public void saveBitmap(Bitmap bitmap, String name, int quality) {
	    Message message = this.obtainMessage();
	    message.arg1 = quality;
	    message.obj = bitmap;
	    message.getData().putString("name", name); 
	    this.sendMessage(message);
        }
        
	public void handleMessage(Message message) {
        	String name = message.getData().getString("name");
		    int quality = message.arg1;  
		    Bitmap b = (Bitmap) message.obj;
		    
            // The saver owns the bitmap and recycles it after writing, so callers must not reuse
            // it. A null bitmap logs only, without a listener call.
            if (b != null) {
            	saveFile(name, b, quality);
                b.recycle();
            } else {
            	Log.d(LOG_TAG, "NULL BITMAP!!");
            }
        }
        
        private void saveFile(String name, Bitmap b, int quality) {
    		FileOutputStream fos = null;
    		try {
    			String fileName = getFileName(name);
    			String dirPath = dirPath();
    			
    			File directory = new File(dirPath);
    			// mkdir creates only the last directory level, so the app directory must already
    			// exist.
    			directory.mkdir();
    			File fileToSave = new File(directory, fileName);
    			mSavedFileName = fileToSave.getAbsolutePath();
    			
    			fos = new FileOutputStream(fileToSave);
    	
    			// A failed compress is only logged; the path is still reported to the listener.
    			if (b.compress(Bitmap.CompressFormat.JPEG, quality, fos) == false) {
    				Log.d(LOG_TAG, "Compress/Write failed");
    			}
    			
                fos.flush();
                fos.close();
    		} catch (Exception e) {
    			mSavedFileName = null;
    			Log.d(LOG_TAG, "Can't save the screenshot! Requires write permission (android.permission.WRITE_EXTERNAL_STORAGE) in AndroidManifest.xml of the application under test.");
    			e.printStackTrace();
    		} finally {
    			if (fos != null) {
    				try {
    					fos.close();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    			}
    			// Runs on the saver thread and reads the current mListener, not the one captured
    			// by ScreenshotRunnable.
    			if (mListener != null) {
    				mListener.onScreenshotSaved(mSavedFileName);
    			}
        	}
        }
    }
    
    /*
     * Runnable to take a screenshot
     */
    private class ScreenshotRunnable implements Runnable {

    	private View _view;
    	private String _name;
    	private int _quality;
    	private IListener _listener;
    	
    	/**
    	 * The listener captured here receives only the null failure callbacks; successful saves
    	 * report through mListener.
    	 */
    	public ScreenshotRunnable(View view, String name, int quality, IListener listener) {
    		_view = view;
    		_name = name;
    		_quality = quality;
    		_listener = listener;
    	}
    	
		@Override
		public void run() {
			try {
				Bitmap b = null;
				if (_view != null) {
					if (_view instanceof WebView) {						
						b = getBitmapOfWebView((WebView)_view);					
			        } else {
			        	b = getBitmapOfView(_view); 
			        }
					
					if (b != null) {
						mScreenShotSaver.saveBitmap(b, _name, _quality);
					} else {
						Log.d(LOG_TAG, "NULL BITMAP!!");
						if (_listener != null) { _listener.onScreenshotSaved(null); }
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// nothing was saved, as after a failed save
				if (_listener != null) { _listener.onScreenshotSaved(null); }
			}
		}
		
		
    }
    
    /*
     * Cut status bar
     */
    public Bitmap cutStatusBar(View decorView, Bitmap originalBitmap) {

	    Rect rectangle = new Rect();
	    decorView.getWindowVisibleDisplayFrame(rectangle);
	    if (rectangle.top == 0) return originalBitmap;

	    Bitmap bmOverlay =  Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight() - rectangle.top, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bmOverlay);
	    canvas.drawBitmap(originalBitmap, 0, 0, null);
	    canvas.drawBitmap(originalBitmap, rectangle, new Rect(0, 0, rectangle.right, rectangle.bottom - rectangle.top), null);
	    
	    return bmOverlay;
    }
    
    /**
     * default directory for screenshots inside the Sysabex app directory
     * @return path of the screenshots directory
     */
    public static String dirPath() {
    	return Sysabex.getAppDir() + "/" + Const.SCREEN_SHOT_FOLDER + "/";
    }
}
