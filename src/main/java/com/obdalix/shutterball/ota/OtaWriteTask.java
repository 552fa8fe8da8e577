/*
 * A thread that writes one OtaPacket through the BleOtaManager singleton; owner is the
 * OtaWriteQueue it belongs to.
 */
package com.obdalix.shutterball.ota;

class OtaWriteTask extends Thread{
    final OtaWriteQueue owner; 
    private final OtaPacket request;
	
	OtaWriteTask(OtaWriteQueue owner, OtaPacket request) {
		this.owner = owner;
		this.request = request;
	}
	
	/**
	 * Header packets go through writeHeader with the flag set; every other packet is written as
	 * plain data.
	 */
	@Override
	public void run() {
		if (request.isHeader()) {
			BleOtaManager.getInstance().writeHeader(request.getData(), true);
		}else {
			BleOtaManager.getInstance().writeData(request.getData());
		}
		
		// Thread.run does nothing for a thread built without a Runnable, as this one is.
		super.run();
	}
}
