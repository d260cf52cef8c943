/*
 * Wraps an HttpService built in the constructor from the native pointer, and passes most calls
 * straight through to it, returning its result unchanged. The five setBoundary methods never touch
 * the client and just return -31, and setExpiredCookie does nothing. Because the constructor
 * always assigns client, no method here needs a null check. The context and the
 * HttpResponseForwarder listener are attached only for a nonzero pointer.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Context;

import com.norratro.utils.service.HttpService;

public final class MyHttp extends AbstractMyExtension
{
	HttpService client = null;

	public int addHeader(String header)
	{
		return client.addHeader(header);
	}

	public int checkBody()
	{
		return client.checkBody();
	}

	public int connect()
	{
		return client.connect();
	}

	public void connectRun()
	{
		client.connectRun();
	}

	public int destroy()
	{
		return client.destroy();
	}

	public byte[] getBody()
	{
		return client.getBody();
	}

	public int getBodyDataSize()
	{
		return client.getBodyDataSize();
	}

	public byte[] getBodyLocal()
	{
		return client.getBodyLocal();
	}

	public String getHeader(String name)
	{
		return client.getHeader(name);
	}

	public int getHeaderLength()
	{
		return client.getHeaderLength();
	}

	public int getNextBody()
	{
		return client.getNextBody();
	}

	public int getResponseCode()
	{
		return client.getResponseCode();
	}

	public int init(String url, int urlsize, int method, int connect_mode)
	{
		// urlsize is not passed on; only the URL string, method and connect mode reach the client.
		return client.init(url, method, connect_mode);
	}

	public int setBoundaryBegin()
	{
		// This and the other four boundary methods return -31 without calling the client.
		return -31;
	}

	public int setBoundaryBuffer(byte[] data, int data_size)
	{
		return -31;
	}

	public int setBoundaryEnd()
	{
		return -31;
	}

	public int setBoundaryFile(String filename)
	{
		return -31;
	}

	public int setBoundaryHeader(String header)
	{
		return -31;
	}

	public int SetPostKey(String key)
	{
		return client.setPostKey(key);
	}

	public int SetPostValue(String value)
	{
		return client.setPostValue(value);
	}

	public void setContext(Context context)
	{
		client.setContext(context);
	}

	public void setExpiredCookie(boolean isClear)
	{
		//IGNORE
	}

	public void setNormalLog(boolean flag)
	{
		client.setNormalLog(flag);
	}

	public void setTimeout(int connectTimeout, int readTimeout)
	{
		client.setTimeout(connectTimeout, readTimeout);
	}

	public int setUserPtr(int userPtr)
	{
		return client.setUserPtr(userPtr);
	}

	/**
	 * コンストラクター
	 * @param nativePtr
	 */
	public MyHttp(int nativePtr)
	{
		super(null);
		client = new HttpService(nativePtr);
		// With a zero pointer the client is created but gets no context or listener, so setContext
		// must be called before anything that needs one.
		if (nativePtr != 0)
		{
			client.setContext(com.galsanix.vividruntime.launcher.Runtime.getContext());
			client.setListener(new HttpResponseForwarder(this));
		}
	}
}
