/*
 * Holds this package's JPush message permission name as a constant.
 */
package com.syvovo.zhengpeiwang;

public final class Manifest {
	public final static class permission {
		  public static final String JPUSH_MESSAGE = 
				  "com.syvovo.zhengpeiwang.permission.JPUSH_MESSAGE"; 
	}
}
