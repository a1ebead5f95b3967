package com.galratix.asdk.net;

import com.galratix.asdk.air.ANECallback;
import com.galratix.asdk.air.TaskEvent;
import com.google.gson.Gson;

import java.util.Map;

/**
 * Base of every parsed reply; the field names are those of the executor's own failure JSON.
 */
public class Result {

    protected String code;
    protected int error_no;
    protected String error_message;

    /**
     * Transient, so Gson leaves it out of toString's JSON.
     */
    private transient Map<String, Object> params;

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * Hands the reply on as RESULT.ERROR when its code is "ng", else as RESULT.CLOSE; the event
     * carries this result under TaskEvent.KEY_RESULT.
     */
    @SuppressWarnings("unchecked")
    public void dispatchResult() {
        // Only the exact code "ng" counts as a failure. A null or missing code dispatches CLOSE.
        boolean failed = "ng".equals(code);
        TaskEvent event = new TaskEvent(TaskEvent.CLASS_UNKNOWN,
                failed ? TaskEvent.EVENT_ERROR : TaskEvent.EVENT_CLOSE);
        event.getParameters().put(TaskEvent.KEY_RESULT, this);
        ANECallback.dispatchEvent(failed ? "RESULT.ERROR" : "RESULT.CLOSE", event);
    }

    @Override
    public String toString() {
        // With default Gson, error_no shows as 0 when absent and null strings are omitted.
        return new Gson().toJson(this);
    }
}
