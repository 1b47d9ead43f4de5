/*
 * Tests the class core through the Clojure namespace landeno.core. The first test starts a server
 * through main on a free port and expects a POSTed body back with status 200. The second expects
 * identity-based Object methods until the namespace var -toString is bound.
 */
package landeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class CoreTest {
    @Test
    public void mainServesEachRequestItsOwnBody() throws Exception {
        int port;
        // Port 0 makes the OS choose a free port; the socket closes before main so the server can
        // bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // main must return while serving, since the request below runs on this thread.
        core.main(new String[] {String.valueOf(port)});

        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/any").openConnection();
        // With output enabled, HttpURLConnection sends a POST carrying the written bytes.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        assertEquals("hello", new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void objectMethodsKeepObjectsBehaviourUnlessTheNamespaceBindsThem() {
        core one = new core();
        core other = new core();
        assertTrue(one.equals(one));
        assertNotEquals(one, other);
        assertEquals(System.identityHashCode(one), one.hashCode());
        assertTrue(one.toString().startsWith("landeno.core@"));
        assertThrows(CloneNotSupportedException.class, one::clone);

        // Binding this var makes toString call it; constantly ignores the instance argument.
        Var toString = Var.internPrivate("landeno.core", "-toString");
        toString.bindRoot(((IFn) RT.var("clojure.core", "constantly")).invoke("bound"));
        try {
            assertEquals("bound", one.toString());
        } finally {
            // Unbinding restores Object's toString for later tests in the same JVM.
            toString.unbindRoot();
        }
    }
}
