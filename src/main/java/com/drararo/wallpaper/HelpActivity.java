/*
 * Shows the wallpaper's description, an HTML string resource, in the web view of the help layout;
 * the help button finishes the activity.
 */
package com.drararo.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Shows the wallpaper's description; the button closes it.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		WebView webView = (WebView) findViewById(R.id.webView);
		// With a null base URL, the HTML is read as UTF-8 text and not from any address.
		webView.loadDataWithBaseURL(null, getString(R.string.brief), "text/html", "utf-8", null);

		findViewById(R.id.help_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
