/*
 * Each test opens the companion through Start.openCompanion, which lets the main looper run so the
 * activity's asynchronous data-layer reads finish before the assertions. One test writes a full
 * config item first and checks that the pickers, the stored preferences and the preview all follow
 * it. Another starts with no item and expects the default picker values. With no peer id the
 * activity shows its no-device dialog. Changing a picker is checked at three points: the data
 * item, PrefHelper and the preview bitmap.
 */
package com.garlato.watchface.steampunk;

import static com.garlato.watchface.steampunk.Start.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The phone's config screen, opened as Android opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanionConfigActivityTest {

    /**
     * The same application Context the activity stores its preferences in, so PrefHelper reads
     * here see what it wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Seeds the config item and, through ConfigDataTest.storedConfig, reads back what the
     * companion wrote.
     */
    private final GoogleApiClient client =
            new GoogleApiClient.Builder(context).addApi(Wearable.API).build();

    /**
     * The cast expects the spinner's adapter items to be Strings.
     */
    private static String shown(AnalogWatchFaceCompanionConfigActivity activity, int spinnerId) {
        return (String) ((Spinner) activity.findViewById(spinnerId)).getSelectedItem();
    }

    /**
     * The cast expects setImageBitmap to have left a BitmapDrawable. The result is returned as
     * Object because callers only check identity and null.
     */
    private static Object previewBitmap(AnalogWatchFaceCompanionConfigActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.preview)).getDrawable()).getBitmap();
    }

    @Test
    public void picksUpTheWatchConfigStoresItAndDrawsThePreview() {
        // All nine keys are set, and where the next test shows a default, the value here differs
        // from it: Sweep not Tick, Night not Day, Bottom not Left, Left not Right.
        DataMap config = new DataMap();
        config.putString("SWEEP", "Sweep");
        config.putString("THEME", "Night");
        config.putString("ACCENT", "Gold");
        config.putString("LOGO", "Hide");
        config.putString("WIDGET_DATE", "Hide");
        config.putString("WIDGET_DATE_LOC", "Bottom");
        config.putString("WIDGET_BATT", "Hide");
        config.putString("WIDGET_BATT_TYPE", "Gauge");
        config.putString("WIDGET_BATT_LOC", "Left");
        // Written before the activity opens, so the activity's fetch finds it.
        AnalogWatchFaceUtil.putConfigDataItem(client, config);

        // The local node's id serves as the peer, so the companion reads the item just written on
        // this node.
        AnalogWatchFaceCompanionConfigActivity activity = Start.openCompanion(NodeApi.LOCAL_NODE_ID);

        assertEquals("Sweep", shown(activity, R.id.sweep));
        assertEquals("Night", shown(activity, R.id.theme));
        assertEquals("Gold", shown(activity, R.id.accent));
        assertEquals("Hide", shown(activity, R.id.logo));
        assertEquals("Hide", shown(activity, R.id.widget_date));
        assertEquals("Bottom", shown(activity, R.id.widget_date_location));
        assertEquals("Hide", shown(activity, R.id.widget_battery));
        assertEquals("Gauge", shown(activity, R.id.widget_battery_type));
        assertEquals("Left", shown(activity, R.id.widget_battery_location));
        // Only four of the nine stored preferences are checked.
        assertEquals("Sweep", PrefHelper.getConfigSweep(context));
        assertEquals("Night", PrefHelper.getConfigTheme(context));
        assertEquals("Gauge", PrefHelper.getConfigBattWidgetType(context));
        assertEquals("Left", PrefHelper.getConfigBattWidgetLoc(context));
        // Only checks that a preview was drawn; its pixels are not compared.
        assertNotNull(previewBitmap(activity));
    }

    @Test
    public void withNoConfigItemThePickersShowTheDefaults() {
        // No item is written first, so the fetch returns an empty map.
        AnalogWatchFaceCompanionConfigActivity activity = Start.openCompanion(NodeApi.LOCAL_NODE_ID);

        assertEquals("Tick", shown(activity, R.id.sweep));
        assertEquals("Day", shown(activity, R.id.theme));
        assertEquals("Left", shown(activity, R.id.widget_date_location));
        assertEquals("Right", shown(activity, R.id.widget_battery_location));
    }

    @Test
    public void withNoPeerItShowsTheNoDeviceDialog() {
        // A null id leaves out the peer extra, as a launch from the launcher does.
        Start.openCompanion(null);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Compared against the string resources, so changing that wording does not break the test.
        assertEquals(context.getString(R.string.title_no_device_connected),
                shadowOf(dialog).getMessage().toString());
        assertEquals(context.getString(R.string.ok_no_device_connected),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aChangedPickerIsSentStoredAndPreviewed() {
        AnalogWatchFaceCompanionConfigActivity activity = Start.openCompanion(NodeApi.LOCAL_NODE_ID);
        // Kept so the bitmap object can be compared after the change.
        Object before = previewBitmap(activity);

        ((Spinner) activity.findViewById(R.id.theme)).setSelection(1, false);
        // Lets the selection's listener and the asynchronous data-layer callbacks it starts run
        // before the assertions.
        idle();

        // Position 1 of the theme spinner is Night, as this assertion shows.
        assertEquals("Night", ConfigDataTest.storedConfig(client).getString("THEME"));
        assertEquals("Night", PrefHelper.getConfigTheme(context));
        // drawPreview copies a fresh bitmap on every call, so a redraw gives a different object;
        // contents are not checked.
        assertNotSame(before, previewBitmap(activity));
    }
}
