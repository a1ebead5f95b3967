package com.galratix.asdk.air;

import java.util.HashMap;
import java.util.Map;

/**
 * Task event holding a class type, an event type and a mutable parameter map.
 */
public class TaskEvent {
	public static final String KEY_ACTIVITY = "__ACTIVITY";
	public static final String KEY_RESULT = "__RESULT";
	public static final String KEY_EXCEPTION = "__EXCEPTION";
	
	// class type
	public static final int CLASS_UNKNOWN = 0x0000;

	/**
	 * Dialog class codes use the 0x01xx range, and CLASS_SPLASH is 0x0110.
	 */
	public static final int CLASS_PROFILE_DIALOG = 0x0101;
	public static final int CLASS_INVITE_DIALOG = 0x0102;
	public static final int CLASS_PAYMENT_DIALOG = 0x0103;
	public static final int CLASS_SETTING_DIALOG = 0x0104;
	public static final int CLASS_SUPPORT_DIALOG = 0x0105;
	public static final int CLASS_INQUIRY_DIALOG = 0x0106;
	public static final int CLASS_POINT_DIALOG = 0x0107;
	
	public static final int CLASS_SPLASH = 0x0110;
	public static final int CLASS_MAIN_MENU = 0x0111;
	
	//event type
	public static final int EVENT_OPEN = 0x0101;
	public static final int EVENT_CLOSE = 0x0102;
	public static final int EVENT_CANCEL = 0x0103;
	public static final int EVENT_ERROR = 0x0104;
	public static final int EVENT_DESTROY = 0x0105;
	
	private int classType;
	private int eventType;
	private Map parameters = new HashMap();
	
	public TaskEvent(int classType, int eventType) {
		this.classType = classType;
		this.eventType = eventType;
	}
	
	public int getClassType() {
		return classType;
	}
	
	public int getEventType() {
		return eventType;
	}
	
	/**
	 * Returns the live map, so callers add parameters directly.
	 */
	public Map getParameters() {
		return this.parameters;
	}
	
	@Override
	public String toString() {
		return "TaskEvent{classType=" + classType + ", eventType=" + eventType + ", parameters="
				+ parameters + "}";
	}
}
