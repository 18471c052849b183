package com.dorronex.v3.frontend.ir.util;

import java.net.DatagramPacket;

// Hands a received packet to the client on the handler's thread
class PacketDispatcher implements Runnable {
	
	final UdpClient.ReceiveThread owner;
	final DatagramPacket packet;
	
	PacketDispatcher(UdpClient.ReceiveThread owner, DatagramPacket packet)
	{
		this.owner = owner;
		this.packet = packet;
	}

    @Override
    public void run() {
    	// Goes through the receive thread's outer reference; the packet is passed on as received.
    	this.owner.udpClient.dispatch(this.packet);
    }
}
