/*
 * Runs the whole pay flow against a local PayServer. Each test points PayHelper at it through the
 * iapsms.server property, then taps the demo activity's buttons or calls PayHelper directly. run
 * turns the main looper until enough toasts, recorded as code:message texts, have appeared. The
 * last dialog then shows whether the pay ended in success or failure.
 */
package com.welravia.inapppaylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.welravia.inapppaylib.bean.response.IValidatableResponse;
import com.welravia.inapppaylibdemo.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

	private static final String FAILED = "\u652f\u4ed8\u5931\u8d25!";

	private final List<String> toasts = new ArrayList<>();
	private PayServer server;
	private String address;
	private ActivityController<MainActivity> controller;
	private PayHelper helper;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, read back on the next lines.
		server = new PayServer(0);
		server.keys.put("YOUR_APP_ID", "YOUR_APP_SECRET");
		address = "http://127.0.0.1:" + server.http.getAddress().getPort();
		System.setProperty("iapsms.server", address);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		helper = PayHelper.getInstance(controller.get());
	}

	@After
	public void stop() {
		server.http.stop(0);
	}

	@Test
	public void payButtonEndsUnpaid() {
		tap(0);
		// A clock step of 1000 passes the 30000 ms SMS wait in about 30 turns, so the timer fires
		// checkPurchase and the server answers unpaid with code 4.
		run(() -> toasts.size() == 2, 1000);
		assertEquals(List.of("0:vcode sent", "4:unpaid"), toasts);
		assertEquals(FAILED, dialogText());
	}

	@Test
	public void paidTradeEndsInSuccessAndReachesThePayListener() {
		List<IValidatableResponse> results = new ArrayList<>();
		helper.setOnPayListener(results::add);
		tap(1);
		// A clock step of 0 stops at the vcode toast, before the timer fires. Marking the trade
		// paid now makes the later billing answer code 0.
		run(() -> toasts.size() == 1, 0);
		server.paid.add(helper.session.tradeId);
		run(() -> toasts.size() == 2, 1000);
		assertEquals("0:paid", toasts.get(1));
		assertEquals(0, results.get(0).getRes_code());
		assertEquals("\u652f\u4ed8\u6210\u529f!", dialogText());
	}

	@Test
	public void monthlyOrderWithoutStateAndCheckPurchaseBeforeTheTimer() {
		helper.monthlyOrder(controller.get(), "90006469", ReflectionHelpers.getField(controller.get(), "handler"));
		helper.checkPurchase();
		run(() -> toasts.size() == 1, 0);
		// No state was given, so the validate answer carries none and parse leaves it null.
		assertNull(helper.session.state);
		helper.checkPurchase();
		run(() -> toasts.size() == 2, 0);
		assertEquals(List.of("0:vcode sent", "4:unpaid"), toasts);
	}

	@Test
	public void quitPayShowsNoResultButTheHandlerStillGets294() {
		tap(0);
		// Destroying the activity quits the pay, so no result dialog follows and the latest dialog
		// stays the progress dialog, yet the unpaid toast still arrives.
		controller.destroy();
		run(() -> toasts.size() == 2, 1000);
		assertEquals("4:unpaid", toasts.get(1));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void refusalBodyNotJsonAndNoServerEachEndIn294WithTheirMessage() {
		// With the wrong key the sign fails the server's check, which answers with code 2 and a
		// message starting with bad sign.
		helper.init("YOUR_APP_ID", "wrong key");
		tap(0);
		run(() -> toasts.size() == 1, 0);
		assertTrue(toasts.get(0).startsWith("2:bad sign"));
		assertEquals(FAILED, dialogText());

		helper.init("YOUR_APP_ID", "YOUR_APP_SECRET");
		// Any path under /text/ answers the plain body ok, which is not JSON, so the toast carries
		// code -1 and the parse error message.
		server.http.createContext("/text/", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		System.setProperty("iapsms.server", address + "/text");
		tap(0);
		run(() -> toasts.size() == 2, 0);
		assertEquals("-1:json\u6570\u636e\u89e3\u6790\u51fa\u9519!", toasts.get(1));

		// Nothing listens on port 1, so the request fails and parse turns the exception into code
		// -1 with its text.
		System.setProperty("iapsms.server", "http://127.0.0.1:1");
		tap(0);
		run(() -> toasts.size() == 3, 0);
		assertEquals("-1:java.net.ConnectException: Connection refused", toasts.get(2));
	}

	private void tap(int button) {
		// The first child of the content view holds the buttons, which are picked by position.
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(button).performClick();
	}

	/** Runs the main looper, and the clock by clockStep ms a turn, until done, keeping the toasts' texts. */
	private void run(BooleanSupplier done, long clockStep) {
		// Gives up after 20 s of real time, because the HTTP calls run on real threads that the
		// looper does not drive.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStep));
			// Only the latest toast's text can be read, so at most one new text is taken per turn.
			if (ShadowToast.shownToastCount() > toasts.size()) {
				toasts.add(ShadowToast.getTextOfLatestToast());
			}
			Thread.yield();
		}
		assertTrue("the pay did not end", done.getAsBoolean());
	}

	private static String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
