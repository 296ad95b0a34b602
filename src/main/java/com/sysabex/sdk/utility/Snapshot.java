/*
 * Pairs a captured bitmap with the screen rectangle it belongs to; destroy recycles the bitmap and
 * drops the reference, so getBitmap returns null afterwards.
 */
package com.sysabex.sdk.utility;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class Snapshot
{
	private Bitmap _bitmap = null;
	private Rect _rect = null;
	
	public Snapshot( Bitmap bitmap, Rect rect )
	{
		_bitmap = bitmap;
		_rect = rect;
	}
	
	public Bitmap getBitmap()
	{
		return _bitmap;
	}
	
	public Rect getRect()
	{
		return _rect;
	}
	
	public void destroy()
	{
		if( _bitmap != null )
		{
			_bitmap.recycle();
			_bitmap = null;
		}
	}
}
