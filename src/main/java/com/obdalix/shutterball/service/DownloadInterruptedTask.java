/*
 * Runnable posted for an interrupted download; its run has an empty body.
 */
package com.obdalix.shutterball.service;

class DownloadInterruptedTask implements Runnable {
    final DownloadReceiver receiver;

    DownloadInterruptedTask(DownloadReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
    }
}
