/*
 * Loads a JSON configuration whose secret values are stored encrypted, decrypts them, and serves
 * them by section, app name and key. On first use the singleton copies the bundled config.json
 * asset into app storage if no stored copy exists, then hashes and parses the stored file and
 * decrypts it in place. Ten seconds later it downloads a config from the update URL. If that
 * body's MD5 differs from the stored file's, it checks that the body parses and decrypts,
 * overwrites the stored file, reloads from it and opens a restart prompt. mCache and mCacheHash
 * are set from the same file read, and both writes happen under ConfigHashLock.
 */
package com.cyvotra.texasdps.util.Config;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.activity.RestartAlertDialogActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Class that acts as the entry point for accessing protected configuration data.
 */
public class ConfigCache {
    /**
     * Enum to indicate different sections of the Config file.
     */
    public enum CacheSection {
        /**
         * Sections and app names share the same constants; getValueForSection returns a value only
         * when the section and the app name passed are the matching pair.
         */
        iWatch,
        Parse,
        GoogleMaps
    }

    /**
     * Enum to indicate different 3rd party api/app names.
     */
    public enum CacheAppName {
        iWatch,
        Parse,
        GoogleMaps
    }

    /**
     * Enum to indicate different keys for different services.
     */
    public enum CacheValueKey {
        /**
         * Each key belongs to one section: iWatch keys to iWatch, Parse keys to Parse, GoogleMaps
         * keys to GoogleMaps. A key asked of another section yields null.
         */
        iWatchUserName,
        iWatchPassword,
        ParseAppId,
        ParseClientId,
        ParseRestAPIKey,
        ParseMasterAPIKey,
        ParseLocationUrl,
        GoogleMapsAPIKey,
        GoogleMapsAppKey,
        GoogleMapsClientId
    }
    public static final String TAG = ConfigCache.class.getSimpleName();

    // Singleton Instance of this class
    private static ConfigCache ConfigCacheInstance = null;

    // Singleton objects used to sync threads.
    private static final Object SingletonLock = new Object();
    /**
     * Guards the writes of mCache and mCacheHash so the parsed config and the hash of its file
     * change together; SingletonLock covers only instance creation.
     */
    private static final Object ConfigHashLock = new Object();

    // Storage folder and file names for protected configuration data.
    private static final String ConfigurationDirName = "config";
    /**
     * Resolved under getFilesDir() as config/config.json. The same name opens the bundled asset
     * and is appended to the update URL.
     */
    private static final String ConfigurationFileName = "config.json";

    /**
     * Marks a value as encrypted: decryptValue only decrypts strings that start with it. The key
     * and IV constants carry it too, and it is stripped before Base64 decoding.
     */
    private static final String CacheSecurePrefix = "AES256:";

    // Base64 Encoded Secure Key
    private static final String CacheSecureKey = CacheSecurePrefix + "fcHvS+B0PY1VihHiW0rA3uHDRzIp45W/kMbqwfkTlqA=";

    // Base64 Encoded Secure iv.
    private static final String CacheSecureIV = CacheSecurePrefix + "QUVTMjU2Oktpb3FLaW9xS2lvcUtpb3FLaW9xS2c9PQ==";

    /**
     * CBC decryption needs the IV from secureIvBytes, which must be 16 bytes, the AES block size.
     * A wrong key or IV usually surfaces as a BadPaddingException from doFinal.
     */
    private static final String CipherType = "AES/CBC/PKCS7Padding";

    /**
     * Private so that instances come only from sharedInstance, which runs initCache before
     * publishing one.
     */
    private ConfigCache(Context context)
    {
        mContext = context;
    }

    private Context mContext  = null;
    /**
     * Decrypted config that getValueForSection reads; it stays null until initCache loads a file.
     */
    private ConfigContainer mCache = null;
    /**
     * Lowercase 32-character hex MD5 of the stored file that mCache was parsed from; it is
     * compared with the hash of each downloaded body.
     */
    private String mCacheHash = null;

    /**
     * Creates or returns an already created instance of this class.
     * @param context pass the applications current context.
     * @return an instance of this class. Will return null if Context provided is null during initial creation.
     *         If an instance of this class was already created then the context provided will have no bearing on what is returned.
     */
    public static ConfigCache sharedInstance(final Context context)
    {
        // The whole check-and-create runs under the lock, so concurrent first calls build only one
        // instance.
        synchronized (SingletonLock) {
            if (ConfigCacheInstance == null) {
                if (context == null)
                    return null;

                ConfigCache cache = new ConfigCache(context);
                // Loads the stored or bundled config before the instance becomes visible to other
                // callers.
                cache.initCache();
                // Handler() binds to the calling thread's Looper, so the first call must come from
                // a thread that has one, such as the main thread. The update check is posted there
                // after 10000 ms.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        // By the time this runs, ConfigCacheInstance is set, so this returns the
                        // same instance instead of creating another.
                        ConfigCache configCache = ConfigCache.sharedInstance(context);
                        if (configCache != null) {
                            configCache.checkForConfigUpdate();
                        }
                    }
                }, 10000);
                ConfigCacheInstance = cache;
            }
        }

        return ConfigCacheInstance;
    }

    /**
     * Returns false, leaving mCache and mCacheHash unset, when getConfigJson returned null; that
     * happens when locating or hashing the file threw an IOException.
     */
    private boolean initCache()
    {
        ConfigFileCheck fileCheck = getConfigJson();
        if (fileCheck == null) {
            return false;
        }

        synchronized (ConfigHashLock) {
            // updateConfig decrypts the parsed container in place and returns that same object.
            mCache = updateConfig(fileCheck.ConfigCache);
            mCacheHash = fileCheck.FileHash;
        }

        return true;
    }

    /**
     * Fetches the remote config asynchronously. A failed call or a non-2xx response is only
     * logged, and the current config and stored file stay as they are.
     */
    private void checkForConfigUpdate()
    {
        // The resource value gets "/config.json" appended, so a base of X requests X/config.json.
        final String configUrlLocation = mContext.getString(R.string.config_update_url) + "/" + ConfigurationFileName;

        OkHttpClient client = new OkHttpClient();
        String urlHost = null;
        try {
            URL configUrl = new URL(mContext.getString(R.string.config_update_url));
            urlHost = configUrl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        Request request = new Request.Builder().url(configUrlLocation).build();
        // enqueue runs the callback on an OkHttp worker thread, not on the thread that scheduled
        // this check.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e)
            {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException
            {
                if (!response.isSuccessful()) {
                    Log.w(TAG, "Error trying to call update url: '" + configUrlLocation + "' with result: " + response.code());
                    return;
                }

                String remoteConfig = response.body().string();
                // md5 hashes the body's bytes in the default charset, which are the same bytes
                // later written to the file. After an update, the stored file's hash therefore
                // equals md5 of this body, and the same download is not applied twice.
                if (!md5(remoteConfig).equals(mCacheHash)) {
                    synchronized (ConfigHashLock) {
                        // A body that is not a whole config leaves the stored one in place.
                        try {
                            // The decrypted copy is discarded; this call only tests the body. A
                            // JSON syntax error, an empty body, a missing iwatch or parse list, or
                            // a decryption error all surface as a RuntimeException.
                            updateConfig(new Gson().fromJson(remoteConfig, ConfigContainer.class));
                        } catch (RuntimeException e) {
                            return;
                        }
                        // Overwrites the stored file with the raw, still encrypted body, so the
                        // next launch loads it instead of the bundled asset.
                        File configFile = getStorageConfigFile();
                        InputStream assetStream = new ByteArrayInputStream(remoteConfig.getBytes());
                        copyConfigToStorageDestination(assetStream, configFile);

                        // Reloads from the file rather than reusing the tested object, so mCache
                        // and mCacheHash come from the same read.
                        ConfigFileCheck fileCheck = getConfigJson();
                        mCache = updateConfig(fileCheck.ConfigCache);
                        mCacheHash = fileCheck.FileHash;

                        Log.i(TAG, "Launching new Restart Alert Dialog");
                        Intent restartDialog = new Intent(mContext, RestartAlertDialogActivity.class);
                        // startActivity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        restartDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(restartDialog);
                    }
                }
            }
        });
    }


    /**
     * Result of locating the config: the file, whether it exists, its MD5 hex, and, once
     * getConfigJson parses it, the container. ConfigFile and FileHash are set only when the file
     * exists.
     */
    private class ConfigFileCheck
    {
        public File ConfigFile;
        public boolean FileExists;
        public String FileHash;

        public ConfigContainer ConfigCache;
    }

    /**
     * Returns null when getFilePathToConfig throws an IOException, and a missing file is only
     * logged. If opening the file throws FileNotFoundException, the result keeps a null
     * ConfigCache. NoSuchAlgorithmException is rethrown as a RuntimeException.
     */
    private ConfigFileCheck getConfigJson()
    {
        ConfigFileCheck toReturn = null;
        try {
            toReturn = getFilePathToConfig();

            if (!toReturn.FileExists) {
                Log.e(TAG, "Error: Failed to find ConfigCache configuration file for app");
            }

            FileInputStream configFileInputStream = new FileInputStream(toReturn.ConfigFile);
            InputStreamReader reader = new InputStreamReader(configFileInputStream, Charset.defaultCharset());

            Gson gson = new Gson();
            Type type = new TypeToken<ConfigContainer>(){}.getType();
            toReturn.ConfigCache = gson.fromJson(reader, type);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return toReturn;
    }

    /**
     * Prefers the copy in app storage, which may be a downloaded update, and copies the bundled
     * asset there only when no stored copy exists.
     */
    private ConfigFileCheck getFilePathToConfig() throws IOException, NoSuchAlgorithmException
    {
        // Check if a configuration has already been copied to the app storage area.
        File configFile = getStorageConfigFile();
        boolean fileExists = configFile.exists();

        if (!fileExists) {
            fileExists = copyAssetConfigToStorage();
        }

        InputStream is = null;

        ConfigFileCheck toReturn = new ConfigFileCheck();

        if (!fileExists) {
            toReturn.FileExists = false;
        } else {
            toReturn.FileExists = true;
            toReturn.ConfigFile = configFile;

            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                is = new FileInputStream(configFile);
                is = new DigestInputStream(is, digest);
                // The empty loop that follows only drains the stream; DigestInputStream feeds
                // every byte read, 1024 at a time, into digest.
                byte[] buffer = new byte[1024];
                while (is.read(buffer) != -1) ;

                byte[] messageDigest = digest.digest();

                BigInteger number = new BigInteger(1, messageDigest);
                // BigInteger drops leading zero bits, so the hex is left-padded to 32 characters.
                // For example, a digest starting with 0x0a gives 31 hex digits and one added '0'.
                toReturn.FileHash = String.format("%32s", number.toString(16)).replace(' ', '0');
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }

        return toReturn;
    }

    /**
     * Produces the same 32-character lowercase hex format as the file hash, so the two strings can
     * be compared with equals. getBytes uses the platform default charset.
     */
    private String md5(String stringToHash)
    {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(stringToHash.getBytes());
            byte[] messageDigest = digest.digest();

            BigInteger number = new BigInteger(1, messageDigest);
            return String.format("%32s", number.toString(16)).replace(' ', '0');
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    private File getStorageConfigDir()
    {
        File filesDir = mContext.getFilesDir();
        return new File(filesDir, ConfigurationDirName);
    }

    /**
     * Gives the same directory as getStorageConfigDir plus the file name; it creates nothing.
     */
    private File getStorageConfigFile()
    {
        File filesDir = mContext.getFilesDir();
        return new File(filesDir, ConfigurationDirName + "/" + ConfigurationFileName);
    }

    /**
     * Returns true only when the bundled asset was copied. An IOException, for example from a
     * missing asset, is logged and gives false.
     */
    private boolean copyAssetConfigToStorage()
    {
        AssetManager assetManager = mContext.getAssets();
        try {
            InputStream assetStream = assetManager.open(ConfigurationFileName, AssetManager.ACCESS_STREAMING);
            File configFile = getStorageConfigFile();
            if (!configFile.exists()) {
                boolean folderReturn = getStorageConfigDir().mkdirs();
                boolean fileReturn = configFile.createNewFile();
                // Nothing is copied when mkdirs or createNewFile returns false.
                if (!folderReturn || !fileReturn)
                    return false;
            }
            copyConfigToStorageDestination(assetStream, configFile);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Error: Failed to find ConfigCache configuration file from Application Bundle");
        }

        return false;
    }

    /**
     * FileOutputStream truncates the file, so the new content fully replaces the old. The input
     * stream is closed here, so callers must not reuse it.
     */
    private void copyConfigToStorageDestination(InputStream inputStream, File file) throws IOException
    {
        int size;

        FileOutputStream outputStream = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        while ((size = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, size);
        }

        inputStream.close();

        outputStream.flush();
        outputStream.close();
    }

    /**
     * Returns null when the section and app name don't match, the section's list is empty, or the
     * key belongs to another section. For example, (GoogleMaps, GoogleMaps, ParseAppId) gives
     * null. iWatch and GoogleMaps read only their first entry.
     */
    public String getValueForSection(CacheSection configSection, CacheAppName appName, CacheValueKey appValueKey)
    {
        String stringToReturn = null;
        switch(configSection)
        {
            case iWatch:
                if (appName == CacheAppName.iWatch && mCache.iWatch.size() > 0) {
                    ConfigIWatchEntry entry = mCache.iWatch.get(0);

                    switch (appValueKey) {
                        case iWatchUserName:
                            stringToReturn = entry.username;
                            break;
                        case iWatchPassword:
                            stringToReturn = entry.password;
                            break;
                    }
                }
                break;
            case GoogleMaps:
                if (appName == CacheAppName.GoogleMaps && mCache.googlemaps.size() > 0) {
                    ConfigGoogleMapsEntry entry = mCache.googlemaps.get(0);

                    switch(appValueKey)
                    {
                        case GoogleMapsAPIKey:
                            stringToReturn = entry.apiKey;
                            break;
                        case GoogleMapsAppKey:
                            stringToReturn = entry.appIdKey;
                            break;
                        case GoogleMapsClientId:
                            stringToReturn = entry.clientIdKey;
                            break;
                    }
                }
                break;
            case Parse:
                if(appName == CacheAppName.Parse) {
                    // Parse scans every entry whose appName equals ConfigParseAppName. The loop
                    // does not stop at a match, so with two matching entries the later one's value
                    // is returned.
                    for(ConfigParseEntry entry : mCache.parse)
                    {
                        if (entry.appName.equals(ConfigJsonConstants.ConfigParseAppName)) {
                            switch (appValueKey) {
                                case ParseAppId:
                                    stringToReturn = entry.appId;
                                    break;
                                case ParseClientId:
                                    stringToReturn = entry.clientId;
                                    break;
                                case ParseRestAPIKey:
                                    stringToReturn = entry.restAPIKey;
                                    break;
                                case ParseMasterAPIKey:
                                    stringToReturn = entry.masterKey;
                                    break;
                                case ParseLocationUrl:
                                    stringToReturn = entry.locationUrl;
                                    break;
                            }
                        }
                    }
                }
                break;
        }

        return stringToReturn;
    }

    /**
     * Decrypts every secret field in place and returns the same container. Each checked crypto
     * exception is rethrown as a RuntimeException, which lets checkForConfigUpdate reject a bad
     * body with a single catch.
     */
    private ConfigContainer updateConfig(ConfigContainer config) {
        try {
            for(ConfigIWatchEntry entry : config.iWatch) {
                entry.username = decryptValue(entry.username);
                entry.password = decryptValue(entry.password);
            }

            for(ConfigParseEntry entry : config.parse) {
                entry.appId = decryptValue(entry.appId);
                entry.clientId = decryptValue(entry.clientId);
                entry.locationUrl = decryptValue(entry.locationUrl);
                entry.masterKey = decryptValue(entry.masterKey);
                entry.restAPIKey = decryptValue(entry.restAPIKey);
            }

            // Only googlemaps is allowed to be absent; the iwatch and parse lists are iterated
            // without a null check.
            if (config.googlemaps != null) {
                for (ConfigGoogleMapsEntry entry : config.googlemaps) {
                    entry.apiKey = decryptValue(entry.apiKey);
                    entry.appIdKey = decryptValue(entry.appIdKey);
                    entry.clientIdKey = decryptValue(entry.clientIdKey);
                }
            }
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (BadPaddingException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return config;
    }

    /**
     * Strips the prefix and Base64-decodes the rest into the raw AES key bytes passed to
     * SecretKeySpec.
     */
    private byte[] secureKeyBytes()
    {
        String base64Key = CacheSecureKey.substring(CacheSecurePrefix.length(), CacheSecureKey.length());
        return Base64.decode(base64Key, Base64.DEFAULT);
    }

    private byte[] secureIvBytes() throws UnsupportedEncodingException {
        String base64Iv = CacheSecureIV.substring(CacheSecurePrefix.length(), CacheSecureIV.length());
        byte[] toReturn = Base64.decode(base64Iv, Base64.DEFAULT);

        // The decoded IV is itself a prefixed Base64 string.
        String iv = new String(toReturn,"UTF8");
        // Strips the inner prefix before the second decode, whose output is the IV handed to
        // Cipher.init.
        iv = iv.substring(CacheSecurePrefix.length(), iv.length());
        toReturn = Base64.decode(iv, Base64.DEFAULT);

        return toReturn;
    }

    /**
     * Null values and values without the prefix pass through unchanged, so the JSON may also hold
     * plain values. A value of the form prefix plus Base64 ciphertext is decoded, decrypted with
     * the fixed key and IV, and read as UTF-8. The key and IV are rebuilt on every call.
     */
    private String decryptValue(String encryptedValue) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {
        if (encryptedValue != null && encryptedValue.startsWith(CacheSecurePrefix)) {
            String base64String = encryptedValue.substring(CacheSecurePrefix.length(), encryptedValue.length());
            byte[] encryptedBytes = Base64.decode(base64String, Base64.DEFAULT);

            SecretKeySpec sks = new SecretKeySpec(secureKeyBytes(), "AES");

            IvParameterSpec secureIv = new IvParameterSpec(secureIvBytes());

            Cipher cipher = Cipher.getInstance(CipherType);
            cipher.init(Cipher.DECRYPT_MODE, sks, secureIv);

            byte[] decryptedValue = cipher.doFinal(encryptedBytes);
            return new String(decryptedValue, "UTF8");
        }

        return encryptedValue;
    }
}
