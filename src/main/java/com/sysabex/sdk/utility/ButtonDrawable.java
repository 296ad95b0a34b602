/*
 * Builds a two-state button background drawn entirely in code. The normal state fills its canvas
 * with the enabled color and, when a border color has been set, strokes a line along the bottom
 * edge. The pressed state fills with the pressed color. Both inner drawables read the outer fields
 * at draw time, so setBottomBorder takes effect on the next draw without rebuilding the states.
 */
package com.sysabex.sdk.utility;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ButtonDrawable extends StateListDrawable{
	public ButtonDrawable(int enabledColor, int pressedColor) {
		super();
		_enabledColor = enabledColor;
		_pressedColor = pressedColor;
	    // StateListDrawable uses the first matching entry: enabled and not pressed selects the
	    // normal drawable, and any pressed state selects the pressed one. Field initializers run
	    // after super(), so both drawables already exist here.
	    this.addState(new int [] {android.R.attr.state_enabled, -android.R.attr.state_pressed}, _normalState);
		this.addState(new int [] { android.R.attr.state_pressed }, _pressedState);
	}
	
	public void setBottomBorder(int color) {
		_bottomBorder = color;
	}
	
	/**
	 * Null means no border; only the normal state draws one.
	 */
	private Integer _bottomBorder = null;
	
	private int _enabledColor;
	private int _pressedColor;
    
	private Drawable _normalState = new Drawable() {
        @Override
        public void setAlpha(int i) {
 
        }
 
        @Override
        public void setColorFilter(ColorFilter colorFilter) {
 
        }
 
        @Override
        public void draw(Canvas canvas) {
        	// drawColor fills the whole canvas clip, not just the bounds.
        	canvas.drawColor(ButtonDrawable.this._enabledColor);
        	Rect bounds = this.getBounds();
        	
        	// The line runs from x 0 to bounds.right along bounds.bottom; for bounds 0,0,200,80 it
        	// goes from (0,80) to (200,80).
        	Point pointC = new Point(bounds.right, bounds.bottom);
        	Point pointD = new Point(0, bounds.bottom);
       
            if (ButtonDrawable.this._bottomBorder != null) {
                Path path = new Path();
                path.moveTo(pointD.x, pointD.y);
                path.lineTo(pointC.x, pointC.y);
                path.close();
                Paint paint = new Paint();
            	paint.setColor(ButtonDrawable.this._bottomBorder);
            	paint.setAntiAlias(true);
            	// STROKE is needed because the path encloses no area, so a fill would draw
            	// nothing.
            	paint.setStyle(Paint.Style.STROKE);
            	canvas.drawPath(path, paint);
            }	                       
        }
 
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };
 
	private Drawable _pressedState = new Drawable() {
        @Override
        public void setAlpha(int i) {
 
        }
 
        @Override
        public void setColorFilter(ColorFilter colorFilter) {
 
        }
 
        @Override
        public void draw(Canvas canvas) {
        	canvas.drawColor(ButtonDrawable.this._pressedColor);
        }
 
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };	
}
