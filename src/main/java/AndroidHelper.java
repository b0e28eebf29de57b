/*
 * Keeps one Activity in a static field; each init call replaces it.
 */
import android.app.Activity;

/**
 * Unity桥接：保存游戏的Activity
 */
public class AndroidHelper {

	public static Activity mActivity;

	public static void init(Activity activity) {
		mActivity = activity;
	}
}
