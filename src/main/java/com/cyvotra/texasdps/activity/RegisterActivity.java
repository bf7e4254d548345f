/*
 * Collects a username, email and password, checks that each is non-blank in that order, and signs
 * the user up through Parse in the background while a progress dialog is shown. On success it
 * returns RESULT_OK with the username under EXTRA_USERNAME and finishes; cancel returns
 * RESULT_CANCELED. Validation and sign-up errors both go through displayError, which dismisses any
 * open progress dialog first.
 */
package com.cyvotra.texasdps.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotra.texasdps.R;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

public class RegisterActivity extends BaseDPSActivity implements View.OnClickListener {

	/**
	 * Null until the first sign-up attempt and replaced on each attempt, which is why both dismiss
	 * sites check it for null.
	 */
	private ProgressDialog mProgressDialog;
	public static final String EXTRA_USERNAME  = "username";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);

		// The screen runs without an action bar.
		getSupportActionBar().hide();

		Button buttonRegister = (Button) findViewById(R.id.register_button);
		Button buttonCancel = (Button) findViewById(R.id.cancel_button);

		buttonRegister.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register_button) {
			attemptRegister();
		} else if (v.getId() == R.id.cancel_button) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void attemptRegister() {
		// Declared final so the sign-up callback can read the entered username on success.
		final EditText usernameText = (EditText) findViewById(R.id.username_field);
		EditText emailText = (EditText) findViewById(R.id.email_field);
		EditText passwordText = (EditText) findViewById(R.id.password_field);

		// Only the first blank field is reported; the later checks and the sign-up are skipped.
		if (usernameText == null || usernameText.getText() == null
				|| usernameText.length() == 0) {
			displayError("Username cannot be blank",
					"Please provide a username");
		} else if (emailText == null || emailText.getText() == null
				|| emailText.length() == 0) {
			displayError("Email cannot be blank",
					"Please provide an email address");
		} else if (passwordText == null || passwordText.getText() == null
				|| passwordText.length() == 0) {
			displayError("Password cannot be blank",
					"Please provide a password");
		} else {
			ParseUser user = new ParseUser();
			user.setUsername(usernameText.getText().toString());
			user.setEmail(emailText.getText().toString());
			user.setPassword(passwordText.getText().toString());

			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("Creating account");
			mProgressDialog.show();

			user.signUpInBackground(new SignUpCallback() {
				public void done(ParseException e) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}

					if (e == null) {
						Intent resultData = new Intent();
						// The username is read from the field again when the callback runs, not
						// captured at submit time.
						resultData.putExtra(EXTRA_USERNAME, usernameText.getText().toString());
						setResult(RESULT_OK, resultData);
						finish();
					} else {
						displayError("Account creation error",
								e.getLocalizedMessage());
					}
				}
			});
		}
	}

	private void displayError(String title, String message) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
