/*
 * Moves one received datagram from the receive thread onto the discovery Handler, where run()
 * passes it to the owning BroadcastDiscovery for parsing.
 */
package app.remote;

import java.net.DatagramPacket;

class PacketTask implements Runnable {
    final BroadcastDiscovery.ReceiveThread receiver;
    final DatagramPacket packet;
    PacketTask(BroadcastDiscovery.ReceiveThread receiver, DatagramPacket packet){
        this.receiver = receiver;
        this.packet = packet;
    }
    public void run(){
        receiver.owner().handleOwnerPacket(packet);
    }
}
