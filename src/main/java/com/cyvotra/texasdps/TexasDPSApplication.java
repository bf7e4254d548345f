package com.cyvotra.texasdps;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.deploygate.sdk.DeployGate;
import com.google.android.m4b.maps.model.LatLng;
import com.cyvotra.texasdps.fragment.offenders.SorNearbyPreviewFragment;
import com.cyvotra.texasdps.model.EFugitiveType;
import com.cyvotra.texasdps.model.FeaturedNews;
import com.cyvotra.texasdps.model.FeaturedNewsCategory;
import com.cyvotra.texasdps.model.Fugitive;
import com.cyvotra.texasdps.model.HumanTrafficContent;
import com.cyvotra.texasdps.util.Config.ConfigCache;
import com.parse.Parse;
import com.parse.ParseObject;

/**
 * Application class - Used to hold application state.
 * To add a variable to this class so that it can be accessed by any class, must be declared
 * Non-final and with a getter and setter.
 */
public class TexasDPSApplication extends MultiDexApplication {

    //Debug Tag
    public static final String TAG = TexasDPSApplication.class.getSimpleName();

    /**
     * Screen size categories up to this value, which covers small and normal, are kept in
     * portrait.
     */
    public static final int SCREEN_SIZE_AND_SMALLER_TO_LOCK_TO_PORTRAIT = Configuration.SCREENLAYOUT_SIZE_NORMAL; //small and normal

    /**
     * These static flags are shared by every component in the process.
     */
    public static boolean MustRestart = false;
    /**
     * This becomes true only after Parse.initialize returns in initializeParse; a throw there
     * leaves it false.
     */
    public static boolean ParseInitialized = false;
    /**
     * Assigned in onCreate before init() runs, because initializeParse reads it. It is null before
     * that.
     */
    public static Context applicationContext;

    //currently selected fugitive
    private Fugitive selectedFugitive = null;

    //Keep track of fugitive type that is being displayed in a list
    private EFugitiveType currentFugitiveTypeBeingDisplayedInAList = null;

    //Keep track of Parse Load Status
    private boolean mParseLoaded = false;

    /**
     * Keep track of iWatch LatLng
     */
    private LatLng savedIWatchLocationLatLng = null;

    /**
     * Keep track of iWatch Address
     */
    private String savedIWatchLocationAddress = "";

    /**
     * Hold reference to the currently displayed activity
     */
    private Activity mCurrentActivity = null;

    /**
     * Hold reference to the SOR nearby preview fragment
     */
    private SorNearbyPreviewFragment sorNearMeFragment;

    @Override
    public void onCreate(){
        super.onCreate();
        // This must come before init(), since initializeParse passes applicationContext to
        // ConfigCache and Parse.
        applicationContext = getApplicationContext();
        init();

        /**
         * Initialize the deploy gate library for testing purposes.
         * deploy gate - start
         */
        DeployGate.install(this, null, true); // enable in Debug AND Release build
        /**
         * deploy gate - end
         */
    }

    /**
     * The cache is created first because the Parse id, key and server are read from it. Calling
     * this again registers the subclasses and initializes Parse a second time.
     */
    public void init() {

        //Initialize the App Cache
        Log.i(TAG, "Initializing ConfigCache");
        // Creates the shared cache with this context; initializeParse then reads the same
        // instance.
        ConfigCache.sharedInstance(this);

        //initialize Parse
        initializeParse();
    }


    /***
     * Configure Parse: register the subclasses and initialize it with the
     * server, application id and client key read from the config cache.
     */
    private void initializeParse() {

        //register Parse Object for creation
        ParseObject.registerSubclass(Fugitive.class);
        // Subclasses are registered before Parse.initialize so that fetched objects come back as
        // these types.
        ParseObject.registerSubclass(FeaturedNews.class);
        ParseObject.registerSubclass(HumanTrafficContent.class);
        ParseObject.registerSubclass(FeaturedNewsCategory.class);

        //Set parse log level
        Parse.setLogLevel(Parse.LOG_LEVEL_VERBOSE);

        //get a reference to the AppCache
        ConfigCache cache = ConfigCache.sharedInstance(applicationContext);

        // If the cache is null, these empty strings are passed to Parse unchanged as the id, key
        // and server.
        String parseAppId = "";
        String parseClientId = "";
        String parseLocationUrl = "";
        if (cache != null) {
            parseLocationUrl = cache.getValueForSection(ConfigCache.CacheSection.Parse,
                    ConfigCache.CacheAppName.Parse,
                    ConfigCache.CacheValueKey.ParseLocationUrl);
            parseAppId = cache.getValueForSection(ConfigCache.CacheSection.Parse,
                    ConfigCache.CacheAppName.Parse,
                    ConfigCache.CacheValueKey.ParseAppId);
            parseClientId = cache.getValueForSection(ConfigCache.CacheSection.Parse,
                    ConfigCache.CacheAppName.Parse,
                    ConfigCache.CacheValueKey.ParseClientId);
        }

        // INFO:
        // Use local storage for Parse by calling the enableLocalDatastore() and using the local query option.
        Parse.initialize(new Parse.Configuration.Builder(applicationContext)
                        .applicationId(parseAppId)
                        .clientKey(parseClientId)
                        .server(parseLocationUrl)
                        .enableLocalDataStore()
                        .build()
        );

        // Nothing in this class ever resets the flag to false.
        ParseInitialized = true;

    }

    /**
     * Returns whether the parse backend is loaded
     * @return true if the parse backend is loaded, false otherwise
     */
    public boolean getParseLoaded() {
        // This is separate from ParseInitialized and changes only through setParseLoaded.
        return this.mParseLoaded;
    }

    /**
     * Sets the parse backend as loaded
     * @param loaded true for loaded, false for not loaded
     */
    public void setParseLoaded(boolean loaded) {
        mParseLoaded = loaded;
    }

    /**
     * Null until set; the value persists for the whole process, so a stale selection outlives the
     * screen that chose it.
     */
    public Fugitive getSelectedFugitive() {
        return selectedFugitive;
    }

    public void setSelectedFugitive(Fugitive selectedFugitive) {
        this.selectedFugitive = selectedFugitive;
    }

    /**
     * Returns the the currently displayed activity
     * @return the currently displayed activity
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Sets the the currently displayed activity
     * @param mActivity Activity to set
     */
    public void setCurrentActivity(Activity mActivity) {
        // Keeps a strong reference until replaced, so callers should clear it when the activity
        // goes away.
        this.mCurrentActivity = mActivity;
    }

    /**
     * Returns the selected location
     * @return the selected location
     */
    public LatLng getIWatchLocation() {
        // Null until a location has been set.
        return savedIWatchLocationLatLng;
    }

    /**
     * Sets the current latitude and longitude for the selected location to report suspicious activity
     * @param location the selected location
     */
    public void setIWatchLocation(LatLng location) {
        this.savedIWatchLocationLatLng = location;
    }

    /**
     * Returns the current address
     * @return the current address
     */
    public String getIWatchLocationAddress() {
        // Starts as an empty string, not null.
        return savedIWatchLocationAddress;
    }

    /**
     * Sets the current address
     * @param address address to set
     */
    public void setIWatchLocationAddress(String address) {
        this.savedIWatchLocationAddress = address;
    }

    /**
     * Returns the EFugitiveType of the fugitives being displayed in a ListView
     * @return the Efugitive type of the fugitives
     */
    public EFugitiveType getCurrentFugitiveTypeBeingDisplayedInAList() {
        // Null until a list sets a type.
        return currentFugitiveTypeBeingDisplayedInAList;
    }

    /**
     * Sets the EFugitiveType of the fugitives being displayed in a ListView
     * @param currentFugitiveType currentFugitiveType
     */
    public void setCurrentFugitiveTypeBeingDisplayedInAList(EFugitiveType currentFugitiveType) {
        this.currentFugitiveTypeBeingDisplayedInAList = currentFugitiveType;
    }

    /**
     * Set the fragment reference for the SORNearMe display
     * @param fragment fragment to set
     */
    public void setSORNearMeFragment(SorNearbyPreviewFragment fragment) {
        // Keeps the fragment reachable for as long as the process lives or until it is replaced or
        // set to null.
        sorNearMeFragment = fragment;
    }

    /**
     * Get the fragment assigned for the SORNearMe display
     * @return the fragment for SORNearMe
     */
    public SorNearbyPreviewFragment getSORNearMeFragment() { return sorNearMeFragment; }
}
