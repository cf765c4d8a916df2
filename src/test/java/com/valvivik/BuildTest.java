package com.valvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The build links the app's resources with the ids that the hand-written com.hx.paysdk.R gives. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void hxPaySdkIdsResolveToTheLinkedResources() {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("dialog_loading", res.getResourceEntryName(com.hx.paysdk.R.layout.dialog_loading));
        assertEquals("loading_animation", res.getResourceEntryName(com.hx.paysdk.R.anim.loading_animation));
        assertEquals("tv_get_check_code", res.getResourceEntryName(com.hx.paysdk.R.id.tv_get_check_code));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View dialog = LayoutInflater.from(activity).inflate(com.hx.paysdk.R.layout.dialog_loading, null);
        assertNotNull(dialog.findViewById(com.hx.paysdk.R.id.imgv_diaglog));
    }
}
