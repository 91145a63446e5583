package com.zoho.utils.timepickerdial.helper;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Arrays;
import java.util.Collections;

/**
 * A helper class which dynamically displays the hours and minutes inside
 * the clock circle. One can change this to display other quantities in a
 * different manner.
 */
public class CircularPlotter
{
	/**
	 * Entry i is the hour shown in sector i, with sector 0 at angle 0 (the 3 o'clock position) and
	 * sectors advancing clockwise on screen, e.g. sector 9 is 12.
	 */
	private static int [] sectorHourMap = {3,4,5,6,7,8,9,10,11,12,1,2};
	
	/**
	 * Same layout for minutes: sector 0 is minute 15, sector 45 is minute 0, e.g. sector 50 maps
	 * to minute 5.
	 */
	private static int [] sectorMinuteMap = {15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
			32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57,
			58, 59, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14}; 
	
	/**
	 * Inverse of sectorHourMap: entry h is the drawing angle in degrees for hour h, 30 degrees
	 * apart, so hour 0 and hour 12 both give 270.
	 */
	private static int [] angleHourMap = {270, 300, 330, 0, 30, 60, 90, 120, 150, 180, 210, 240};
	
	/**
	 * Entry m is the drawing angle for minute m, 6 degrees apart, so minute 15 gives 0 and minute
	 * 30 gives 90.
	 */
	private static int [] angleMinuteMap = {270, 276, 282, 288, 294, 300, 306, 312, 318, 324, 330, 336, 342, 348, 354, 0, 6, 
			12, 18, 24, 30, 36, 42, 48, 54, 60, 66, 72, 78, 84, 90, 96, 102, 108, 114, 120, 126, 132, 138, 144, 150, 156,
			162, 168, 174, 180, 186, 192, 198, 204, 210, 216,	222, 228, 234, 240, 246, 252, 258, 264};
		
	/**
	 * Shared mode switch for getSectorValue and getAngleForTime; it is static, so all dials share
	 * one value.
	 */
	public static boolean isPlottingHour = true;
	
	/**
	 * Inspects the current digit pair, dynamically displays the hours within the clock
	 * circle. One can change this to display other number patterns (Roman, etc.) with an
	 * alteration of this method.
	 */
	public static void plot(Canvas canvas,float mCenterX, float mCenterY, float mCircleStrokeWidth,
			String[] strings, Paint textPaint)
	{
		if(canvas == null || strings == null || strings.length == 0)
		{
			return;
		}
		
		// Rotation works in place, so a copy keeps the caller's array order unchanged.
		String [] stringsCpy = new String[strings.length];
		
		System.arraycopy(strings, 0, stringsCpy, 0, strings.length);
		
		// For 12 labels this is 30 degrees; angle 0 points right and grows clockwise because
		// canvas y increases downward.
		float unit = calculateUnitAngleInDegrees(stringsCpy.length);
		float angle = 0;
		
		if(sectorHourMap == null || sectorHourMap.length == 0)
		{
			sectorHourMap = new int[strings.length];
		}
		
		// Shifts labels so that index 0 lands at the 3 o'clock position, e.g. 12 labels rotate
		// left by 2 so the third label is drawn at angle 0.
		rotateAdjustMarkers(stringsCpy);
		
		for(int j = 0; j < stringsCpy.length; ++j, angle += unit)
		{
			canvas.drawText(stringsCpy[j], (float)(mCenterX + mCircleStrokeWidth * Math.cos(Math.toRadians(angle))),
					(float)(mCenterY + mCircleStrokeWidth * Math.sin(Math.toRadians(angle))),
					textPaint);
		}
	}
	
	public static float[] getCircumPoint( float centerX, float centerY, float radius, float angle)
	{
		float [] point = new float[2];
		
		point[0] = 0;
		point[1] = 0;
		
		point[0] = (float)(centerX + radius * Math.cos(Math.toRadians(angle)));
		point[1] = (float)(centerY + radius * Math.sin(Math.toRadians(angle)));
			
		return point;
	}
	
	/**
	 * Wraps the sector index by 12 or 60, so values past a full turn still map; a negative index
	 * fails with an array index error.
	 */
	public static int getSectorValue(int drapedSector)
	{
		if(isPlottingHour)
		{
			return sectorHourMap[drapedSector % 12];
		}
		else
		{
			return sectorMinuteMap[drapedSector % 60];
		}
	}
	
	/**
	 * The sweep of a full circle (360 degrees) is divided according to the
	 * total entries of the String array.
	 *
	 * @return the unit sweep angle in degrees for the given String array
	 */
	private static float calculateUnitAngleInDegrees(int number)
	{
		// Integer division: 360 / 7 gives 51, so counts that do not divide 360 leave a gap at the
		// end, and a count of 0 throws.
		return (360 / number);
	}

	public static int getAngleForTime(int observedTime)
	{
		if(isPlottingHour)
		{
			return angleHourMap[observedTime % 12];
		}
		else
		{
			return angleMinuteMap[observedTime % 60];
		}
	}
	
	private static void rotateAdjustMarkers(String [] markers)
	{
		int midIndex = markers.length / 4;
		// Even lengths rotate one less, e.g. 12 gives 3 - 1 = 2 and 9 gives 2.
		int rotation = markers.length % 2 == 0 ? midIndex - 1 : midIndex; 
		
		// Arrays.asList writes through to the array, so rotating the list rotates markers itself.
		Collections.rotate(Arrays.asList(markers), -rotation);
	}
}
