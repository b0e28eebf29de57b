/*
 * Reports whether a Unity-side caller may use a named Android feature, by matching the name
 * case-insensitively against a fixed list. Loading the class first initializes AndroidHelper with
 * the current activity. Asking about DownloadManager also runs DeviceInfo's emulator check.
 */
import com.unity3d.player.UnityPlayer;
import com.xiongdi.qyj3d.DeviceInfo;

public class AndroidAPIChecker {
    static { AndroidHelper.init(UnityPlayer.currentActivity); }
    public static boolean hasAPI(String apiName) {
        // A null name returns false here, before any call on it. So does an empty or
        // whitespace-only name.
        if (apiName == null || apiName.trim().equals(""))
            return false;
        if (apiName.equalsIgnoreCase("quitkApp") || apiName.equalsIgnoreCase("doRestartApp"))
            return true;
        if (apiName.equalsIgnoreCase("DownloadManager")) {
            // Querying this API also triggers the emulator check
            DeviceInfo.CheckEmulator(UnityPlayer.currentActivity.getApplicationContext());
            return true;
        }
        if (apiName.equalsIgnoreCase("gvoice") || apiName.equalsIgnoreCase("GetPackageName") || apiName.equalsIgnoreCase("HasSreenBrightness") || apiName.equalsIgnoreCase("GetFringeHeight"))
            return true;
        if (apiName.equalsIgnoreCase("payNew") || apiName.equalsIgnoreCase("createRoleLogNew") || apiName.equalsIgnoreCase("roleLvUpgradeLogNew") || apiName.equalsIgnoreCase("enterSceneLogNew"))
            return true;
        // Any unlisted name, including a near-miss spelling, is reported unavailable.
        return false;
    }
}
