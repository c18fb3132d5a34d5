/*
 * Demo screen that gets the shared PayHelper in onCreate, configures it, and calls quitPay on it
 * in onDestroy. Its two button callbacks start a payment with different code strings, and
 * MainHandler receives the results.
 */
package com.welravia.inapppaylibdemo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.welravia.inapppaylib.PayHelper;

public class MainActivity extends Activity {

	private Handler handler = new MainHandler(this);

	private PayHelper payHelper ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		payHelper = PayHelper.getInstance(this);

		payHelper.init("YOUR_APP_ID", "YOUR_APP_SECRET");

		payHelper.settimeout(10000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayHelper.getInstance(this).quitPay();
	}

	public void onPay(View v){

		payHelper.pay(this,"90006468",handler,"hkajsd");

	}

	public void onMonthPay(View v){

		payHelper.pay(this,"90006469",handler,"hkajsd");

	}
}
