// Stand-in for an iTach-style IR blaster (Global Caché TCP API) on this machine: a TCP server on
// 127.0.0.1 (port 4998 by default) and a discovery beacon ("AMXB<-Key=Value>…" with a Config-URL
// naming 127.0.0.1) sent every beaconMillis to a multicast group and port (239.255.250.250:9131 by
// default) on the loopback interface only (IP_MULTICAST_IF 127.0.0.1, TTL 0).
// Commands, one per line ending in \r:
//   sendir,<module>:<connector>,<id>,<freq>,<repeat>,<offset>,<on>,<off>,…  -> checked like the
//       device does (ERR IR00x), recorded as emitted (see sent()), answered completeir,<m>:<c>,<id>
//   get_IRL  -> "IR Learner Enabled"; the next signal that reaches the receiver (receive(), what a
//       remote pointed at the device produces) is sent back as a sendir line
//   stop_IRL -> "IR Learner Disabled"
//   anything else -> ERR 001
// Run: java standin.ir.ITachStandIn [port] [group] [beaconPort] — prints each command.
package standin.ir;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ITachStandIn implements AutoCloseable {
    private final ServerSocket server;
    private final MulticastSocket beaconSocket;
    private final InetSocketAddress beaconTarget;
    private final long beaconMillis;
    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
    private volatile OutputStream learner;
    private volatile boolean closed;
    private volatile boolean printing;

    public ITachStandIn(int port, String group, int beaconPort, long beaconMillis) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        beaconSocket = new MulticastSocket();
        beaconSocket.setInterface(InetAddress.getLoopbackAddress());
        beaconSocket.setTimeToLive(0);
        beaconTarget = new InetSocketAddress(InetAddress.getByName(group), beaconPort);
        this.beaconMillis = beaconMillis;
        start("itach stand-in", this::accept);
        start("itach beacon", this::beacon);
    }

    private static void start(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    public String beaconText() {
        return "AMXB<-UUID=GlobalCache_000C1E000001><-SDKClass=Utility><-Make=GlobalCache>"
                + "<-Model=iTachIP2IR><-Revision=710-1005-05><-Pkg_Level=GCPK002>"
                + "<-Config-Name=iTachIP2IR><-Config-URL=http://127.0.0.1><-PCB_PN=025-0028-03>"
                + "<-Status=Ready>\r";
    }

    private void beacon() {
        byte[] data = beaconText().getBytes(StandardCharsets.US_ASCII);
        while (!closed) {
            try {
                beaconSocket.send(new DatagramPacket(data, data.length, beaconTarget));
                Thread.sleep(beaconMillis);
            } catch (IOException | InterruptedException e) {
                if (closed)
                    return;
            }
        }
    }

    private void accept() {
        while (!closed) {
            try {
                Socket client = server.accept();
                clients.add(client);
                start("itach client", () -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            OutputStream out = socket.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty())
                    continue;
                if (printing)
                    System.out.println("itach <- " + line);
                String reply = handle(line, out);
                if (reply != null)
                    write(out, reply);
            }
        } catch (IOException e) {
            // client gone
        } finally {
            learner = null;
            clients.remove(client);
        }
    }

    private String handle(String line, OutputStream out) {
        if (line.startsWith("sendir,"))
            return sendir(line);
        if (line.equals("get_IRL")) {
            learner = out;
            return "IR Learner Enabled";
        }
        if (line.equals("stop_IRL")) {
            learner = null;
            return "IR Learner Disabled";
        }
        return "ERR 001";
    }

    private String sendir(String line) {
        String[] f = line.split(",");
        if (f.length < 8 || !f[1].matches("\\d+:\\d+"))
            return "ERR 002";
        if (!f[2].matches("\\d+") || Integer.parseInt(f[2]) > 65535)
            return "ERR IR001";
        int frequency = number(f[3]);
        if (frequency < 15000 || frequency > 500000)
            return "ERR IR002";
        int repeat = number(f[4]);
        if (repeat < 1 || repeat > 50)
            return "ERR IR003";
        int offset = number(f[5]);
        if (offset < 1 || offset % 2 == 0 || offset > f.length - 6)
            return "ERR IR004";
        for (int i = 6; i < f.length; i++) {
            int pulse = number(f[i]);
            if (pulse < 1 || pulse > 65635)
                return "ERR IR005";
        }
        if ((f.length - 6) % 2 != 0)
            return "ERR IR006";
        sent.add(line);
        return "completeir," + f[1] + "," + f[2];
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static synchronized void write(OutputStream out, String line) throws IOException {
        out.write((line + "\r").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** True while a client has the learner enabled. */
    public boolean isLearning() {
        return learner != null;
    }

    /**
     * A signal reaching the device's IR receiver (pulses in carrier periods, on/off pairs): sent to
     * the client that enabled the learner, as the device reports it. False if none is learning.
     */
    public boolean receive(int frequency, int... pulses) {
        OutputStream out = learner;
        if (out == null)
            return false;
        StringBuilder line = new StringBuilder("sendir,1:1,0,").append(frequency).append(",1,1");
        for (int pulse : pulses)
            line.append(',').append(pulse);
        try {
            write(out, line.toString());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Every sendir line accepted, in order. */
    public List<String> sent() {
        return sent;
    }

    @Override
    public void close() {
        closed = true;
        beaconSocket.close();
        try {
            server.close();
            synchronized (clients) {
                for (Socket client : clients)
                    client.close();
            }
        } catch (IOException e) {
            // closing
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4998;
        String group = args.length > 1 ? args[1] : "239.255.250.250";
        int beaconPort = args.length > 2 ? Integer.parseInt(args[2]) : 9131;
        ITachStandIn device = new ITachStandIn(port, group, beaconPort, 5000);
        device.printing = true;
        System.out.println("iTach stand-in on 127.0.0.1:" + port + ", beacon to " + group + ":" + beaconPort + " on lo");
        Thread.currentThread().join();
    }
}
