/*
 * Stand-in for the app's feedback server, which is not reachable: a small HTTP server on
 * 127.0.0.1 at the port and path of R.string.feedback_url. It decrypts each post with the app's
 * CryptLib and R.string.encryption_key, keeps and prints what it got, and answers with an
 * encrypted reply. Tests start it with start(url, key); the README says how to start it by hand.
 */
package host;

import com.jalnolin.files.clean.utils.CryptLib;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class FeedbackServer implements AutoCloseable {

    /** The decrypted posts, oldest first (a post that does not decrypt is kept as "undecryptable"). */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private FeedbackServer(URI url, String key) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status = 200;
            String reply;
            try {
                String text = new CryptLib().decryptCipherTextWithRandomIV(body, key);
                received.add(text);
                System.out.println("Feedback received: " + text);
                reply = new CryptLib().encryptPlainTextWithRandomIV("{\"status\":\"ok\"}", key);
            } catch (Exception e) {
                received.add("undecryptable");
                status = 400;
                reply = "";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Serves at url (the app's R.string.feedback_url) with key (R.string.encryption_key). */
    public static FeedbackServer start(String url, String key) throws IOException {
        return new FeedbackServer(URI.create(url), key);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Serves at the url and key of src/main/res/values/strings.xml until the process ends. */
    public static void main(String[] args) throws Exception {
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/values/strings.xml")).getElementsByTagName("string");
        String url = null, key = null;
        for (int i = 0; i < strings.getLength(); i++) {
            Element string = (Element) strings.item(i);
            if (string.getAttribute("name").equals("feedback_url")) {
                url = string.getTextContent();
            } else if (string.getAttribute("name").equals("encryption_key")) {
                key = string.getTextContent();
            }
        }
        start(url, key);
        System.out.println("Feedback server stand-in listening at " + url);
        Thread.currentThread().join();
    }
}
