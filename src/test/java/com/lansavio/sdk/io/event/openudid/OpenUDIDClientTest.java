package com.lansavio.sdk.io.event.openudid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * DeviceIdGenerator through OpenUDIDClient returns an id on Robolectric (SDK 35).
 */
@RunWith(RobolectricTestRunner.class)
public class OpenUDIDClientTest {

    @Test
    public void returnsStableIdKeptInPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        // on API 29+ only the secure-settings id is read; its setting name is a hidden string ("")
        // and the device gives nothing under it
        assertNull(DeviceIdGenerator.getDeviceId(context));

        String id = OpenUDIDClient.getOpenUDID(context);
        assertTrue(id, id != null && id.matches("[0-9a-f]{1,16}"));
        assertEquals(id, OpenUDIDClient.getOpenUDID(context));
        assertEquals(id, context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE)
                .getString("openudid", null));
    }
}
