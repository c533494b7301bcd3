package com.syvovo.upaylib;

public final class R {
	public static final class layout {
		public static final int layout_activity_union_pay = 2130903054;
	}
	
	public static final class id {
		public static final int wv_main_layout_activity_union_pay = 2131492912;
	}
	
	public static final class string {
		public static final int app_name_union_pay_lib = 2131165370;
	}
}
