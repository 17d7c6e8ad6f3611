// Device stand-in (not a test): plays the phone for the README's start command. Under Robolectric it starts the
// backend replacement on the port that the app's base_url setting names, launches MainActivity through the real
// manifest and Application as a launcher tap does, answers the first-run push question and the permission request
// as a user would, and prints what the screen shows at each step.
package device;

import static com.velsanex.sma2018androidthailand.AppTestBase.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = BackendServer.start(URI.create(app.getString(R.string.base_url)).getPort());
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            run(1000);
            print("Splash", activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.findViewById(R.id.button9).performClick();
            }
            run(4000);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            run(3000);
            print("Home", activity);
        } finally {
            server.stop();
        }
    }

    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void print(String title, MainActivity activity) {
        System.out.println("==== " + title + " screen ====");
        System.out.print(texts(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog ----");
            System.out.print(texts(dialog.getWindow().getDecorView()));
        }
    }
}
