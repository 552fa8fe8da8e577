/*
 * Callback that receives a device address to connect or reconnect to.
 */
package com.obdalix.shutterball.service.reconnect;

public interface AddressListener {
    void onAddress(String address);
}
