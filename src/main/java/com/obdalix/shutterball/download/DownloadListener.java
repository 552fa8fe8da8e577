/*
 * Callbacks a DownloadJob makes from its own thread; Serializable because the job, listener
 * included, travels in intent extras.
 */
package com.obdalix.shutterball.download;

import java.io.Serializable;

public interface DownloadListener extends Serializable{

	public void onProgress(DownloadJob downloadJob);
	public void onInterrupted(DownloadJob downloadJob);
	public void onError(DownloadJob downloadJob);
	public void onFinished(DownloadJob downloadJob);
	
}
