/*
 * Turns hotspot hits into points and moves a hotspot index on every POINTS_THRESHOLD points. The
 * thresholds are static, so each constructor call resets them for all instances. With a threshold
 * of 100 and 3 hotspots, MAX_POINTS is 300, and points 100 and 200 give index 1 and 2.
 */
package com.belnoro.cop;

import com.velletra.game.HotSpotListener;

public class GameState implements HotSpotListener 
{
    protected static final String TAG = GameState.class.getSimpleName();
    
    public static int POINTS_THRESHOLD = 100;
    public static int MAX_POINTS;
    
    public long lastReachedTime = 0;
    
    private int currentHotSpot = 0;
        
    public int points = 0;
    
    public GameState(int hotSpotsNumber, Integer pointsRange)
    {
    	lastReachedTime = System.currentTimeMillis();
    	if (pointsRange != null)
    	{
    		POINTS_THRESHOLD = pointsRange;
    	}
    	
    	MAX_POINTS = POINTS_THRESHOLD * hotSpotsNumber;
    }
    
    public void resetGameState()
    {
        currentHotSpot = 0;
        points = 0;        
    }

	public int getCurrentHotSpot() 
	{
		return currentHotSpot;
	}

	@Override
	public void hotSpotReached() 
	{
		lastReachedTime = System.currentTimeMillis();
		// At 300 the index drops back to 2, the last hotspot; further hits set lastReachedTime to
		// -1.
		if (points == MAX_POINTS)
		{
			lastReachedTime = -1;
		}
		else
		{
			points++;
			
			if ((points % POINTS_THRESHOLD) == 0)
			{
				currentHotSpot++;
				
				if (points == MAX_POINTS)
				{
					currentHotSpot--;
				}
			}
		}		
	}
	
	public static boolean isHotspotInRange(int points, int i)
    {
    	return points >= POINTS_THRESHOLD * i && points < (i + 1) * POINTS_THRESHOLD;     
    }
}
