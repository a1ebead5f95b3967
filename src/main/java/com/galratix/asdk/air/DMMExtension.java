package com.galratix.asdk.air;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Entry point the AIR runtime loads; it hands out one shared context.
 */
public class DMMExtension implements FREExtension {
	
	public static DMMContext context = null;
	
    @Override
    public FREContext createContext(String contextType) {
        // Every createContext call returns the same cached instance, whatever the context type
        // string.
        if (context == null) {
            context = new DMMContext();
        }

        return context;
    }

    @Override
    public void dispose() {
        // Nothing to do.
    }

    @Override
    public void initialize() {
        // Nothing to do.
    }
}
