/*
 * Caches the screen size and converts dp to pixels through one instance, built from the first
 * Context passed in. Later calls ignore their Context argument.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {

	private static ScreenUtil instance = null;
	// 手机屏幕宽度
	public static int screenWidth;
	// 手机屏幕高度
	public static int screenHeight;

	
	private Context context;

    public static ScreenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenUtil(context);
        }
        return instance;
    }

    /**
     * The static width and height are filled here once, so they keep the first reading.
     */
    private ScreenUtil(Context context) {
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public int dp2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
        // which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public int getScreenWidth(){

        return screenWidth;
    }
}
