// Stand-in for the stock-quote HTTP feed the view polls (http://hq.sinajs.cn/list=<code>), which
// can't be reached from here. Run: java stubs/QuoteServer.java QUOTES_FILE; with stubs/hosts
// as -Djdk.net.hosts.file the feed's host name resolves to this loopback server (port 80: root).
// It answers GET /list=<code> from the quotes file, read anew on every request: the record held
// for that code, or an empty value for a code the file does not hold, as one GBK line.
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class QuoteServer {
    public static void main(String[] args) throws Exception {
        Path quotes = Path.of(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/list=", exchange -> {
            String code = exchange.getRequestURI().getPath().substring("/list=".length());
            String record = "";
            for (String line : Files.readAllLines(quotes, StandardCharsets.UTF_8)) {
                // A line of the quotes file is: code, one space, the 33-field record.
                if (line.startsWith(code + " ")) record = line.substring(code.length() + 1).trim();
            }
            byte[] body = ("var hq_str_" + code + "=\"" + record + "\";\n").getBytes(Charset.forName("GBK"));
            exchange.getResponseHeaders().set("Content-Type", "application/javascript; charset=GBK");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
