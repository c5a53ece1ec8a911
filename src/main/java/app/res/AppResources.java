/*
 * Holds fixed integer resource IDs as compile-time constants, grouped by kind: layouts, view ids,
 * styles, strings and attributes. Code that uses them reads the nested class of the matching kind.
 * The values are literal numbers, so each one must match the resource table it is looked up in.
 */
package app.res;

public final class AppResources {

    // 所有布局文件
    public static final class LayoutRes {
        /**
         * The values in this class are layout IDs. The `tv_loading` and `loading` ids in IdRes
         * share a screen with it by name only; the code ties nothing together.
         */
        public static final int layout_loading = 2131362012;
    }

    // 所有控件Id
    public static final class IdRes {
        public static final int tv_loading = 2131231961;
        public static final int loading = 2131231407;
        public static final int dialog_view = 2131231064;
    }
    
    public static final class Style {
        public static final int update_dialog1 = 2131624342;
        public static final int AppTheme = 2131623942;
        public static final int loading_dialog = 2131624336;
    }
    
    
    public static final class StringRes {
        /**
         * Two constants named `loading` exist, one here and one in IdRes. They are different
         * numbers, so pick the nested class that matches the lookup.
         */
        public static final int loading = 2131558706;
        
        public static final int action_settings = 2131558460;
        public static final int app_name = 2131558472;
        public static final int hello_world = 2131558645;
        public static final int symbol_not_supported = 2131558898;
    }
    
    
    public static final class AttrRes {
        public static final int tip = 2130771993;
    }
    
}
