/*
 * Binder that gives a bound client the FileDownloadService it was created with, through
 * getService.
 */
package com.obdalix.shutterball.service;

import android.os.Binder;

public class DownloadBinder extends Binder {
    final FileDownloadService service;
    public DownloadBinder(FileDownloadService service) {
        this.service = service;
    }

    public FileDownloadService getService() {
        return service;
    }
}
