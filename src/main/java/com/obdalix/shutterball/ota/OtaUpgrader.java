/*
 * Runs a two-stage upgrade: the primary file goes under stageNormal, then the secondary under
 * stageSwitch. For each file sendHeader queues a 20-byte header and the first frame, and every
 * onFrameAck queues one more frame of up to 256 bytes and posts 10001 with "count-index". The ack
 * after the last frame switches files, or after the second file clears otaInProgress and posts
 * 10002. All progress lives in this singleton, so startOta must come before any ack.
 */
package com.obdalix.shutterball.ota;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * OTA升级管理类,用于关联 升级ui和升级逻辑处理
 */
public class OtaUpgrader
{
	private static OtaUpgrader instance = null;
	
	/** 已发送的帧数 */
	int frameIndex = 0;
	/** 发送总帧数,每帧256字节 */
	int frameCount = 0;
	/** 文件中已发送的字节偏移 */
	int byteOffset = 0;
	/** 升级阶段 */
	byte upgradeStage;
	private byte[] fileBytes;
	private byte[] nextFileBytes;
	/** 一帧的缓冲:帧头加数据 */
	private byte[] frameBuffer = new byte[256 + 8+8+8];
	private static byte[] tempBuffer = new byte[260];
	/** 数据在帧缓冲中的起始位置,前面是帧头 */
	private int headerOffset = 5;
	Handler handler;
	byte stageNormal = (byte) 0xFE;
	byte stageSwitch = (byte) 0xFD;
	private static int txCounter = 0;
	private static int rxCounter = 0;
	
	
	private int pendingCount=0;
	private int ackCount = 0;
	

	public static OtaUpgrader getInstance()
	{
		if (instance == null)
			instance = new OtaUpgrader();
		return instance;
	}

	private OtaUpgrader()
	{
		txCounter = 0;
		rxCounter = 0;
	}

	/**
	 * 我们这里一块的大小介绍, 20作为一个包大小,如果超过的话,它会自动 分包进行处理.
	 */
	private void sendFrame()
	{
		// 每帧从第一个数据写特征开始
		BleOtaManager.characteristicIndex = 1;
		int fileLen = 256;
		int payloadLen = 0;
		int checkSum = 0;
		
		// The last frame takes what remains: a 1000-byte file sends frames of 256, 256, 256 and
		// 232 bytes.
		if (this.fileBytes.length - byteOffset < 256)
		{
			fileLen = this.fileBytes.length - byteOffset;
		}
		
		
		System.arraycopy(this.fileBytes, byteOffset, frameBuffer, headerOffset, fileLen);
		byteOffset += fileLen;
		payloadLen = fileLen;
		
		for (int ix = 0; ix < payloadLen; ix++)
		{
			// Unsigned byte sum; only its low 16 bits go into the frame.
			checkSum += 0xFF & frameBuffer[headerOffset + ix];
		}
		
		// 帧头
		frameBuffer[0] = 0x00;
		// 校验长度高字节
		frameBuffer[1] = (byte) ((payloadLen >> 8) & 0xFF);
		// 校验长度低字节
		frameBuffer[2] = (byte) (payloadLen & 0xFF);
		// 校验和高字节
		frameBuffer[3] = (byte) ((checkSum >> 8) & 0xFF);
		// 校验和低字节
		frameBuffer[4] = (byte) (checkSum & 0xFF);
		// 每帧按20个字节分包发送
		int padding = ((headerOffset + payloadLen) % 20) > 0 ? 20
				- ((headerOffset + payloadLen) % 20) : 0;
		// Frames go out in 20-byte chunks, rounded up: 5 + 232 = 237 bytes pads by 3 to 12 chunks,
		// and 5 + 256 = 261 pads by 19 to 14. The first chunk is queued with the header flag.
		byte[] msgToSend = new byte[20];
		System.arraycopy(frameBuffer, 0, msgToSend, 0, 20);
		OtaWriteQueue.getInstance().enqueueHeader(msgToSend, true);
		
		// Starts at 1 because chunk 0 is already queued; msgToSend can be reused since each
		// OtaPacket keeps its own copy.
		for (int i = 1; i < (headerOffset + payloadLen + padding) / 20; i++)
		{
			System.arraycopy(frameBuffer, i * 20, msgToSend, 0, 20);
			OtaWriteQueue.getInstance().enqueue(msgToSend);
		}
		
	}
	
	
	public void sendHeader(byte stage)
	{
		BleOtaManager.otaInProgress = true;
		BleOtaManager.characteristicIndex = 1;
		
		byte[] fileBytes = this.fileBytes;
		Log.d("rowan", "oTAFileBytes.length = " + fileBytes.length);
		byteOffset = 0;
		frameIndex = 0;
		// Matches sendFrame's 256-byte split; 1000 bytes give 4 frames.
		frameCount = (int) Math.ceil((double) fileBytes.length / 256);
		
		frameBuffer[0] = stage;
		frameBuffer[1] = (byte) frameCount;
		frameBuffer[2] = (byte) ((fileBytes.length >> 8) & 0xFF);
		frameBuffer[3] = (byte) (fileBytes.length & 0xFF);
		frameBuffer[4] = (byte) 0;
		frameBuffer[5] = (byte) 0;
		byte[] msgToSend = new byte[20];
		// Copied out before sendFrame, which rewrites the start of frameBuffer with the frame
		// header.
		System.arraycopy(frameBuffer, 0, msgToSend, 0, 20);
		Log.d("rowan", "writeOTADataInCharUUIDToTag");
		OtaWriteQueue.getInstance().enqueueHeader(msgToSend, true);
		// 写完头,发送第一帧
		sendFrame();
		// frameIndex counts frames queued, not frames acknowledged.
		frameIndex++;
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}
	

	public void startOta(OtaUpgradeData otaUpgradeData)
	{
		
		// 升级
		this.upgradeStage = stageNormal;
		this.fileBytes = otaUpgradeData.getPrimaryBytes();	//主文件
		this.nextFileBytes = otaUpgradeData.getSecondaryBytes();	//辅助文件
		Log.d("rowan", "开始OTA升级");
		// 发送头文件
		sendHeader(upgradeStage);

	}
	
	public void onFrameAck(byte[] msg)
	{
		Log.d("rowan", "checkOta = " + msg + " FramP" + "=" + frameIndex
				+ " frameCnt=" + frameCount);

		// With 4 frames the header leaves frameIndex at 1; three acks queue frames 2 to 4, and the
		// fourth ack finds frameIndex equal to frameCount.
		if (frameIndex < frameCount)
		{
			// 发送下一帧
			sendFrame();
			frameIndex++;
			
			if (handler != null)
			{
				Message msgToParent = Message.obtain();
				msgToParent.what = 10001;
				msgToParent.obj = frameCount + "-" + frameIndex;
				handler.sendMessage(msgToParent);
			}
		}
		// The last frame's ack switches to the second file, or ends the upgrade after it.
		else if (frameIndex == frameCount)
		{
				if (upgradeStage == stageNormal)
				{
					// 发送切换指令
					upgradeStage = stageSwitch;
					// 发送辅助文件
					this.fileBytes = this.nextFileBytes;
					
					// 发送切换指令
					sendHeader(upgradeStage);

				}
				else
				{
					BleOtaManager.otaInProgress = false;
					
					if (handler != null)
					{
						Message msgToParent = Message.obtain();
						msgToParent.what = 10002;
						handler.sendMessage(msgToParent);
					}

					Log.d("rowan", "OTA upgrade finish!");
					
				}
		}
	}

	public void notifyTimeout()
	{
		if (handler != null)
		{
			// BleOtaManager.reset calls this on every new connection.
			handler.sendEmptyMessage(10003);
		}
	}
}
