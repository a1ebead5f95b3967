package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's native function type: ActionScript calls it by the name
 * its context maps it to.
 */
public interface FREFunction {

    FREObject call(FREContext context, FREObject[] args);
}
