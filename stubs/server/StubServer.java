/*
 * Stand-in for the servers the app calls, for tests and local runs (not part of the app):
 * - http://tests.vocab-app.example   prepared-tests version and list (Downloadfunctions, PreparedFragment)
 * - http://upload.vocab-app.example  /tests/{code} CSV of one test (Downloadfunctions, DownloadFragment)
 * - http://glosbe.com                /gapi/translate dictionary look-up (GlosbeDictionaryFunctions)
 * - https://news-backend.example     /_ah/api/updateApi/v1/... news (UpdateApi) and
 *                                    /_ah/api/backupApi/v1/... database backups (BackupApi)
 * It answers from the small files in its data folder (see stubs/data) and dispatches on the Host
 * header, so both ports serve every host. Plain JDK 17, run with the source launcher:
 *   java stubs/server/StubServer.java <dataDir> <httpPort> <httpsPort> <keystore.jks> <storepass>
 * It listens on 127.0.0.1 (or -Dstub.address). With httpsPort 0 or no keystore file only http is served. News and backups live in memory, so
 * changes last until the server ends.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	static Path data;
	/** News entries in list order (loaded from news.tsv). */
	static final List<News> news = new ArrayList<News>();
	static int newsKeySeq = 0;
	/** Per account: { time of export (RFC3339), database in base64 } (loaded from backups.tsv). */
	static final Map<String, String[]> backups = new HashMap<String, String[]>();

	static class News {
		String key, text, image;
		long id, minVersion, maxVersion;
	}

	static class Resp {
		int status;
		String type;
		byte[] body;

		Resp(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}

		Resp(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	public static void main(String[] args) throws Exception {
		data = Paths.get(args[0]);
		int httpPort = Integer.parseInt(args[1]);
		int httpsPort = args.length > 2 ? Integer.parseInt(args[2]) : 0;
		loadNews();
		loadBackups();
		String address = System.getProperty("stub.address", "127.0.0.1");
		HttpServer http = HttpServer.create(new InetSocketAddress(address, httpPort), 0);
		start(http);
		if (httpsPort != 0 && args.length > 4 && new File(args[3]).isFile()) {
			char[] pass = args[4].toCharArray();
			KeyStore ks = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(args[3])) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(address, httpsPort), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			start(https);
		}
		System.out.println("StubServer ready");
	}

	static void start(HttpServer server) {
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	static void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
		String path = ex.getRequestURI().getRawPath();
		Resp r;
		try {
			byte[] body = readBody(ex);
			if (host.equals("tests.vocab-app.example"))
				r = tests(ex.getRequestMethod(), path);
			else if (host.equals("upload.vocab-app.example"))
				r = upload(ex.getRequestMethod(), path);
			else if (host.equals("glosbe.com"))
				r = glosbe(path, ex.getRequestURI().getRawQuery());
			else if (host.equals("news-backend.example") && path.startsWith("/_ah/api/"))
				r = api(ex.getRequestMethod(), path.substring("/_ah/api/".length()), new String(body, StandardCharsets.UTF_8));
			else
				r = new Resp(404, "text/plain", "no such host or path");
		} catch (Exception e) {
			r = error(500, String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", r.type + "; charset=UTF-8");
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body);
		}
		System.out.println(ex.getRequestMethod() + " " + host + ex.getRequestURI() + " -> " + r.status);
	}

	static byte[] readBody(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
			in = new GZIPInputStream(in);
		return in.readAllBytes();
	}

	/** Lines of a data file, without comment (#) and blank lines, split on tabs. */
	static List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		Path p = data.resolve(file);
		if (!Files.exists(p))
			return rows;
		for (String line : Files.readAllLines(p, StandardCharsets.UTF_8))
			if (!line.isBlank() && !line.startsWith("#"))
				rows.add(line.split("\t", -1));
		return rows;
	}

	// ---- tests.vocab-app.example and upload.vocab-app.example ----

	static Resp tests(String method, String path) throws IOException {
		if (path.equals("/tests-version.json")) {
			String version = new String(Files.readAllBytes(data.resolve("tests/version.txt")), StandardCharsets.UTF_8).trim();
			return json(200, "{\"version\":" + str(version) + "}");
		}
		if (path.equals("/available-tests.json")) {
			// catalog.tsv: group, group image, code, name, test image (may be empty)
			Map<String, String> groupImage = new LinkedHashMap<String, String>();
			Map<String, List<String>> children = new LinkedHashMap<String, List<String>>();
			for (String[] row : rows("tests/catalog.tsv")) {
				if (!children.containsKey(row[0])) {
					groupImage.put(row[0], row[1]);
					children.put(row[0], new ArrayList<String>());
				}
				String child = "{\"name\":" + str(row[3]) + ",\"code\":" + str(row[2]);
				if (row.length > 4 && !row[4].isEmpty())
					child += ",\"image\":" + str(row[4]);
				children.get(row[0]).add(child + "}");
			}
			List<String> groups = new ArrayList<String>();
			for (String name : children.keySet()) {
				String group = "{\"name\":" + str(name);
				if (!groupImage.get(name).isEmpty())
					group += ",\"image\":" + str(groupImage.get(name));
				groups.add(group + ",\"children\":[" + String.join(",", children.get(name)) + "]}");
			}
			return json(200, "[" + String.join(",", groups) + "]");
		}
		return new Resp(404, "text/plain", "not found");
	}

	static Resp upload(String method, String path) throws IOException {
		if (path.matches("/tests/[A-Za-z0-9_-]+")) {
			Path csv = data.resolve("tests/" + path.substring("/tests/".length()) + ".csv");
			if (Files.isRegularFile(csv))
				return new Resp(200, "text/csv", Files.readAllBytes(csv));
		}
		return new Resp(404, "text/plain", "test not found");
	}

	// ---- glosbe.com ----

	static Resp glosbe(String path, String rawQuery) throws IOException {
		if (!path.equals("/gapi/translate"))
			return new Resp(404, "text/plain", "not found");
		Map<String, String> q = new HashMap<String, String>();
		if (rawQuery != null)
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		String from = q.getOrDefault("from", ""), dest = q.getOrDefault("dest", ""), phrase = q.getOrDefault("phrase", "").trim();
		// dictionary.tsv: from, dest, phrase, translation, then pairs of definition language and text
		List<String> tuc = new ArrayList<String>();
		for (String[] row : rows("dictionary.tsv")) {
			if (row.length < 4 || !row[0].equals(from) || !row[1].equals(dest) || !row[2].equalsIgnoreCase(phrase))
				continue;
			List<String> meanings = new ArrayList<String>();
			for (int i = 4; i + 1 < row.length; i += 2)
				meanings.add("{\"language\":" + str(row[i]) + ",\"text\":" + str(row[i + 1]) + "}");
			tuc.add("{\"phrase\":{\"text\":" + str(row[3]) + ",\"language\":" + str(iso2(dest)) + "},\"meanings\":["
					+ String.join(",", meanings) + "]}");
		}
		return json(200, "{\"tuc\":[" + String.join(",", tuc) + "]}");
	}

	static String iso2(String iso3) {
		for (Locale l : Locale.getAvailableLocales())
			if (l.getISO3Language().equals(iso3))
				return l.getLanguage();
		return iso3;
	}

	// ---- news-backend.example/_ah/api/ ----

	static Resp api(String method, String path, String body) throws Exception {
		String[] seg = path.split("/", -1);
		for (int i = 0; i < seg.length; i++)
			seg[i] = URLDecoder.decode(seg[i].replace("+", "%2B"), StandardCharsets.UTF_8);
		if (seg.length < 3)
			return error(404, "no such method");
		String service = seg[0] + "/" + seg[1], call = seg[2];
		int n = seg.length - 3;
		if (service.equals("updateApi/v1"))
			synchronized (news) {
				return newsCall(method, call, n, seg);
			}
		if (service.equals("backupApi/v1"))
			synchronized (backups) {
				return backupCall(method, call, n, seg, body);
			}
		return error(404, "no such service");
	}

	static Resp newsCall(String method, String call, int n, String[] seg) {
		if (call.equals("newsdata") && n == 2 && method.equals("GET")) {
			long version = Long.parseLong(seg[3]), read = Long.parseLong(seg[4]);
			News found = null;
			for (News e : news)
				if (e.id > read && e.minVersion <= version && version <= e.maxVersion && (found == null || e.id < found.id))
					found = e;
			return json(200, found != null ? newsJson(found) : "{\"id\":\"-1\"}");
		}
		if (call.equals("newsdatacollection") && n == 0 && method.equals("GET")) {
			List<String> items = new ArrayList<String>();
			for (News e : news)
				items.add(newsJson(e));
			return json(200, "{\"items\":[" + String.join(",", items) + "]}");
		}
		if (call.equals("addNews") && n == 5 && method.equals("POST")) {
			News e = new News();
			do {
				e.key = "news-" + (++newsKeySeq);
			} while (findNews(e.key) != null);
			setNews(e, seg, 3);
			news.add(e);
			return json(200, newsJson(e));
		}
		if ((call.equals("editNews") && n == 6 || call.equals("delNews") && n == 1) && method.equals("POST")) {
			News e = findNews(seg[3]);
			if (e == null)
				return error(404, "no news with key " + seg[3]);
			if (call.equals("editNews"))
				setNews(e, seg, 4);
			else
				news.remove(e);
			return json(200, newsJson(e));
		}
		return error(404, "no such method");
	}

	static void loadNews() throws IOException {
		// news.tsv: key, id, minVersion, maxVersion, text, image
		for (String[] row : rows("news.tsv")) {
			News e = new News();
			e.key = row[0];
			setNews(e, row, 1);
			news.add(e);
		}
	}

	static void setNews(News e, String[] v, int at) {
		e.id = Long.parseLong(v[at]);
		e.minVersion = Long.parseLong(v[at + 1]);
		e.maxVersion = Long.parseLong(v[at + 2]);
		e.text = v[at + 3];
		e.image = v[at + 4];
	}

	static News findNews(String key) {
		for (News e : news)
			if (e.key.equals(key))
				return e;
		return null;
	}

	/** NewsData: the longs marked @JsonString go as strings. */
	static String newsJson(News e) {
		return "{\"key\":" + str(e.key) + ",\"id\":" + str("" + e.id) + ",\"minVersion\":" + str("" + e.minVersion)
				+ ",\"maxVersion\":" + str("" + e.maxVersion) + ",\"text\":" + str(e.text) + ",\"image\":" + str(e.image) + "}";
	}

	/** The three calls of BackupApi; "code" in the JSON tells the outcome. */
	@SuppressWarnings("unchecked")
	static Resp backupCall(String method, String call, int n, String[] seg, String body) {
		if (call.equals("backupinfo") && n == 0 && method.equals("POST")) {
			Object asked = parseObject(body).get("accounts");
			List<String> accounts = new ArrayList<String>(), dates = new ArrayList<String>();
			if (asked instanceof List)
				for (String account : (List<String>) asked)
					if (backups.containsKey(account)) {
						accounts.add(str(account));
						dates.add(str(backups.get(account)[0]));
					}
			return json(200, "{\"code\":200,\"lastBackupAccount\":[" + String.join(",", accounts) + "],\"lastBackupDate\":["
					+ String.join(",", dates) + "]}");
		}
		if (call.equals("exportdb") && n == 0 && method.equals("POST")) {
			Map<String, Object> in = parseObject(body);
			if (!(in.get("userId") instanceof String) || !(in.get("data") instanceof String))
				return json(200, "{\"code\":400}");
			String now = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(
					Instant.now().truncatedTo(ChronoUnit.MILLIS).atOffset(java.time.ZoneOffset.UTC));
			backups.put((String) in.get("userId"), new String[] { now, (String) in.get("data") });
			return json(200, "{\"code\":200}");
		}
		if (call.equals("importdb") && n == 1 && method.equals("GET")) {
			String[] backup = backups.get(seg[3]);
			return json(200, backup == null ? "{\"code\":404}" : "{\"code\":200,\"data\":" + str(backup[1]) + "}");
		}
		return error(404, "no such method");
	}

	static void loadBackups() throws IOException {
		// backups.tsv: account, time of export (RFC 3339), database in base64
		for (String[] row : rows("backups.tsv"))
			backups.put(row[0], new String[] { row[1], row[2] });
	}

	// ---- JSON by hand ----

	static Resp json(int status, String body) {
		return new Resp(status, "application/json", body);
	}

	/** An error in the shape the Google API client reads into GoogleJsonResponseException. */
	static Resp error(int status, String message) {
		return json(status, "{\"error\":{\"code\":" + status + ",\"message\":" + str(message) + "}}");
	}

	static String str(String s) {
		if (s == null)
			return "null";
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}

	/**
	 * Reads one flat JSON object whose values are strings, numbers, true/false/null or arrays of
	 * strings; strings come back as String, arrays as List of String, other values as their text.
	 */
	static Map<String, Object> parseObject(String s) {
		Map<String, Object> map = new HashMap<String, Object>();
		int[] pos = { skip(s, s.indexOf('{') + 1) };
		while (pos[0] < s.length() && s.charAt(pos[0]) != '}') {
			String key = parseString(s, pos);
			pos[0] = skip(s, s.indexOf(':', pos[0]) + 1);
			Object value;
			if (s.charAt(pos[0]) == '"') {
				value = parseString(s, pos);
			} else if (s.charAt(pos[0]) == '[') {
				List<String> list = new ArrayList<String>();
				pos[0] = skip(s, pos[0] + 1);
				while (s.charAt(pos[0]) != ']') {
					list.add(parseString(s, pos));
					pos[0] = skip(s, pos[0]);
					if (s.charAt(pos[0]) == ',')
						pos[0] = skip(s, pos[0] + 1);
				}
				pos[0]++;
				value = list;
			} else {
				int end = pos[0];
				while (end < s.length() && ",}] \t\r\n".indexOf(s.charAt(end)) < 0)
					end++;
				value = s.substring(pos[0], end);
				pos[0] = end;
			}
			map.put(key, value);
			pos[0] = skip(s, pos[0]);
			if (pos[0] < s.length() && s.charAt(pos[0]) == ',')
				pos[0] = skip(s, pos[0] + 1);
		}
		return map;
	}

	static int skip(String s, int i) {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
		return i;
	}

	static String parseString(String s, int[] pos) {
		StringBuilder sb = new StringBuilder();
		int i = s.indexOf('"', pos[0]) + 1;
		for (char c; (c = s.charAt(i)) != '"'; i++) {
			if (c == '\\') {
				c = s.charAt(++i);
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
					i += 4;
				} else if ("bfnrt".indexOf(c) >= 0) {
					c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
				}
			}
			sb.append(c);
		}
		pos[0] = i + 1;
		return sb.toString();
	}
}
