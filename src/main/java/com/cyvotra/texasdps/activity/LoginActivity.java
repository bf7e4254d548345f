/*
 * Lets a user sign in through Parse with a username and password, register, ask for a password
 * reset by email, or leave without signing in. The outcome goes back to the caller as RESULT_OK or
 * RESULT_CANCELED. onCreate wires the four clickable views to onClick, which dispatches by view
 * id. A successful login, or a registration that returns RESULT_OK, calls clearLoginAlertFlag,
 * sets RESULT_OK and finishes; a login also starts a cloud sync of saved objects. The reset dialog
 * shares mProgressDialog with displayPasswordResetError, which dismisses it when the reset fails.
 */
package com.cyvotra.texasdps.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.model.SavedObject;
import com.cyvotra.texasdps.util.NetworkUtil;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends BaseDPSActivity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches against; results carrying any other code are
	 * ignored there.
	 */
	private static final int REGISTER_REQUEST = 15;

	/**
	 * Mirrors the remember-me checkbox and is refreshed on each click of it.
	 */
	boolean rememberLogin;

	EditText mUsernameField,mPasswordField;

	View mForgotPasswordView;

	CheckBox mRememberMeCheckBox;

	Button mSignInButton,mRegisterHereButton,mContinueWithoutButton;

	/**
	 * Spinner shown while a reset request runs; a new one is created for each attempt and
	 * dismissed by the callback or by displayPasswordResetError.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getSupportActionBar().hide();

		mRememberMeCheckBox=(CheckBox) findViewById(R.id.remember_checkbox);
		// Reads the checked state on click, so only user taps update rememberLogin, not calls to
		// setChecked from code.
		mRememberMeCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rememberLogin=mRememberMeCheckBox.isChecked();
			}
		});
		
		mUsernameField = (EditText) findViewById(R.id.username_field);
		mPasswordField = (EditText) findViewById(R.id.password_field);
		mSignInButton = (Button) findViewById(R.id.loginButton);
		mRegisterHereButton = (Button) findViewById(R.id.register_here_button);
		mContinueWithoutButton = (Button) findViewById(R.id.continue_without_button);
		mForgotPasswordView=findViewById(R.id.forgot_password_header);
		// All four views share this activity as their listener, and onClick tells them apart by
		// id.
		mContinueWithoutButton.setOnClickListener(this);
		mSignInButton.setOnClickListener(this);
		mRegisterHereButton.setOnClickListener(this);
		mForgotPasswordView.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful registration closes the login screen; a cancelled registration leaves
		// the user here to try again.
		if(requestCode == REGISTER_REQUEST && resultCode == RESULT_OK){
			clearLoginAlertFlag();
			setResult(RESULT_OK);
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.loginButton:
				attemptLogin();
				break;
			case R.id.register_here_button:
				presentRegistrationToUser();
				break;
			case R.id.continue_without_button:
				cancelLogin();
				break;
			case R.id.forgot_password_header:
				forgotPassword();
				break;
			default:
				break;
		}
	}

	private void attemptLogin(){
		String username = mUsernameField.getText().toString();
		String password = mPasswordField.getText().toString();
		// Both fields must be non-empty, but a value made only of spaces still passes and is sent
		// to the server.
		if(username.length()!= 0 && password.length() != 0){		
			// Checking connectivity first gives the user a specific offline message instead of a
			// network error from Parse.
			if(NetworkUtil.isOnline()){
				// Login runs in the background and reports through done, where e is null on
				// success.
				ParseUser.logInInBackground(username, password, new LogInCallback() {
					@Override
					public void done(ParseUser user, ParseException e) {
						if(e == null){
							clearLoginAlertFlag();
							// Pushes local saved objects to the cloud and then pulls from the
							// cloud, so the pull happens whether the push succeeds or fails.
							SavedObject.syncToCloud(new SavedObject.SaveCallbacks() {
								
								@Override
								public void onSaveComplete() {
									SavedObject.syncFromCloud();
								}
								
								@Override
								public void onError() {
									SavedObject.syncFromCloud();
								}
							});
							
							// Finishes right after starting the sync without waiting for it, so
							// the sync finishes on its own after this screen closes.
							setResult(RESULT_OK);
							finish();
						}else{
							// On failure the screen stays open and shows the localized error text
							// from Parse.
							Log.w(TAG, e.getLocalizedMessage());
							AlertDialog.Builder loginErrorBuilder = new AlertDialog.Builder(LoginActivity.this);
							loginErrorBuilder.setTitle("Unable to Login");
							loginErrorBuilder.setMessage(e.getLocalizedMessage());
							loginErrorBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							loginErrorBuilder.show();
						}
					}
				});
			}else{

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Not Connected To The Internet");
				builder.setMessage(getResources().getString(R.string.not_connected));
				builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		}else{
			// Reached when either field is empty; no request is made.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Missing Login Info");
			builder.setMessage("Some information required for login is missing. Please verify and try again");
			builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}

	private void presentRegistrationToUser(){
		Intent intent = new Intent(this,RegisterActivity.class);
		// The registration result comes back through onActivityResult under REGISTER_REQUEST.
		startActivityForResult(intent, REGISTER_REQUEST);
	}

	private void cancelLogin(){
		// Leaving without signing in reports RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED);
		finish();
	}
	
	private void forgotPassword(){

		final LayoutInflater inflater = getLayoutInflater();
		@SuppressLint("InflateParams")
		View alertDialogView = inflater.inflate(R.layout.dialog_forgot_password, null);
		
		// If the layout or its email field can't be obtained, the method returns and no dialog
		// appears.
		if (alertDialogView == null) {
			return;
		}
		
		final EditText emailText = (EditText)alertDialogView.findViewById(R.id.email_field);
		
		if (emailText == null) {
			return;
		}

		AlertDialog.Builder forgotPasswordAlert = new AlertDialog.Builder(this);
		forgotPasswordAlert.setTitle(R.string.forgot_password_title);
		forgotPasswordAlert.setView(alertDialogView);
		// The listeners are null here because the real positive handler is attached in onShow;
		// getButton only returns the buttons once the dialog is shown.
		forgotPasswordAlert.setPositiveButton(android.R.string.ok, null);
		forgotPasswordAlert.setNegativeButton(android.R.string.cancel, null);
		final AlertDialog d = forgotPasswordAlert.create();
		// Replace the positive button's handler so the dialog stays open while the reset is validated
		d.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
			
				final Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
				if (b == null) {
					return;
				}
				
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						final TextView tv = (TextView)d.findViewById(R.id.forgot_password_message);
						// An empty field shows an inline error and keeps the dialog open.
						if (emailText.getText() == null || emailText.length() == 0) {
							displayPasswordResetError(tv, "Please provide an email address");
							return;
						}
						
						
						if(emailText.getText() != null){
							// Each attempt replaces the field with a new spinner, so only the
							// latest one can be dismissed through it.
							mProgressDialog = new ProgressDialog(LoginActivity.this);
							mProgressDialog.setIndeterminate(true);
							mProgressDialog.setMessage("Resetting password");
							mProgressDialog.show();
							
							final String email = emailText.getText().toString();
							ParseUser.requestPasswordResetInBackground(email, new RequestPasswordResetCallback() {

								@Override
								public void done(ParseException e) {
									
									// Dismissed before either branch, so the spinner never stays
									// up after the request ends.
									mProgressDialog.dismiss();
									
									if (e == null) {
										d.dismiss();
										// Closes the input dialog, then fills the email into the
										// format placeholder of the reset message.
										final String message = String.format(getString(R.string.password_reset_message), email);
										AlertDialog.Builder passwordResetBuilder = new AlertDialog.Builder(LoginActivity.this);
										passwordResetBuilder.setTitle(R.string.password_reset_title);
										passwordResetBuilder.setMessage(message);
										passwordResetBuilder.setPositiveButton(android.R.string.ok, null);
										passwordResetBuilder.show();
									} else {
										// The error goes into the dialog's message view, and the
										// dialog stays open for another attempt.
										displayPasswordResetError(tv, e.getLocalizedMessage());
									}
								}
							});
						}
					}
				});
			}
		});

		d.show();
	}

	private void displayPasswordResetError(TextView textView, String error) {
		// The spinner is dismissed even when the text view is missing, so both the empty-email
		// path and the failure path clear it.
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
		if (textView == null) {
			return;
		}
		
		// Only the first character is capitalized, so "invalid email" becomes "Invalid email"; the
		// bold face sets it apart from the normal message.
		textView.setText(StringUtils.capitalize(error));
		textView.setTypeface(null, Typeface.BOLD);
	}
}
