package com.syvovo.bdloclibrary;

public final class R {
    public static final class string {
        public static final int app_name_bd_loc_library = 2131165369;
    }
}
