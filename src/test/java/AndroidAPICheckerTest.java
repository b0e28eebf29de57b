/*
 * Checks that AndroidAPIChecker.hasAPI answers true for listed names written in differing letter
 * case, and false for null, blank, misspelt or unlisted names. Asking for downloadmanager also
 * stores UnityPlayer's current activity in AndroidHelper and resets the emulator flag.
 */
import android.app.Activity;

import com.fenneren.SdkTest;
import com.unity3d.player.UnityPlayer;
import com.xiongdi.qyj3d.DeviceInfo;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AndroidAPICheckerTest extends SdkTest {

	@Test
	public void listedNamesAreAvailableAndDownloadManagerRunsTheEmulatorCheck() {
		Activity activity = activity();
		UnityPlayer.currentActivity = activity;
		// Preset to true so that reading false afterwards shows the lookup rewrote it.
		DeviceInfo.isEmulator = true;
		assertTrue(AndroidAPIChecker.hasAPI("downloadmanager"));
		assertSame(activity, AndroidHelper.mActivity);
		assertFalse(DeviceInfo.isEmulator);
		for (String name : new String[] { "quitkApp", "GETPACKAGENAME", "payNew", "enterSceneLogNew" }) {
			assertTrue(name, AndroidAPIChecker.hasAPI(name));
		}
		for (String name : new String[] { null, " ", "DownloadManagr", "pay" }) {
			assertFalse(String.valueOf(name), AndroidAPIChecker.hasAPI(name));
		}
	}
}
