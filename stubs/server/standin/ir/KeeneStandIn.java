// Stand-in for a Keene-style IR Anywhere blaster on this machine, speaking its UDP text protocol on
// 127.0.0.1: on the discovery port (30303 by default) "disD" is answered with
// "<name>\r\n<ip>\r\n<mac>\r\nDiscovery reply"; on the command port (65432 by default) "cmdI"
// arms the learner, and the next signal that reaches its receiver (receive(), what a remote
// pointed at the device produces) goes back to the sender as a K code
// ("K FFNN hhhh hhhh …": FF kHz, NN pairs, µs in hex); a K code received is checked and recorded
// as emitted (see sent()).
// Run: java standin.ir.KeeneStandIn [discoveryPort] [commandPort] — prints each message.
package standin.ir;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KeeneStandIn implements AutoCloseable {
    private final DatagramSocket discovery;
    private final DatagramSocket command;
    private final String name;
    private final String mac;
    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    private volatile SocketAddress learner;
    private volatile boolean closed;
    private volatile boolean printing;

    public KeeneStandIn(int discoveryPort, int commandPort, String name, String mac) throws IOException {
        discovery = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), discoveryPort));
        command = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), commandPort));
        this.name = name;
        this.mac = mac;
        start("keene discovery", () -> serve(discovery));
        start("keene command", () -> serve(command));
    }

    private static void start(String threadName, Runnable body) {
        Thread thread = new Thread(body, threadName);
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(DatagramSocket socket) {
        byte[] buffer = new byte[2048];
        while (!closed) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String msg = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII).trim();
                if (printing)
                    System.out.println("keene <- " + msg);
                handle(socket, packet.getSocketAddress(), msg);
            } catch (IOException e) {
                if (closed)
                    return;
            }
        }
    }

    private void handle(DatagramSocket socket, SocketAddress from, String msg) throws IOException {
        if (socket == discovery && msg.equals("disD")) {
            String ip = InetAddress.getLoopbackAddress().getHostAddress();
            send(socket, from, name + "\r\n" + ip + "\r\n" + mac + "\r\nDiscovery reply");
        } else if (socket == command && msg.equals("cmdI")) {
            learner = from;
        } else if (socket == command && msg.startsWith("K ")) {
            if (valid(msg))
                sent.add(msg);
        }
    }

    /** A K code is a header of kHz and pair count, then exactly that many pairs of hex µs. */
    static boolean valid(String code) {
        String[] tokens = code.trim().split("\\s+");
        if (tokens.length < 2 || tokens[1].length() != 4)
            return false;
        try {
            int pairs = Integer.parseInt(tokens[1].substring(2), 16);
            if (Integer.parseInt(tokens[1].substring(0, 2), 16) == 0 || tokens.length - 2 != pairs * 2)
                return false;
            for (int i = 2; i < tokens.length; i++)
                Integer.parseInt(tokens[i], 16);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static void send(DatagramSocket socket, SocketAddress to, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.US_ASCII);
        socket.send(new DatagramPacket(data, data.length, to));
    }

    public int discoveryPort() {
        return discovery.getLocalPort();
    }

    public int commandPort() {
        return command.getLocalPort();
    }

    public boolean isLearning() {
        return learner != null;
    }

    /**
     * A signal reaching the receiver (frequency in Hz, on/off times in µs): sent to the client that
     * armed the learner as a K code. False if no learn is armed.
     */
    public boolean receive(int frequency, int... timesUs) {
        SocketAddress to = learner;
        if (to == null)
            return false;
        StringBuilder code = new StringBuilder("K ");
        code.append(String.format("%02X%02X", Math.round(frequency / 1000f), timesUs.length / 2));
        for (int time : timesUs)
            code.append(String.format(" %04X", time));
        try {
            send(command, to, code.toString());
            learner = null;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Every valid K code received, in order. */
    public List<String> sent() {
        return sent;
    }

    @Override
    public void close() {
        closed = true;
        discovery.close();
        command.close();
    }

    public static void main(String[] args) throws Exception {
        int discoveryPort = args.length > 0 ? Integer.parseInt(args[0]) : 30303;
        int commandPort = args.length > 1 ? Integer.parseInt(args[1]) : 65432;
        KeeneStandIn device = new KeeneStandIn(discoveryPort, commandPort, "IR Anywhere", "00:04:A3:00:00:01");
        device.printing = true;
        System.out.println("Keene stand-in on 127.0.0.1:" + discoveryPort + " (discovery), :" + commandPort + " (commands)");
        Thread.currentThread().join();
    }
}
