/*
 * Binder that gives a bound client the BallService it was created with, through getService.
 */
package com.obdalix.shutterball.service;

import android.os.Binder;

public class BallBinder extends Binder {
    final BallService service;
    public BallBinder(BallService service) {
        this.service = service;
    }

    public BallService getService() {
        return service;
    }
}
