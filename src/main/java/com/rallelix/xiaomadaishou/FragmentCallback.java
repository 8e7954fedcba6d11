/*
 * Callback interface passing an event type and its data as strings.
 */
package com.rallelix.xiaomadaishou;

public interface FragmentCallback {

    public void onEvent(String eventType, String eventData);
}
