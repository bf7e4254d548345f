package com.cyvotra.texasdps.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotra.texasdps.R;

/***
 * iWatch Disclaimer page
 */
public class IWatchDisclaimerActivity extends BaseDPSActivity {

    //display buttons
    private RelativeLayout mCallSection;
    private Button mAgreeButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iwatch_disclaimer);
        
        //set the text for the activity from html
        Spanned disclaimerText2 = Html.fromHtml(getString(R.string.iwatch_disclaimer_welcome2));
        TextView tv = (TextView)findViewById(R.id.iwatch_disclaimer_welcome2_textview);
        tv.setText(disclaimerText2);

        //setup the agree button
        mAgreeButton = (Button) findViewById(R.id.iwatch_disclaimer_button_agree);
        // Agreeing is the only path on this screen to the submit activity.
        mAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIWatchSubmitActivity();
            }
        });

        //make the phone number clickable to launch the dialer
        mCallSection =(RelativeLayout)findViewById(R.id.iwatch_disclaimer_phone_layout);
        // The whole row is clickable, not only the number text.
        mCallSection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String connectTexasHighwayPatrolNumber = getResources().getString(R.string.iwatch_disclaimer_phone);

                //dial the phone using default dialer
                String phone = "tel:" + connectTexasHighwayPatrolNumber.trim();
                // ACTION_DIAL fills in the number without calling, so no call permission is
                // needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(phone));
                startActivity(intent);
            }

        });
        
        //setup titlebar for children after setting content view
        setupActionBarForChildren();
        
    }//end onCreate
    
    
    /***
     * Agreement has been given to the disclaimer:
     * start the iWatch submit activity and close this one.
     */
    private void startIWatchSubmitActivity(){
        Intent iWatchSubmitActivityIntent = new Intent(this, IWatchSubmitActivity.class);
        // The submit screen starts before finish, so back from it skips the disclaimer, and
        // agreement is asked again next time.
        startActivity(iWatchSubmitActivityIntent);

        //remove the disclaimer from the back stack
        finish();

    }//end startIWatchSubmitActivity

    /**
     * Used to handle navigation button clicks on the actionbar
     * Called whenever an item in your options menu is selected.
     * To handle an event when an item is selected.
     *
     * @param item The menu item that was selected. This value cant be null.
     * @return boolean Return false to allow normal menu processing to proceed, true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //Handle presses on the menu / action bar items
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen without agreeing.
            finish();
            return true;
        }

        // Allow super to handle and bubble up if necessary
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.iwatch_activities_title);
    }
}
