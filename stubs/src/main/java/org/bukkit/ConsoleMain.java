// Part of the stand-in of the Paper API and server, for running this plug-in without a Minecraft server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;

/**
 * The server's part at the console: {@code java -jar paper-standin.jar <plugin.jar> [folder]}.
 * Starts a server in the folder (default "server"), loads the plug-in jar and ticks every 50 ms.
 * Each line of standard input is a command typed by the op player "admin", whose messages are
 * printed; "stop" or the end of input disables the plug-in and exits.
 */
public final class ConsoleMain {

    private ConsoleMain() {}

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: java -jar paper-standin.jar <plugin.jar> [server folder]");
            System.exit(2);
        }
        Server server = new Server(new File(args.length > 1 ? args[1] : "server"));
        URL jar = new File(args[0]).toURI().toURL();
        server.loadPlugin(new URLClassLoader(new URL[] {jar}, ConsoleMain.class.getClassLoader()));

        Player admin = new Player(server, "admin") {
            @Override
            public void sendMessage(String message) {
                super.sendMessage(message);
                System.out.println(ChatColor.stripColor(message));
            }
        };
        admin.setOp(true);
        server.join(admin);

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException e) {
                System.err.println(e.getMessage());
            }
            lines.add("stop");
        }, "console-reader");
        reader.setDaemon(true);
        reader.start();

        System.out.println("Ready. Type commands as the op player 'admin' (for example: restrict list); 'stop' exits.");
        long nextTick = System.currentTimeMillis();
        while (true) {
            String line = lines.poll(Math.max(0, nextTick - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            if (line == null) {
                server.tick(1);
                nextTick += 50;
                continue;
            }
            line = line.strip();
            if (line.startsWith("/")) line = line.substring(1);
            if (line.equals("stop")) break;
            if (!line.isEmpty()) server.dispatchCommand(admin, line);
        }
        server.stop();
        System.out.println("Stopped.");
    }
}
