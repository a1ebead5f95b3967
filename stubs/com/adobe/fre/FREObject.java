package com.adobe.fre;

import java.util.Arrays;

/**
 * Stand-in for the Adobe AIR runtime's ActionScript value: a string, a boolean, or an instance of
 * an ActionScript class named with its constructor arguments.
 */
public class FREObject {

    private final Object value;
    private final String className;
    private final FREObject[] args;

    private FREObject(Object value, String className, FREObject[] args) {
        this.value = value;
        this.className = className;
        this.args = args;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value, null, null);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value, null, null);
    }

    public static FREObject newObject(String className, FREObject[] args) {
        return new FREObject(null, className, args);
    }

    public String getAsString() {
        // A boolean gives "true" or "false" here, whereas AIR's getAsString throws a type
        // mismatch.
        return value == null ? null : value.toString();
    }

    /**
     * A value shows as itself; a class instance as Name[arg, ...].
     */
    @Override
    public String toString() {
        return className == null ? String.valueOf(value) : className + Arrays.toString(args);
    }
}
