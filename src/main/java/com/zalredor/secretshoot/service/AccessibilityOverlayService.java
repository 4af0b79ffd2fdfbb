package com.zalredor.secretshoot.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service, which the user may switch on in the system settings
 * (AppUtils.isAccessibilityServiceEnabled tells whether it is on). It reads no window content.
 */
public class AccessibilityOverlayService extends AccessibilityService {
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
