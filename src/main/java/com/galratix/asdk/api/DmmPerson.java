package com.galratix.asdk.api;

import java.io.Serializable;

/**
 * Carries no fields, so serialized instances hold no state.
 */
public class DmmPerson implements Serializable{
    
}
