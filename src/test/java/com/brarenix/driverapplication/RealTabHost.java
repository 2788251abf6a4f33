/*
 * Registers two shadows that override nothing, so tab hosts under test build and keep their real
 * indicator views.
 */
package com.brarenix.driverapplication;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs without their indicator views, which the app
 * colours. These shadows, named in robolectric.properties, implement nothing, so TabHost and its
 * TabSpec run Android's own code, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * A static nested class is needed because TabSpec is nested in TabHost; its empty body leaves
     * every TabSpec call to the framework.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
