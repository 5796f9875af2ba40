// Stand-in for the app's SOAP server (portal.example, wsMobileTong.asmx) and its image/web hosts, which cannot be had.
// The app reaches it as an HTTP proxy (http.proxyHost/http.proxyPort), so the hosts in its code stay as written.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers POSTed SOAP requests from the methods registered below, GETs of image paths with a grey PNG,
 * and any other GET with a small HTML page naming the URL.
 */
public final class PortalServer {
    private static final Map<String, SoapMethod> METHODS = new HashMap<>();

    // The SOAP methods: one registration line per area, each area adds its own here (e.g. MemberMethods.register(METHODS);).
    static {
        SystemMethods.register(METHODS);
        ShopMethods.register(METHODS);
        ApartMethods.register(METHODS);
        StoreMethods.register(METHODS);
        MemberMethods.register(METHODS);
        CommunityMethods.register(METHODS);
        CouponMethods.register(METHODS);
        MapMethods.register(METHODS);
    }

    private static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
    private static final String ENVELOPE_END = "</soap:Body></soap:Envelope>";
    private static byte[] placeholderPng;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Db db;

    private PortalServer(HttpServer server, ExecutorService executor, Db db) {
        this.server = server;
        this.executor = executor;
        this.db = db;
    }

    /** Starts a server on the port (0 = a free one) with a fresh copy of the seed data. */
    public static PortalServer start(int port) throws IOException {
        Db db;
        try {
            db = Db.load(new File(System.getProperty("stub.data", "stubs/data")));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot load seed data: " + e, e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        PortalServer portal = new PortalServer(http, executor, db);
        http.createContext("/", portal::handle);
        http.setExecutor(executor);
        http.start();
        return portal;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Db db() {
        return db;
    }

    /** Makes this JVM's HttpURLConnections go through this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        PortalServer portal = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(portal.port());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            String method = ex.getRequestMethod();
            if ("POST".equals(method)) {
                soap(ex, body);
            } else if ("GET".equals(method)) {
                String path = ex.getRequestURI().getPath();
                path = path == null ? "" : path.toLowerCase(Locale.ROOT);
                // Every GET whose path ends in an image extension gets the same 320x240 grey PNG,
                // whatever picture it names, where a real image host would send that picture's own
                // bytes.
                if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".gif")) {
                    send(ex, 200, "image/png", placeholderPng());
                } else {
                    // Any other GET gets a small sample page that only shows the asked-for URL,
                    // not the page a real web host would serve at that address.
                    String url = Xml.text(requestUrl(ex)).replace("\"", "&quot;");
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sample page</title></head>"
                            + "<body><h3>Sample page</h3><p>" + url + "</p></body></html>";
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 405, "text/plain; charset=utf-8", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex, byte[] body) throws IOException {
        String name = null;
        String xml;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body));
            Element request = firstChild(firstChild(doc.getDocumentElement(), "Body"), null);
            if (request == null) {
                throw new IllegalArgumentException("no request element in soap:Body");
            }
            name = request.getLocalName();
            Map<String, String> params = new LinkedHashMap<>();
            for (Element p = firstChild(request, null); p != null; p = next(p)) {
                Element inner = firstChild(p, null);
                if (inner == null) {
                    params.put(p.getLocalName(), p.getTextContent());
                }
                for (; inner != null; inner = next(inner)) {
                    params.put(inner.getLocalName(), inner.getTextContent());
                }
            }
            SoapMethod m = METHODS.get(name);
            if (m == null) {
                fault(ex, "soap:Client", "Unknown method " + name);
                return;
            }
            String payload;
            synchronized (db) {
                payload = m.call(params, db);
            }
            xml = ENVELOPE_START + "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>"
                    + (payload == null ? "" : payload) + "</" + name + "Result></" + name + "Response>" + ENVELOPE_END;
        } catch (Exception e) {
            fault(ex, "soap:Server", (name == null ? "" : name + ": ") + e);
            return;
        }
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void fault(HttpExchange ex, String code, String message) throws IOException {
        System.err.println("stubserver: " + message);
        String xml = ENVELOPE_START + "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>"
                + Xml.text(message) + "</faultstring><detail /></soap:Fault>" + ENVELOPE_END;
        send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static Element firstChild(Element parent, String localName) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element next(Element e) {
        for (Node n = e.getNextSibling(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The URL asked for: absolute-form as sent through a proxy, else rebuilt from the Host header. */
    private static String requestUrl(HttpExchange ex) {
        String uri = ex.getRequestURI().toString();
        String host = ex.getRequestHeaders().getFirst("Host");
        return ex.getRequestURI().isAbsolute() || host == null ? uri : "http://" + host + uri;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    /** A 320x240 solid light-grey PNG, made once. */
    private static synchronized byte[] placeholderPng() throws IOException {
        if (placeholderPng == null) {
            BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xDD, 0xDD, 0xDD));
            g.fillRect(0, 0, 320, 240);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            placeholderPng = png.toByteArray();
        }
        return placeholderPng;
    }
}
