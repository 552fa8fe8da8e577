/*
 * Carries copies of the header, primary and secondary file bytes, leaving a field null when its
 * input was null; OtaUpgrader reads only primary and secondary.
 */
package com.obdalix.shutterball.ota;

/**
 * 升级数据
 * 
 */
public class OtaUpgradeData
{
	byte[] headerBytes;
	/** 主文件数据 */
	byte[] primaryBytes;
	/** 辅助文件数据 */
	byte[] secondaryBytes;
	boolean started = false;
	int sentFrames = 0;

	public OtaUpgradeData(byte[] headerBytes, byte[] primaryBytes, byte[] secondaryBytes)
	{
		if (headerBytes != null)
			this.headerBytes = headerBytes.clone();
		if(primaryBytes!=null){
			this.primaryBytes = primaryBytes.clone();	
		}
		if(secondaryBytes!=null){
			this.secondaryBytes = secondaryBytes.clone();	
		}
	}

	public byte[] getSecondaryBytes()
	{
		return secondaryBytes;
	}

	public byte[] getPrimaryBytes()
	{
		return primaryBytes;
	}
}
