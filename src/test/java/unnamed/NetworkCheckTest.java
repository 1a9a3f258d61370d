/*
 * Runs command 7 against a local gateway process that is started once for the whole class, and
 * changes the server and device properties in a copied JAD for each test. Each test starts the
 * MIDlet afresh, passes through the progress screen and inspects what follows it. The MIDlet is
 * stopped after every test, and the gateway process is destroyed at the end. The cases covered are
 * success, an offline reply, no listener, a wrong path and a redirect.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Check network (7) against the gateway stand-in in stubs/, started as the README says. */
public class NetworkCheckTest
{
    private static Process gateway;
    private static int port;

    @BeforeClass
    public static void startGateway() throws Exception
    {
        port = freePort();
        // The gateway runs as a single Java source file with the port as its argument.
        gateway = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "stubs/GatewayStub.java", String.valueOf(port)).redirectErrorStream(true).start();
        // Blocks until the gateway prints its first line, which must say it is listening, so no
        // test starts before the server is ready.
        assertTrue(new BufferedReader(new InputStreamReader(gateway.getInputStream())).readLine().contains("listening"));
    }

    @AfterClass
    public static void stopGateway()
    {
        gateway.destroy();
    }

    @After
    public void stopMidlet() throws Exception
    {
        Emulator.stop();
    }

    private static int freePort() throws Exception
    {
        // Binding port 0 lets the system pick a free port, which is closed again on return.
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    /** Starts Setup with the JAD changes, presses Check network and returns what follows the progress screen. */
    private static Displayable check(String... changes) throws Exception
    {
        Emulator.start(Emulator.jad(changes));
        Form progress = (Form) Emulator.press(7);
        assertEquals("Network check", progress.getTitle());
        assertEquals("Connecting to the gateway...", ((Gauge) progress.get(0)).getLabel());
        // The progress screen is replaced once the check finishes; next waits up to ten seconds
        // for that.
        return Emulator.next(progress);
    }

    @Test
    public void aPassedCheckShowsItsAlertThenEndsTheMidlet() throws Exception
    {
        Alert alert = (Alert) check("Tarsin-server: localhost:" + port);
        assertEquals("Network check", alert.getTitle());
        assertEquals("The network works.", alert.getString());
        // On success the MIDlet ends by itself after the alert.
        assertTrue(Emulator.ended(Emulator.midlet));
    }

    @Test
    public void anOfflineReplyShowsError123WithTheGatewaysText() throws Exception
    {
        // An empty device id makes the gateway answer offline, and the gateway's text appears in
        // the error.
        Alert alert = (Alert) check("Tarsin-server: localhost:" + port, "Tarsin-device-id: ");
        assertEquals(AlertType.ERROR, alert.getType());
        assertEquals("The server is offline: missing DV", alert.getString());
    }

    @Test
    public void noGatewayShowsDialog816WhichTriesAgain() throws Exception
    {
        // A port with no listener gives the No network dialog, whose command 7 runs the check
        // again with the same result.
        Displayable noNetwork = check("Tarsin-server: localhost:" + freePort());
        assertEquals("No network", noNetwork.getTitle());
        assertTrue(Emulator.press(7) instanceof Form);
        assertEquals("No network", Emulator.next(Emulator.current()).getTitle());
    }

    @Test
    public void aReplyOtherThan200ShowsDialog816() throws Exception
    {
        // A path appended to the server makes the request miss the gateway's route, so the reply
        // is not 200.
        assertEquals("No network", check("Tarsin-server: localhost:" + port + "/elsewhere").getTitle());
    }

    @Test
    public void aRedirectIsFollowed() throws Exception
    {
        // Answers every request with 302 and a Location on the gateway's port that keeps the
        // request path, so the check passes only if it follows the redirect.
        HttpServer redirect = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        redirect.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Location", "http://localhost:" + port + exchange.getRequestURI());
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        redirect.start();
        try
        {
            assertEquals("The network works.", ((Alert) check("Tarsin-server: localhost:" + redirect.getAddress().getPort())).getString());
        }
        finally
        {
            // stop(0) closes the redirect server at once, even when the assertion fails.
            redirect.stop(0);
        }
    }
}
