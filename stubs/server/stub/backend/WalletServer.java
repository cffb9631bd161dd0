/*
 * Stand-in for the wallet's backend: the PHP scripts the app calls over HTTPS on its hard-coded
 * hosts (wallet.example, walletapi.example, ..., pocket.com.bn) and the /v1 JSON API under
 * R.string.base_url. One HTTPS server on 127.0.0.1:443 (the address "localhost" has in the
 * hosts file, which -Dstub.hosts may point elsewhere) answers them all by script path, whatever
 * the host (stubs/hosts points every name here). State: Wallet, seeded from seed.properties.
 *
 * In-process: WalletServer.start() (once per JVM; keystore from -Dtest.tls.keystore).
 * On its own: java -cp <test-classes>:<gson jar> stub.backend.WalletServer [keystore.p12]
 * SMS codes are not sent: they are written to the log (System.out and log(n)), see smsCode(phone).
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WalletServer {

    /** One request: its path and its parameters (query and form, decoded; "" when absent). */
    public static class Request {
        public String method;
        public String path;
        public String body = "";
        public final Map<String, String> params = new LinkedHashMap<>();

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** A tagged-text script (getonetime.php, ...): returns the reply text. */
    public interface Script {
        String run(Request r);
    }

    /** A /v1 JSON call: returns {status, object to serialize}. */
    public interface Api {
        Object[] run(Request r, JsonObject body);
    }

    private static WalletServer running;

    public final Wallet wallet;
    final Map<String, Script> scripts = new HashMap<>();
    final Map<String, Api> apis = new HashMap<>();
    final Map<String, Script> commands = new HashMap<>();
    /** Files the requests left (uploaded pictures), by file name: served as they are. */
    final Map<String, byte[]> files = new HashMap<>();
    final Gson gson = new Gson();
    private final List<String> log = new ArrayList<>();
    private HttpsServer server;

    public WalletServer(Wallet wallet) {
        this.wallet = wallet;
        Scripts.register(this);
        Payments.register(this);
        MerchantPayments.register(this);
        Topups.register(this);
        Deals.register(this);
        Tapau.register(this);
        Memberships.register(this);
        Home.register(this);
        Accounts.register(this);
        Messages.register(this);
        Transfers.register(this);
    }

    /** Adds a script, by file name ("getonetime.php") or by full path ("/wallet/x.php"). */
    public void script(String name, Script s) {
        scripts.put(name, s);
    }

    /** Adds a command of the command script x.php, by its "command" parameter ("withdraw", ...). */
    public void command(String name, Script s) {
        commands.put(name, s);
    }

    public void api(String path, Api a) {
        apis.put(path, a);
    }

    /** Starts the server once per JVM and returns the running one. */
    public static synchronized WalletServer start() {
        if (running == null) {
            String keystore = System.getProperty("test.tls.keystore");
            if (keystore == null) throw new IllegalStateException("set -Dtest.tls.keystore (the build's target*/test-tls/server.p12)");
            try {
                WalletServer s = new WalletServer(new Wallet(Paths.get("stubs", "server", "seed.properties").toAbsolutePath()));
                s.listen(Paths.get(keystore));
                running = s;
            } catch (IOException e) {
                throw new IllegalStateException("stub backend: " + e, e);
            }
        }
        return running;
    }

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("test.tls.keystore", args[0]);
        start();
    }

    void listen(Path keystore) throws IOException {
        SSLContext ssl;
        try {
            char[] password = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = java.nio.file.Files.newInputStream(keystore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
        } catch (IOException e) {
            throw new IOException("cannot read keystore " + keystore + ": " + e.getMessage(), e);
        } catch (Exception e) {
            throw new IOException("TLS setup: " + e, e);
        }
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 443), 50);
        } catch (BindException e) {
            throw new IOException("cannot listen on " + InetAddress.getByName("localhost").getHostAddress() + ":443 (" + e.getMessage()
                    + "): is another stand-in server or test run holding the port?", e);
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
        log("listening on https://" + server.getAddress().getAddress().getHostAddress() + ":443");
    }

    public void stop() {
        server.stop(0);
        synchronized (WalletServer.class) {
            if (running == this) running = null;
        }
    }

    void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "text/html; charset=UTF-8";
        byte[] out;
        try {
            Request r = read(ex);
            String file = r.path.substring(r.path.lastIndexOf('/') + 1);
            Script s = scripts.containsKey(r.path) ? scripts.get(r.path) : scripts.get(file);
            Api a = apis.get(r.path);
            if (s != null) {
                // under maintenance every script answers "<closed>"
                String reply = "yes".equals(wallet.settings.getProperty("maintenance")) ? "<closed>" : s.run(r);
                out = reply.getBytes(StandardCharsets.UTF_8);
            } else if (a != null) {
                JsonObject body = r.body.isEmpty() ? new JsonObject() : gson.fromJson(r.body, JsonObject.class);
                Object[] reply = a.run(r, body == null ? new JsonObject() : body);
                status = (Integer) reply[0];
                type = "application/json; charset=UTF-8";
                out = gson.toJson(reply[1]).getBytes(StandardCharsets.UTF_8);
            } else if (files.containsKey(file)) {
                type = file.endsWith(".png") ? "image/png" : "image/jpeg";
                out = files.get(file);
            } else if (file.endsWith(".png")) {
                type = "image/png";
                out = image(file);
            } else {
                status = 404;
                out = ("no script " + r.path).getBytes(StandardCharsets.UTF_8);
            }
            log(r.method + " " + r.path + " " + status);
        } catch (RuntimeException e) {
            status = 500;
            out = ("stub backend: " + e).getBytes(StandardCharsets.UTF_8);
            log("error " + ex.getRequestURI().getPath() + ": " + e);
            e.printStackTrace();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    Request read(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        try (InputStream in = ex.getRequestBody()) {
            r.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        parse(ex.getRequestURI().getRawQuery(), r.params);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) parse(r.body, r.params);
        return r;
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s; // a bare '%' as the app may send it unencoded
        }
    }

    /** A plain one-colour picture for any *.png the app loads (card, merchant images). */
    static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 40; y++) img.setRGB(x, y, c.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    public void log(String line) {
        System.out.println("[stub backend] " + line);
        synchronized (log) {
            log.add(line);
        }
    }

    /** The last n lines of the server's log. */
    public List<String> log(int n) {
        synchronized (log) {
            return new ArrayList<>(log.subList(Math.max(0, log.size() - n), log.size()));
        }
    }

    /** The last SMS code the log shows for a phone, as a tester reads it from the phone; null if none. */
    public String smsCode(String phone) {
        Pattern p = Pattern.compile("SMS to " + Wallet.phone(phone) + ": .* code is ([0-9]+)");
        List<String> lines = log(Integer.MAX_VALUE);
        for (int i = lines.size() - 1; i >= 0; i--) {
            Matcher m = p.matcher(lines.get(i));
            if (m.find()) return m.group(1);
        }
        return null;
    }
}
