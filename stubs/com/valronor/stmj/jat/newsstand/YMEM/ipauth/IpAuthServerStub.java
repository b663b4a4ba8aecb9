/*
 * Stand-in for the IP-authentication server, which can't be had here. It answers every request
 * with the caller's own address and "authenticated": false: institutional access is an access
 * check, so this stand-in always refuses it. Tests start it on a free loopback port.
 */
package com.valronor.stmj.jat.newsstand.YMEM.ipauth;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class IpAuthServerStub implements AutoCloseable {
    private final HttpServer server;

    public IpAuthServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String callerAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
            byte[] body = ("{\"ip_address\": \"" + callerAddress + "\", \"authenticated\": false}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to store as the config row "ip_auth_url". */
    public String getUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
