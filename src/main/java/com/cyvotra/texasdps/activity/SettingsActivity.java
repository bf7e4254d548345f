/*
 * Settings screen with rows for login or logout, about, disclaimer and maps license; each row
 * either logs the Parse user out or opens another activity. Views are looked up and listeners
 * attached in onResume instead of onCreate, so the login row shows the logout label whenever a
 * Parse user is present on return, for example after LoginActivity finishes.
 */
package com.cyvotra.texasdps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotra.texasdps.Constants;
import com.cyvotra.texasdps.R;
import com.parse.ParseUser;

public class SettingsActivity extends BaseDPSActivity {
    public static final String TAG = "SettingsActivity";

    /**
     * These are reassigned on every resume by initializeUIComponents.
     */
    private RelativeLayout mRelativeLayoutLogin, mRelativeLayoutAbout, mRelativeLayoutDisclaimer, mRelativeLayoutMapsLicense;

    /**
     * Reused for each navigation from the rows below.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume so a login completed in LoginActivity switches the row label to
        // logout.
        initializeUIComponents();

        setUpListeners();
    }

    private void initializeUIComponents() {
        mRelativeLayoutLogin = (RelativeLayout) findViewById(R.id.settings_login);
        // Change to logout if ParseUser already logged in
        if (ParseUser.getCurrentUser() != null) {
            TextView loginTextView = (TextView) findViewById(R.id.settings_login_text);
            loginTextView.setText(R.string.settings_logout);
        }
        mRelativeLayoutAbout = (RelativeLayout) findViewById(R.id.settings_about);
        mRelativeLayoutDisclaimer = (RelativeLayout) findViewById(R.id.settings_disclaimer);
        mRelativeLayoutMapsLicense = (RelativeLayout) findViewById(R.id.settings_maps_license);
    }

    private void setUpListeners() {
        mRelativeLayoutLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out shows a toast and resets the label directly, since staying on this
                // screen brings no resume. Otherwise LoginActivity is opened.
                if(ParseUser.getCurrentUser() != null){
                    ParseUser.logOut();
                    Toast.makeText(SettingsActivity.this, R.string.settings_logout_success, Toast.LENGTH_SHORT).show();
                    TextView loginTextView = (TextView) findViewById(R.id.settings_login_text);
                    loginTextView.setText(R.string.settings_login);
                }else {
                    mIntent = new Intent(SettingsActivity.this, LoginActivity.class);
                    startActivity(mIntent);
                }
            }
        });

        mRelativeLayoutAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIntent = new Intent(SettingsActivity.this, AboutActivity.class);
                startActivity(mIntent);
            }
        });

        mRelativeLayoutDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIntent = new Intent(SettingsActivity.this, DisclaimerActivity.class);
                // The disclaimer screen is opened with DISCLAIMER_ACCEPTED set to true.
                mIntent.putExtra(Constants.DISCLAIMER_ACCEPTED, true);
                startActivity(mIntent);
            }
        });

        mRelativeLayoutMapsLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIntent = new Intent(SettingsActivity.this, GoogleMapsLicenseActivity.class);
                startActivity(mIntent);
            }
        });
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings, menu);
		
		// The action bar is set up after the menu is inflated.
		setupActionBarForChildren();
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        
        // The platform home id and the app's own R.id.home both close this screen.
        if(id == android.R.id.home){
			finish();
            return true;
        }

		if (id == R.id.home) {
            finish();
            return true;
        }

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The title is set only while the navigation drawer is closed; otherwise the superclass
		// prepares the menu.
		if (!isNavigationDrawerOpen()) {
			
			getActionBarForContext().setTitle(getActionBarTitle());
			
			return true;
		} else {
			return super.onPrepareOptionsMenu(menu);
		}
	}

	@Override
	public String getActionBarTitle() {
		return getResources().getString(R.string.settings_activity_title);
	}
}
