package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's extension entry point, which AIR itself provides on a
 * device: the host loads the class, asks it for a context and disposes of it.
 */
public interface FREExtension {

    FREContext createContext(String type);

    void dispose();

    void initialize();
}
