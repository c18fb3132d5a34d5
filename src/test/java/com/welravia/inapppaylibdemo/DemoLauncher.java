/*
 * Runs the demo activity as a console program. It sets the SIM subscriber id from the imsi
 * property and prints every button label. Then, for each label in the comma-separated taps
 * property, it clicks the matching button and turns the main looper 100 ms at a time. Each new
 * dialog message and toast is printed until a dialog that is not a progress dialog appears.
 */
package com.welravia.inapppaylibdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.Button;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: does the host's part under Robolectric (README). */
@RunWith(RobolectricTestRunner.class)
public class DemoLauncher {

	@Test
	public void start() {
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(phone).setSubscriberId(System.getProperty("imsi", "460001234567890"));
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			System.out.println("button: " + ((Button) buttons.getChildAt(i)).getText());
		}
		int dialogs = 0, toasts = 0;
		for (String tap : System.getProperty("taps", "").split(",")) {
			for (int i = 0; i < buttons.getChildCount(); i++) {
				if (((Button) buttons.getChildAt(i)).getText().toString().equals(tap)) {
					System.out.println("tap: " + tap);
					buttons.getChildAt(i).performClick();
					// The wait has no time limit: a tap that never brings a result dialog keeps
					// this loop running.
					for (boolean ended = false; !ended; Thread.yield()) {
						shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
						List<Dialog> shown = ShadowDialog.getShownDialogs();
						// dialogs and toasts count what was already printed across all taps, so
						// each one is printed once.
						for (; dialogs < shown.size(); dialogs++) {
							System.out.println("dialog: " + shadowOf((AlertDialog) shown.get(dialogs)).getMessage());
							// A progress dialog only means the pay is still running; any other
							// dialog is the result and ends the wait for this tap.
							ended |= !(shown.get(dialogs) instanceof ProgressDialog);
						}
						for (; toasts < ShadowToast.shownToastCount(); toasts++) {
							System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
						}
					}
				}
			}
		}
	}
}
