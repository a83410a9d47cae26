/*
 * A lazily created, process-wide holder for a reference to the current GsmVideoActivity, set and
 * read through getContext().
 */
package org.cyvaza.viziyoo.utils;

import android.util.Log;

import org.cyvaza.viziyoo.GsmVideoActivity;

public class ViziyooContext {
    private static final String TAG = ViziyooContext.class.getCanonicalName();
    
    private static ViziyooContext instance;
    
    private GsmVideoActivity mGsmVideoActivity;

    private ViziyooContext() 
    {
        Log.d(TAG, "CTOR ViziyooContext");
    }
    
    public static ViziyooContext getContext()
    {                   
        if ( instance == null) 
        {            
            instance = new ViziyooContext();            
        }        
        
        return instance;
    }
    
    /**
     * Clears only the static instance, so the next getContext() returns a new, empty holder, while
     * callers that kept the old object still see its activity.
     */
    public void destroy()
    {
    	Log.d(TAG, "destroy call");
        if ( instance != null) 
        {            
        	instance = null;            
        }                                
    }
        
    public void setGsmVideoActivity(GsmVideoActivity activity)
    {
    	mGsmVideoActivity = activity;
    }    
    
    public GsmVideoActivity getGsmVideoActivity()
    {
    	return mGsmVideoActivity; 
    }
    
        
}
