// Server replacement (a stand-in for the app's real server, used by tests and the README's start):
// answers the app's SOAP 1.1 calls, POST /api/<service>, from the in-memory Store, and GET of a few files,
// of the covers that the store names (a placeholder picture) and of each book's introduction page.
// The app reaches it through the JVM proxy setting (see useAsProxy()).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Server {

    /** One server method: the request's parameters and the store in, the reply object (written as JSON; a String as it is) out. */
    public interface Handler {
        Object handle(Map<String, String> params, Store store);
    }

    static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private static final Map<String, Handler> METHODS = new HashMap<>();
    static {
        Api.register(METHODS);
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    /** Files served by GET, by path. */
    private final Map<String, String> files = new HashMap<>();
    /** The placeholder picture (cover.png) served for every cover that a book or slide names. */
    private byte[] cover;

    private Server(Store store, HttpServer http, ExecutorService pool) {
        this.store = store;
        this.http = http;
        this.pool = pool;
    }

    /** Loads the seed and starts serving on 127.0.0.1:port (0 = a free port). */
    public static Server start(int port) throws IOException {
        Store store = Store.fromSeed();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "server-replacement");
            t.setDaemon(true);
            return t;
        });
        Server s = new Server(store, http, pool);
        s.addFiles();
        s.cover = readAll(Server.class.getResourceAsStream("cover.png"));
        http.createContext("/", s::serve);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Points the JVM's HTTP proxy at this server, so the app's fixed hosts (203.0.113.x) reach it. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Server s = start(port);
        System.out.println("Server replacement listening on 127.0.0.1:" + s.port());
        System.out.println("Demo account: phone 13800000000, password 123456");
        Thread.currentThread().join();
    }

    /**
     * The update check's version list (a version above the app's 1.0, the shape ParseXmlUtil reads; the second
     * entry is the build for the kindergarten of sid 3) and the placeholder package its url points at.
     */
    private void addFiles() {
        String apkPath = "/uploads/download/familys_2.0.apk";
        String apk = "placeholder for the familys 2.0 package\n";
        String entry = "<vercode>2</vercode><forcevercode>0</forcevercode><name>2.0</name><date>2024-06-01</date>"
                + "<size>" + apk.length() + "</size><url>http://127.0.0.1:" + port() + apkPath + "</url>"
                + "<feature>新版本 2.0;借阅更方便</feature>";
        files.put("/uploads/download/updatelog.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><update>"
                + "<version>" + entry + "</version><version>" + entry + "<sid>3</sid></version></update>");
        files.put(apkPath, apk);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null) path = "";
            while (path.endsWith("/") && path.length() > 1) path = path.substring(0, path.length() - 1);
            boolean get = "GET".equalsIgnoreCase(ex.getRequestMethod());
            String name = path.replaceFirst("^/", "");
            if (get && files.containsKey(path)) {
                System.out.println("GET " + path);
                send(ex, 200, path.endsWith(".xml") ? "text/xml; charset=utf-8" : "application/octet-stream", files.get(path));
                return;
            }
            byte[] file = get ? store.file(name) : null;
            if (file != null) {
                send(ex, 200, URLConnection.guessContentTypeFromName(path), file);
                return;
            }
            if (get && store.isCover(name)) {
                send(ex, 200, "image/png", cover);
                return;
            }
            Store.Book book = get ? store.bookByPage(path) : null;
            if (book != null) {
                send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + escape(book.title, false) + "</title></head><body><p>" + escape(book.content, false) + "</p></body></html>");
                return;
            }
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod()) || !path.startsWith("/api/")) {
                System.out.println(ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "text/plain; charset=utf-8", "Not found");
                return;
            }
            String service = path.substring(path.lastIndexOf('/') + 1);
            soap(ex, service, readAll(ex.getRequestBody()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/xml; charset=utf-8", fault("soap:Server", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex, String service, byte[] body) throws IOException {
        Element call;
        try {
            call = firstBodyElement(body);
        } catch (Exception e) {
            System.out.println(service + "/? (bad request: " + e.getMessage() + ")");
            send(ex, 500, "text/xml; charset=utf-8", fault("soap:Client", "Bad SOAP request: " + e.getMessage()));
            return;
        }
        String method = call.getLocalName();
        String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
        String name = service + "/" + method;
        System.out.println(name);
        Handler h = METHODS.get(name);
        if (h == null) {
            send(ex, 500, "text/xml; charset=utf-8", fault("soap:Client", "Unknown method: " + name));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) params.put(localName(n), n.getTextContent());
        }
        Object reply;
        synchronized (store) {
            reply = h.handle(params, store);
        }
        String json = reply instanceof String ? (String) reply : gson.toJson(reply);
        String el = ns.isEmpty() ? method + "Response" : "ns:" + method + "Response";
        String decl = ns.isEmpty() ? "" : " xmlns:ns=\"" + escape(ns, true) + "\"";
        send(ex, 200, "text/xml; charset=utf-8", envelope(
                "<" + el + decl + "><return>" + escape(json, false) + "</return></" + el + ">"));
    }

    /** The first element child of the envelope's Body. */
    private static Element firstBodyElement(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        DocumentBuilder db = f.newDocumentBuilder();
        Document doc = db.parse(new ByteArrayInputStream(body));
        Element env = doc.getDocumentElement();
        if (!"Envelope".equals(localName(env))) throw new IllegalArgumentException("no Envelope");
        for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(localName(n))) {
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element) return (Element) c;
                }
                throw new IllegalArgumentException("empty Body");
            }
        }
        throw new IllegalArgumentException("no Body");
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static String envelope(String bodyContent) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body>"
                + bodyContent
                + "</soap:Body></soap:Envelope>";
    }

    private static String fault(String code, String message) {
        return envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>"
                + escape(message, false) + "</faultstring></soap:Fault>");
    }

    /** XML-escapes text; quotes too when it goes into an attribute. */
    static String escape(String s, boolean attribute) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append(attribute ? "&quot;" : "\""); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
