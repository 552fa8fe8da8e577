/*
 * Releases queued OtaPackets one at a time from a single background thread that getInstance
 * starts. run() takes the head packet, sets executing, hands it to a new OtaWriteTask and waits on
 * queueLock. Enqueueing wakes it only when idle with one packet queued; otherwise advance(), which
 * clears executing and notifies, releases the next.
 */
package com.obdalix.shutterball.ota;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * OTA写队列,用于存放升级数据
 */
public class OtaWriteQueue extends Thread
{
	/**
	 * Bounded at 10000 packets; add throws IllegalStateException once full.
	 */
	private static ArrayBlockingQueue queue = new ArrayBlockingQueue(10000);
	private Object queueLock=new Object();
	public boolean executing=false;
    private Object stateLock=new Object();
	public static OtaWriteQueue instance;
	public void sendAsync(OtaPacket packet) {
		new OtaWriteTask(this,packet).start();
	}
	
	
	public static OtaWriteQueue getInstance() {
		if(instance==null){
			instance =new OtaWriteQueue();
			instance.start();
		}
		return instance;
	}
	
	
	public void enqueue(byte[] data){
		synchronized (queueLock) {
			OtaPacket packet=new OtaPacket(false,data);
			synchronized (queue) {
				queue.add(packet);
				
				
				Log.d("rowan", "put prepeare notify!!! isExcuting=" + executing+" queue.size="+queue.size());
				
				synchronized (stateLock) {
					// Idle with the queue now holding one packet wakes the thread; a second packet
					// queued meanwhile waits for advance.
					if(!executing &&queue.size()==1){
						Log.d("rowan", "put prepeare notify");
						queueLock.notify();
					}
				}
				
			}
			
		}
	}


	public void enqueueHeader(byte[] data, boolean head)
	{
		synchronized (queueLock)
		{
			synchronized (queue)
			{
				OtaPacket packet = new OtaPacket(head, data);
				queue.add(packet);

				Log.d("rowan", "IsOtaHead!!! put prepeare notify!!! isExcuting=" + executing+ " queue.size=" + queue.size());

				synchronized (stateLock)
				{
					if (!executing && queue.size() == 1)
					{
						queueLock.notify();
					}
				}

			}
		}
	}
	
	
	/**
	 * 清空写队列
	 */
	public void clear(){
		// Drops pending packets and marks the queue idle, so the next enqueue wakes the thread.
		queue.clear();
		executing = false;
	}
	
	public void advance() {
		try {
			System.out.println("next: 1");
			synchronized (stateLock) {
				System.out.println("next: 2");
				executing=false;
			}
			synchronized (queueLock) {
				System.out.println("next: 3");
				queueLock.notify();
			}
			System.out.println("next: 4");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	@Override
	public void run() {
		while (true) {
			try {
				synchronized (queueLock) {
					if(queue.size()>0){
						synchronized (stateLock) {
							executing=true;
						}
						Log.d("rowan", "queue next");
						sendAsync((OtaPacket) queue.remove());
					}
					// Waits after every pass, even right after a dispatch, so each further packet
					// needs a notify.
					queueLock.wait();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
