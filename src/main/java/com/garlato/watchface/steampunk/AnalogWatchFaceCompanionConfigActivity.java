/*
 * Lets the phone user choose styling options for the analog watch face and sends each choice to
 * the watch. onCreate reads the peer node id from the launching intent and builds a Wearable
 * client, onStart connects it, and onConnected either fetches the stored config DataItem for that
 * peer or shows a no-device dialog. onResult fills nine spinners from that config, or from
 * defaults when it can't be read, and only then attaches their listeners. Each later selection is
 * sent as a one-entry DataMap message on the same path and also refreshes the preview through
 * PreviewHelper.
 */
package com.garlato.watchface.steampunk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

/**
 * Configures Analog watch face. Provides options that user can choose to style their watch face.
 */
public class AnalogWatchFaceCompanionConfigActivity extends ActionBarActivity
        implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<DataApi.DataItemResult> {
    private static final String TAG = "AnalogWatchFace";



    /**
     * Keys used in the stored DataMap, in outgoing messages and in PreviewHelper calls; PrefHelper
     * declares the same strings for its preference keys.
     */
    public static final String KEY_SWEEP = "SWEEP";
    public static final String KEY_THEME = "THEME";
    public static final String KEY_ACCENT = "ACCENT";
    public static final String KEY_LOGO = "LOGO";
    public static final String KEY_DATE_WIDGET = "WIDGET_DATE";
    public static final String KEY_DATE_LOC = "WIDGET_DATE_LOC";
    public static final String KEY_BATT_WIDGET = "WIDGET_BATT";
    public static final String KEY_BATT_TYPE_WIDGET = "WIDGET_BATT_TYPE";
    public static final String KEY_BATT_LOC = "WIDGET_BATT_LOC";

    /**
     * Fallback picker values, used only when no config could be read; a value takes effect only if
     * it matches an entry of the spinner's string array, ignoring case.
     */
    public static final String DEFAULT_VALUE_SWEEP_ENABLED = "Tick";
    public static final String DEFAULT_VALUE_THEME_ENABLED = "Day";
    public static final String DEFAULT_VALUE_ACCENT_ENABLED = "Blue";
    public static final String DEFAULT_VALUE_LOGO_ENABLED= "Show";
    public static final String DEFAULT_VALUE_DATE_WIDGET_ENABLED = "Show";
    public static final String DEFAULT_VALUE_DATE_WIDGET_LOC_ENABLED = "Left";
    public static final String DEFAULT_VALUE_BATT_WIDGET_ENABLED = "Show";
    public static final String DEFAULT_VALUE_BATT_WIDGET_TYPE_ENABLED = "Text";
    public static final String DEFAULT_VALUE_BATT_WIDGET_LOC_ENABLED = "Right";

    /**
     * Shared by the DataItem lookup in onConnected and every config message, so both change
     * together if this changes.
     */
    private static final String PATH_WITH_FEATURE = "/watch_face_config/Analog";

    /**
     * Static, so the id from the latest onCreate is seen by every instance; null means no watch
     * was named, which makes onConnected show the dialog and sendConfigUpdateMessage send nothing.
     */
    private static String mPeerId;

    private GoogleApiClient mGoogleApiClient;

    public FragmentAdapter mSectionsPagerAdapter;
    public Toolbar mToolbar;
    public ViewPager mViewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);


        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mViewPager = (ViewPager) findViewById(R.id.pager);

        // The spinners used later are found with findViewById on this activity, so they must be in
        // its view hierarchy by the time onResult runs.
        mSectionsPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mSectionsPagerAdapter);


        // Read anew on every create; when the intent lacks this extra, mPeerId becomes null.
        mPeerId = getIntent().getStringExtra("android.support.wearable.watchface.extra.PEER_ID");

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");

        super.onStart();
        // Connecting is asynchronous; everything that needs the client waits for onConnected.
        mGoogleApiClient.connect();

    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");

        // Disconnects a client that is connected or still connecting, so no connection outlives
        // the screen.
        if (null != mGoogleApiClient
                && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }


    // Connected to Google Api Service
    @Override
    public void onConnected(Bundle connectionHint) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnected: " + connectionHint);
        }
        if (mPeerId != null) {
            Uri.Builder builder = new Uri.Builder();
            Uri uri = builder.scheme("wear").path(PATH_WITH_FEATURE).authority(mPeerId).build();
            Wearable.DataApi.getDataItem(mGoogleApiClient, uri).setResultCallback(this);
        } else {
            // No fetch is made here, so setUpAllPickers never runs, no listeners are attached, and
            // spinner changes send nothing.
            displayNoConnectedDeviceDialog();
        }
    }

    /**
     * Runs once the DataItem lookup finishes; both branches attach the spinner listeners, so
     * picker changes are sent only after this has run.
     */
    @Override
    public void onResult(DataApi.DataItemResult dataItemResult) {

        // Set up all the current values
        if (dataItemResult.getStatus().isSuccess() && dataItemResult.getDataItem() != null) {
            DataItem dataItem = dataItemResult.getDataItem();
            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
            DataMap config = dataMapItem.getDataMap();
            // Pickers are set first, then PreviewHelper receives the whole stored config; the
            // failure branch sets defaults without calling PreviewHelper.
            setUpAllPickers(config);
            PreviewHelper.setupPref(this,getResources(),config);
        } else {
            // If DataItem with the current config can't be retrieved, select the default items on
            // each picker.
            setUpAllPickers(null);
        }
    }

    /**
     * Only logs; nothing is retried and listeners already attached stay in place.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionSuspended: " + cause);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionFailed: " + result);
        }
    }

    /**
     * Non-cancelable, so the dialog can only be closed through its OK button, whose handler does
     * nothing else.
     */
    private void displayNoConnectedDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String messageText = getResources().getString(R.string.title_no_device_connected);
        String okText = getResources().getString(R.string.ok_no_device_connected);
        builder.setMessage(messageText)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Pairs each of the nine spinners with one key, one options array and one default, and applies
     * every selection before any listener is attached; a new setting needs a line in both groups.
     */
    private void setUpAllPickers(DataMap config) {
        setUpPickerSelection(R.id.sweep, KEY_SWEEP, config, R.array.sweep_options,DEFAULT_VALUE_SWEEP_ENABLED);
        setUpPickerSelection(R.id.theme, KEY_THEME, config, R.array.theme_options,DEFAULT_VALUE_THEME_ENABLED);
        setUpPickerSelection(R.id.accent, KEY_ACCENT, config, R.array.accent_options,DEFAULT_VALUE_ACCENT_ENABLED);
        setUpPickerSelection(R.id.logo, KEY_LOGO, config, R.array.logo_options,DEFAULT_VALUE_LOGO_ENABLED);
        setUpPickerSelection(R.id.widget_date, KEY_DATE_WIDGET, config, R.array.widget_date_options,DEFAULT_VALUE_DATE_WIDGET_ENABLED);
        setUpPickerSelection(R.id.widget_date_location, KEY_DATE_LOC, config, R.array.widget_date_location_options,DEFAULT_VALUE_DATE_WIDGET_LOC_ENABLED);
        setUpPickerSelection(R.id.widget_battery, KEY_BATT_WIDGET, config, R.array.widget_battery_options,DEFAULT_VALUE_BATT_WIDGET_ENABLED);
        setUpPickerSelection(R.id.widget_battery_type, KEY_BATT_TYPE_WIDGET, config, R.array.widget_battery_type_options,DEFAULT_VALUE_BATT_WIDGET_TYPE_ENABLED);
        setUpPickerSelection(R.id.widget_battery_location, KEY_BATT_LOC, config, R.array.widget_battery_location_options,DEFAULT_VALUE_BATT_WIDGET_LOC_ENABLED);
        setUpPickerListener(R.id.sweep, KEY_SWEEP);
        setUpPickerListener(R.id.theme, KEY_THEME);
        setUpPickerListener(R.id.accent, KEY_ACCENT);
        setUpPickerListener(R.id.logo, KEY_LOGO);
        setUpPickerListener(R.id.widget_date, KEY_DATE_WIDGET);
        setUpPickerListener(R.id.widget_date_location, KEY_DATE_LOC);
        setUpPickerListener(R.id.widget_battery, KEY_BATT_WIDGET);
        setUpPickerListener(R.id.widget_battery_type, KEY_BATT_TYPE_WIDGET);
        setUpPickerListener(R.id.widget_battery_location, KEY_BATT_LOC);
    }

    /**
     * Selects the first option whose text equals the current value ignoring case, e.g. stored
     * "day" against an array whose second entry is "Day" calls setSelection(1). If config is
     * non-null but lacks the key, getString gives null, nothing matches, and the spinner keeps its
     * existing selection.
     */
    private void setUpPickerSelection(int viewId, String configKey,
                                      DataMap config, int optionsArrayResId, String defaultValue) {
        String currentOptionName = defaultValue;
        if (config != null) {
            currentOptionName = config.getString(configKey);
        }
        Spinner spinner = (Spinner) findViewById(viewId);
        String[] optionNames = getResources().getStringArray(optionsArrayResId);
        for (int i = 0; i < optionNames.length; i++) {
            if (optionNames[i].equalsIgnoreCase(currentOptionName)) {
                spinner.setSelection(i);
                Log.i(TAG+"  setup  ", configKey);
                Log.i(TAG+"  setup  ", optionNames[i]);


                break;
            }
        }
    }

    private void setUpPickerListener(int viewId, final String configKey) {
        Log.i(TAG, "setUpPickerListener");
        Spinner spinner = (Spinner) findViewById(viewId);
        // configKey is captured per spinner, so the same listener code serves all nine pickers.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

                String value = (String) adapterView.getItemAtPosition(pos);

                Log.d(TAG+"  Selected  ", configKey);
                Log.d(TAG+"  Selected  ", value);

                // Sends to the watch first, then updates the phone preview; when mPeerId is null
                // the send is skipped but the preview still updates.
                sendConfigUpdateMessage(configKey, value);

                PreviewHelper.setupPreview(AnalogWatchFaceCompanionConfigActivity.this, getResources(), value, configKey);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    /**
     * Sends only the changed setting, e.g. ("THEME", "Day") becomes a DataMap holding just
     * THEME=Day serialized to bytes.
     */
    public void sendConfigUpdateMessage(String configKey, String value) {
        if (mPeerId != null) {
            DataMap config = new DataMap();
            config.putString(configKey, value);
            byte[] rawData = config.toByteArray();
            // No result callback is set on the returned pending result, so delivery is not
            // confirmed here.
            Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, PATH_WITH_FEATURE, rawData);

            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Sent watch face config message: " + configKey + " -> "
                        + value);
            }
        }
    }

}
