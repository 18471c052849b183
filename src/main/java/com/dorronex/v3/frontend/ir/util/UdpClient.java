/*
 * Wraps one UDP socket that receives on a background thread and sends on a new thread per message.
 * open binds the socket and starts a ReceiveThread, which blocks on receive and posts each packet
 * through PacketDispatcher to the Handler made in the constructor. dispatch then decodes the
 * packet and calls the listener on that Handler's thread. close releases the socket, which ends
 * the receive loop; send needs open to have succeeded first.
 */
package com.dorronex.v3.frontend.ir.util;

import android.os.Handler;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpClient 
{	
	private static final String TAG = "a";
	
	private final int state = 0;
	private ReceiveThread receiveThread;

	private Handler handler;
	private DatagramSocket socket;

	private ReceiveListener listener;

	public UdpClient(ReceiveListener listener)
	{
		// new Handler() binds to the calling thread's Looper, so the client must be constructed on
		// a thread that has one.
		handler = new Handler();
		this.listener = listener;
	}

	public void open(int port, String address)
	{
		try
		{
			// A second open while a socket exists is ignored, so the first binding is kept.
			if (socket == null)
			{
				socket = new DatagramSocket(port, InetAddress.getByName(address));
				socket.setBroadcast(true);
				// A timeout of 0 makes receive block until a packet arrives or the socket is
				// closed.
				socket.setSoTimeout(0);

				receiveThread = new ReceiveThread();
				receiveThread.start();
			}
		}
		catch (Exception e)
		{
			Log.d(TAG, "Unable to set up socket: " + address + ":" + port, e);
		}
	}

	public void close()
	{
		// Closing the socket makes the blocked receive throw, which is how the receive loop ends;
		// errors here are ignored.
		try { if (socket != null) socket.close(); } catch (Exception e) { }
		socket = null;
		try { if (receiveThread != null) receiveThread.interrupt(); } catch (Exception e) { }
	}

	public void send(int port, String host, String message)
	{
		SendThread sendThread = new SendThread();
		sendThread.host = host;
		sendThread.port = port;
		sendThread.message = message;

		sendThread.start();
	}

	class ReceiveThread extends Thread
	{
		// Outer client, used by PacketDispatcher to deliver packets
		final UdpClient udpClient = UdpClient.this;

		@Override
		public void run()
		{
			try
			{
				while (true)
				{
					// Each packet gets a fresh buffer so packets already posted are not
					// overwritten by the next receive; datagrams over 1024 bytes are truncated.
					byte[] buffer = new byte[1024];
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

					socket.receive(packet);
					
					handler.post(new PacketDispatcher(this, packet));
				}
			}
			catch (Exception e)
			{
				Log.d(TAG, "Unable to receive udp packet: ");
			}
		}
	}

	class SendThread extends Thread
	{
		public String host;
		public int port;
		public String message;

		@Override
		public void run()
		{
			try
			{
				// getBytes uses the platform default charset, the same one dispatch decodes with.
				byte[] buffer = message.getBytes();

				DatagramPacket packet = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), port);
				// Uses the socket from open; if it is null or closed, the exception falls into the
				// catch and is only logged.
				socket.send(packet);
			}
			catch (Exception e)
			{
				Log.d(TAG, "Unable to send udp packet: " + host + ":" + port, e);
			}
		}
	}
	
    final synchronized void dispatch(DatagramPacket packet) {
        try {
        	
            // Decodes only the received length from the packet's offset, not the whole 1024-byte
            // buffer.
            String msg = new String(packet.getData(), packet.getOffset(), packet.getLength());
        	if (listener != null)
        	{
        		listener.onReceive(msg);
        	}
        } catch (Exception e) {
        	Log.d(TAG, "Unable to call OnReceive", e);
        }
    }
	public static interface ReceiveListener
	{
		void onReceive(String data);
	}
}
