package com.taldadex.dramenex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.dramenex.R;
import com.dramenex.common.CommonMethod;
import com.dramenex.view.ViewHomeScreen;
import com.dramenex.view.ViewIntroduction;

/**
 * Shows the splash layout, then opens the next screen after a delay.
 */
public class SplashScreen extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xml_splashscreen);
		Thread splashThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try{
                    Intent nextScreen;
					// The wait happens off the UI thread, so the splash layout still draws.
					Thread.sleep(3000);
					// The "isSkip" preference sends returning users straight to the home screen
					// instead of the introduction.
					if(CommonMethod.getBooleanFromSharePrefrence
							(SplashScreen.this, "isSkip")) {
						nextScreen=new Intent(getBaseContext(), ViewHomeScreen.class);
					} else {
						nextScreen=new Intent(getBaseContext(), ViewIntroduction.class);
					}
					
					// Back during the wait finishes the splash: then no next screen is opened.
					if (isFinishing()) {
						return;
					}
					startActivity(nextScreen);
					SplashScreen.this.finish();//This will sure close your activity 
				} catch (InterruptedException e) {
					// If interrupted, no next screen is started and the splash stays open.
					e.printStackTrace();
				}

			}
		});
		splashThread.start();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
