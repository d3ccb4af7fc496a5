import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the program as the home screen would and prints what the user sees. Run: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		String name = launch.getComponent().getClassName();
		System.out.println("Launcher activity: " + name);
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
			Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			System.out.println("The user presses " + ok.getText());
			ok.performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		System.out.println("Next activity started: " + (next == null ? "none" : next.getComponent().getClassName()));
		System.out.println(name + (activity.isFinishing() ? " has finished." : " is still showing."));
	}
}
