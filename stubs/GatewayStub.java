/*
 * A stand-in for the Tarsin gateway, which can't be had here: a small HTTP server on this machine serving
 * only POST /gateway/checknetwork, the call of Setup's network check. It reads each form body and answers
 * CNSUCCESS when LC (locale) and DV (device id) are both given and not empty, else SSOFFLINE followed by
 * what is missing; anything else gets 404. Start it with: java stubs/GatewayStub.java 8080
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GatewayStub
{
    public static void main(String[] args) throws IOException
    {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", GatewayStub::handle);
        server.start();
        System.out.println("gateway stub listening on port " + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException
    {
        String reply = null;
        if ("POST".equals(exchange.getRequestMethod()) && "/gateway/checknetwork".equals(exchange.getRequestURI().getPath()))
        {
            final Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
            {
                final int equals = pair.indexOf('=');
                if (equals > 0)
                {
                    form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
            String missing = "";
            for (String key : new String[] {"LC", "DV"})
            {
                if (form.getOrDefault(key, "").isEmpty())
                {
                    missing += " " + key;
                }
            }
            reply = missing.isEmpty() ? "CNSUCCESS" : "SSOFFLINEmissing" + missing;
        }
        final byte[] body = (reply == null ? "Not Found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
