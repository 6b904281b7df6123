/*
 * Stand-in for the two song sites the app searches, serving pages in the layout ParseHtml reads.
 * One SongSites is one site over its own folder of .mp3 files, listed in name order and read on
 * each request; start one per site. A file "Singer - Name.mp3" is the song Name by Singer (with no
 * " - " the singer is empty); its size is shown in KB, rounded up. Pages, under the site's address:
 *   /music.so?query=Q  first site's results: the files whose name contains Q, any case
 *   /search?q=Q        second site's results: the same after a header row
 *   /down?f=FILE, /samesong?d=FILE&...  a song's page: a link to /file/FILE
 *   /file/FILE         the file's bytes, at an address that ends in the file's own name
 */
package songsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SongSites {

	private final File folder;
	private final HttpServer server;

	/** Serves the folder on 127.0.0.1 at the port (0: a free one). */
	public SongSites(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** The site's address, e.g. http://127.0.0.1:8080 */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Arguments: first site's folder, second site's folder, and optionally their ports. */
	public static void main(String[] args) throws IOException {
		for (int i = 0; i < 2; i++) {
			int port = args.length > i + 2 ? Integer.parseInt(args[i + 2]) : 0;
			System.out.println((i == 0 ? "first" : "second") + " site: " + new SongSites(new File(args[i]), port).base());
		}
	}

	private void answer(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			p.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String path = ex.getRequestURI().getPath();
		String name = path.startsWith("/file/") ? path.substring(6) : p.containsKey("f") ? p.get("f") : p.get("d");
		File file = new File(folder, new File(name == null ? "" : name).getName());
		byte[] body;
		String type = "text/html; charset=UTF-8";
		if (path.equals("/music.so") || path.equals("/search")) {
			body = results(path.equals("/search"), p.getOrDefault(path.equals("/search") ? "q" : "query", ""));
		} else if ((path.equals("/down") || path.equals("/samesong")) && file.isFile()) {
			String href = "http://" + ex.getRequestHeaders().getFirst("Host") + "/file/" + enc(file.getName()).replace("+", "%20");
			body = page("<tr><td>" + esc(file.getName()) + "<a href=\"" + href + "\">get</a></td></tr>");
		} else if (path.startsWith("/file/") && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			type = "audio/mpeg";
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private byte[] results(boolean second, String q) throws IOException {
		StringBuilder rows = new StringBuilder(second ? "<tr><th>#</th><th>Song</th><th>Singer</th></tr>" : "");
		String[] names = folder.list();
		Arrays.sort(names);
		int n = 0;
		for (String f : names) {
			if (!f.endsWith(".mp3") || !f.toLowerCase().contains(q.toLowerCase())) continue;
			String title = f.substring(0, f.length() - 4), singer = "";
			int dash = title.indexOf(" - ");
			if (dash >= 0) {
				singer = title.substring(0, dash);
				title = title.substring(dash + 3);
			}
			String link = second
					? "<td><a href=\"#\" onclick='f(\"" + enc(q) + "\",\"" + enc(f) + "\",\"" + (n + 1) + "\",\"s\")'></a></td>"
					: "<td>Down<span><a action=\"down\" onclick=\"window.open('/down?f=" + enc(f) + "','')\">Down</a></span></td>";
			rows.append("<tr><td>").append(++n).append("</td><td>").append(esc(title)).append("</td><td>")
					.append(esc(singer)).append("</td><td></td><td></td><td></td>").append(link).append("<td></td><td>")
					.append((new File(folder, f).length() + 1023) / 1024).append(" KB</td></tr>");
		}
		return page(rows.toString());
	}

	private static byte[] page(String rows) throws IOException {
		return ("<html><body><table>" + rows + "</table></body></html>").getBytes("UTF-8");
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
