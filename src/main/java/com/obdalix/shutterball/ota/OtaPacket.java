/*
 * Pairs a header flag with a copy of the bytes, so callers can refill their buffer once it is
 * queued.
 */
package com.obdalix.shutterball.ota;

/**
 * OTA包解析对象<br/>
 */
public class OtaPacket
{
	
	/** 是否是头文件包 */
	private boolean header;
	/** 数据 */
	private byte[] data;
	
	
	/**
	 * 是否是头文件包
	 * 
	 * @param header
	 * @param data
	 */
	public OtaPacket(boolean header, byte[] data)
	{
		this.header = header;
		this.data = data.clone();
	}


	public boolean isHeader()
	{
		return header;
	}


	public byte[] getData()
	{
		return data;
	}

}
