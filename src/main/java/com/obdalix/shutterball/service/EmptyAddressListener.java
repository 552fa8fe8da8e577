/*
 * AddressListener whose onAddress ignores every address it receives, so addresses passed to it
 * lead to no action here.
 */
package com.obdalix.shutterball.service;

import com.obdalix.shutterball.service.reconnect.AddressListener;

class EmptyAddressListener implements AddressListener {
    final BallService service;
    EmptyAddressListener(BallService service) {
        this.service = service;
    }

    @Override
    public void onAddress(String address) {

    }
}
