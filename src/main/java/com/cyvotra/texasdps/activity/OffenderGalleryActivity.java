/*
 * Shows a grid of offenders whose list source depends on a fugitive type taken from the launching
 * intent, and opens a details screen for the tapped entry. onCreate reads the type, builds the
 * adapter through createAdapterForType and wires a segmented toggle whose behaviour depends on the
 * starting type: hidden for still-wanted, swapping captured lists for captured, and otherwise
 * switching the type between featured and sex-offender lists. The current type is shared state
 * read by the adapter factory, the action bar title and the extras sent to the details screen, so
 * the toggle must set it before rebuilding the adapter.
 */
package com.cyvotra.texasdps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.adapter.MostWantedListAdapter;
import com.cyvotra.texasdps.model.EFugitiveType;
import com.cyvotra.texasdps.model.Fugitive;
import com.cyvotra.texasdps.widget.BaseFugitiveAdapter;
import com.cyvotra.texasdps.widget.CapturedFugitivesAdapter;
import com.cyvotra.texasdps.widget.CapturedSexOffendersAdapter;
import com.cyvotra.texasdps.widget.FeaturedAdapter;
import com.cyvotra.texasdps.widget.MostWantedSexOffenderAdapter;
import com.cyvotra.texasdps.widget.SegmentedRadioGroup;
import com.cyvotra.texasdps.widget.StillWantedAdapter;

public class OffenderGalleryActivity extends BaseDPSActivity {

    public static final String      TAG                             = "OffenderGalleryActivity";

    /**
     * FEATURED when the intent carries no extras, as a missing type extra reads.
     */
    private EFugitiveType           mFugitiveType = EFugitiveType.FEATURED;

    private GridView                mGridView;
    private SegmentedRadioGroup     mSegmentedRadioGroup;

    /**
     * Replaced when the toggle changes, and each replacement is followed by setAdapter, so the
     * click listener, which reads this field at tap time, looks items up in the adapter the grid
     * is showing.
     */
    private BaseFugitiveAdapter     mOffenderGalleryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fugitive_gallery_wrapper);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The key comes from a string resource, and startActivityOffenderDetails writes the
            // type under the same key, so the two screens agree on it.
            String fugitiveTypeKey = TexasDPSApplication.applicationContext.getResources().getString(
                    R.string.KEY_FUGITIVE_TYPE);
            // Bundle.getInt returns 0 when the key is absent, so extras without a type select the
            // entry at index 0; a value outside the array's range throws
            // ArrayIndexOutOfBoundsException.
            int fugitiveType = extras.getInt(fugitiveTypeKey);
            this.mFugitiveType = EFugitiveType.values[fugitiveType];
        }
        this.mGridView = (GridView) findViewById(R.id.fugitive_gallery_gridview);
        // The adapter is built only after the type is settled, because createAdapterForType
        // switches on it.
        this.mOffenderGalleryAdapter = createAdapterForType();
        this.mGridView.setAdapter(this.mOffenderGalleryAdapter);
        this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ((TexasDPSApplication) getApplication()).setSelectedFugitive((Fugitive) mOffenderGalleryAdapter
                        .getItem(position));

                // The tapped fugitive is both stored on the application object and described by
                // intent extras for the details screen.
                startActivityOffenderDetails((Fugitive) mOffenderGalleryAdapter.getItem(position));
            }
        });

        this.mSegmentedRadioGroup = (SegmentedRadioGroup) findViewById(R.id.fugitive_gallery_segmentedradiogroup);

        // This runs before any listener is registered, so pre-selecting the sex-offender segment
        // only syncs the toggle with the list already built and does not rebuild the adapter.
        if (this.mFugitiveType == EFugitiveType.MOST_WANTED_SEX_OFFENDER) {
            this.mSegmentedRadioGroup.check(R.id.fugitive_gallery_button_sex_offenders);
        }

        // Still-wanted lists have no segments, so the toggle is hidden and gets no listener.
        if (this.mFugitiveType == EFugitiveType.STILL_WANTEDS) {
            this.mSegmentedRadioGroup.setVisibility(View.GONE);
        } else if (this.mFugitiveType == EFugitiveType.CAPTURED) {
            final OffenderGalleryActivity context = this;
            this.mSegmentedRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Segment positions 0 and 1 are handled like the button ids
                    switch (checkedId) {
                        case 0:
                        case R.id.fugitive_gallery_button_fugitives:
                            // In captured mode the type stays CAPTURED, so the title and the
                            // extras sent to details keep the captured type while the grid swaps
                            // between captured fugitives and captured sex offenders.
                            mOffenderGalleryAdapter = new CapturedFugitivesAdapter(context);
                            mOffenderGalleryAdapter.notifyDataSetChanged();
                            mGridView.setAdapter(mOffenderGalleryAdapter);
                            break;
                        
                        case 1:
                        case R.id.fugitive_gallery_button_sex_offenders:
                            mOffenderGalleryAdapter = new CapturedSexOffendersAdapter(context);
                            mOffenderGalleryAdapter.notifyDataSetChanged();
                            mGridView.setAdapter(mOffenderGalleryAdapter);
                            break;

                        default:
                            break;
                    }
                }
            });
            
        } else {
            this.mSegmentedRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Segment positions 0 and 1 are handled like the button ids
                    switch (checkedId) {
                        case 0:
                        case R.id.fugitive_gallery_button_fugitives:
                            // The type is set before createAdapterForType reads it; tapping the
                            // sex-offender segment sets MOST_WANTED_SEX_OFFENDER, which yields
                            // MostWantedSexOffenderAdapter and the most-wanted title.
                            mFugitiveType = EFugitiveType.FEATURED;
                            mOffenderGalleryAdapter = createAdapterForType();
                            mOffenderGalleryAdapter.notifyDataSetChanged();
                            mGridView.setAdapter(mOffenderGalleryAdapter);
                            break;

                        case 1:
                        case R.id.fugitive_gallery_button_sex_offenders:
                            mFugitiveType = EFugitiveType.MOST_WANTED_SEX_OFFENDER;
                            mOffenderGalleryAdapter = createAdapterForType();
                            mOffenderGalleryAdapter.notifyDataSetChanged();
                            mGridView.setAdapter(mOffenderGalleryAdapter);
                            break;

                        default:
                            break;
                    }
                }
            });
        }
    }

    // START BaseDPSActivity Lifecycle Functions
    @Override
    public String getActionBarTitle() {
        String title = getResources().getString(R.string.fugitives);

        // The switch has no default, so a type not named here keeps the plain fugitives string,
        // which is not upper-cased.
        switch (this.mFugitiveType) {
            case STILL_WANTEDS:
                title = getResources().getString(R.string.still_wanted_fugivites).toUpperCase();
                break;
                
            case FEATURED:
                title = getResources().getString(R.string.featured_fugitives).toUpperCase();
                break;

            case MOST_WANTED:
            case MOST_WANTED_FUGITIVES:
            case MOST_WANTED_SEX_OFFENDER:
                title = getResources().getString(R.string.most_wanted_fugivites).toUpperCase();
                break;

            case CAPTURED:
                title = getResources().getString(R.string.captured_fugitives).toUpperCase();
                break;
        }

        return title;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The drawer toggle does not consume the event, so it still reaches the superclass
        // handler.
        if (id == R.id.action_main) {
            toggleNavigationDrawer();
        } else if (id == android.R.id.home) {
            // Home first closes an open right drawer and then falls through to the superclass;
            // only when that drawer is closed does it act as back and consume the event.
            if (isRightNavDrawerOpen()) {
                toggleNavigationDrawer();
            } else {
                onBackPressed();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While the drawer is closed the title is reapplied on every menu preparation, so a type
        // changed by the toggle shows in the action bar.
        if (!isNavigationDrawerOpen()) {
            getActionBarForContext().setTitle(getActionBarTitle()); // TODO:
                                                                    // This is
                                                                    // hackish,
                                                                    // fix!
            return true;
        } else {
            return super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Action bar setup runs on every menu creation, whether or not the drawer is open.
        setupActionBarForChildren();
        if (!isNavigationDrawerOpen()) {
            // Inflate the menu; this adds items to the action bar if it is
            // present.
            getMenuInflater().inflate(R.menu.fugitive_gallery, menu);
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    // START helper functions
    private BaseFugitiveAdapter createAdapterForType() {
        BaseFugitiveAdapter adapter;
        switch (this.mFugitiveType) {
            case STILL_WANTEDS:
                adapter = new StillWantedAdapter(this);
                break;

            case FEATURED:
            case MOST_WANTED:
            case MOST_WANTED_FUGITIVES:
                adapter = new MostWantedListAdapter(this);
                break;

            case MOST_WANTED_SEX_OFFENDER:
                adapter = new MostWantedSexOffenderAdapter(this);
                break;

            case CAPTURED:
                adapter = new CapturedFugitivesAdapter(this);
                break;

            default:
                adapter = new FeaturedAdapter(this);
                break;
        }

        return adapter;
    }

    public void startActivityOffenderDetails(Fugitive fugitive) {

        Intent intent = new Intent(this, OffenderDetailsActivity.class);

        // The category is matched ignoring case, so "sex offender" also counts; sex offenders
        // carry the SID under both offenderID and fugitiveID, others only under fugitiveID, and
        // both send the type as its ordinal, which the receiver turns back into a type by index as
        // onCreate does here.
        if (fugitive.getCategory().equalsIgnoreCase("Sex Offender")) {
            intent.putExtra("offenderID", fugitive.getSidNumber());
            intent.putExtra("fugitiveID", fugitive.getSidNumber());
            intent.putExtra(TexasDPSApplication.applicationContext.getResources().getString(
                    R.string.KEY_FUGITIVE_TYPE), this.mFugitiveType.ordinal());
        } else {
            intent.putExtra("fugitiveID", fugitive.getSidNumber());
            intent.putExtra(TexasDPSApplication.applicationContext.getResources().getString(
                    R.string.KEY_FUGITIVE_TYPE), this.mFugitiveType.ordinal());
        }

        startActivity(intent);
    }
}
