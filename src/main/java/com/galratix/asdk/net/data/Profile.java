package com.galratix.asdk.net.data;

import com.galratix.asdk.api.DmmPerson;
import com.galratix.asdk.net.Result;

/**
 * The platform's answer for a person: the user under "entry".
 */
public class Profile extends Result {

    /**
     * Null when the reply has no "entry" field.
     */
    private DmmPerson entry;

    public DmmPerson getEntry() {
        return entry;
    }
}
