/*
 * Draws a TextView's text on top of an optional filled circle sized to the shorter side of the
 * view. Every constructor runs init, which builds the circle paint from the static default colour;
 * the colour setters change that paint and request a redraw.
 */
package com.zoho.utils.timepickerdial.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zoho.utils.R;

/**
 * A simple {@link TextView} having very simple job :).
 */
public class AmPmIndicator extends TextView
{
	/**
	 * Read by init for each new view and used when a colour string fails to parse, so changing it
	 * only affects later views and later parse failures.
	 */
	public static int mDefaultCircleColor = Color.LTGRAY;
	
	Paint mBackgroudCirclePaint;
	
	private boolean mCircleNeeded = true;
	
	public static final String AM="AM";
	public static final String PM="PM";
	
	public AmPmIndicator(Context context)
	{
		super(context);
		init();
	}

	public AmPmIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public AmPmIndicator(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		mBackgroudCirclePaint = new Paint();
		
		mBackgroudCirclePaint.setColor(mDefaultCircleColor);
		setTextColor(getContext().getApplicationContext().getResources().getColor(R.color.lightthemenormal_text));
	}
	
	public void setCircleColor(String color)
	{
		if(null == color)
		{
			return;
		}
		
		if(mBackgroudCirclePaint != null)
		{
			int id;
			try
			{
				// An unparseable string throws IllegalArgumentException, and the catch falls back
				// to the default colour instead of failing.
				id = Color.parseColor(color);
			}
			catch(IllegalArgumentException e)
			{
				id = mDefaultCircleColor;
			}
			
			mBackgroudCirclePaint.setColor(id);
			// Anti-aliasing is turned on only by the colour setters; the paint built in init
			// leaves it off.
			mBackgroudCirclePaint.setAntiAlias(true);
		}
		
		postInvalidate();
	}
	
	public void setCircleColor(int id)
	{
		mBackgroudCirclePaint.setColor(id);
		mBackgroudCirclePaint.setAntiAlias(true);		
		postInvalidate();
	}
	
	public void setBackgroundCircle(boolean needed)
	{
		mCircleNeeded = needed;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(mCircleNeeded)
		{
			int width=getWidth();
			int height=getHeight();
			
			// Integer halving keeps the circle inside the view: an 80 by 60 view gets radius 30
			// centred at (40, 30).
			int radius=Math.min(width, height)/2;
			canvas.drawCircle(width/2, height/2, radius, mBackgroudCirclePaint);
		}
		
		// The circle is drawn before super.onDraw so the text lands on top of it.
		super.onDraw(canvas);
	}
}
