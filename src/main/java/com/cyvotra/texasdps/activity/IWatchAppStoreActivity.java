package com.cyvotra.texasdps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.cyvotra.texasdps.R;

/**
 * iWatch entry screen, opened by the iWatch banners and the left drawer: describes iWatch
 * reporting of suspicious activity and leads to the iWatch disclaimer, which in turn leads to
 * the report form.
 */
public class IWatchAppStoreActivity extends BaseDPSActivity {

    /**
     * Debug Tag
     */
    public static final String TAG = "IWatchAppStoreActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iwatch_app_store);

        // The disclaimer needs no extras; agreeing there opens the submit screen.
        Button reportButton = (Button) findViewById(R.id.iwatch_app_store_report_button);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IWatchAppStoreActivity.this, IWatchDisclaimerActivity.class));
            }
        });

        //setup titlebar for children after setting content view
        setupActionBarForChildren();
    }

    /**
     * The home item closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.iwatch_activities_title);
    }
}
