/*
 * Shows the about screen: a version line built from a string resource and a fixed version, plus
 * four clickable rows that close the screen, open two web pages in an external viewer, or log an
 * event and open the special-thanks screen.
 */
package com.qihoo.magic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo.magic.activity.SpecialThanksActivity;
import com.qihoo.magic.core.DockerActivity;

import info.cloneapp.belvatia.arm64.R;

import unnamed.EventReporter;
import unnamed.ViewStyler;

/**
 * 关于页面
 * 
 */
public class AboutActivity extends DockerActivity implements View.OnClickListener {

	TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a1);
		ViewStyler.applyTheme(this);
		ViewStyler.applyTitleBar(this, findViewById(R.id.ds));

		versionText = (TextView) findViewById(R.id.du);
		// Formats as the resource text, a space, then V and the version; e.g. a text X gives "X
		// V1.0.3". The version is a literal, not read from the package.
		versionText.setText(String.format("%s V%s", getString(R.string.aw), "1.0.3"));

		findViewById(R.id.dt).setOnClickListener(this);
		findViewById(R.id.dv).setOnClickListener(this);
		findViewById(R.id.dw).setOnClickListener(this);
		findViewById(R.id.dx).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The ids handled here are exactly the four views given this listener in onCreate; any
		// other id falls through with no effect.
		switch (view.getId()) {
			case R.id.dt:
				finish();
				break;
			case R.id.dv:
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://docs.example/privacy-policy.html")));
				break;
			case R.id.dw:
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://docs.example/terms-of-service.html")));
				break;
			case R.id.dx:
				EventReporter.report("about_special_thanks");
				startActivity(new Intent(this, SpecialThanksActivity.class));
				break;
		}
	}
}
