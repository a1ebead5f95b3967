/*
 * Supplies the Android Context that OkHttpRequestExecutor.getInstance reads, plus a request tag.
 */
package com.galratix.asdk.net;

import android.content.Context;

public interface RequestContext {

    Context getAppContext();
    
    Object getRequestTag();
}
