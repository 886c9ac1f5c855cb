/*
 * Stand-in for the game's online records web service (ins_record.php, get_records.php and the
 * puzzle scheme file SchemiPuzzle.java), not the real service. It keeps the records in memory
 * and listens on 127.0.0.1 only.
 */
package recordsservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordsService {

	/**
	 * Rows in one page of a ranking; follows Costants.NUMERO_RIGHE_PER_PAGINA.
	 */
	private static final int RIGHE_PER_PAGINA = 100;

	private static final String SCHEMI_DEFAULT = "src/main/java/com/selradex/games/breakball2016/activity/SchemiPuzzle.java";

	private static class Record {
		int id;
		String nomecognome;
		String livello;
		int punteggio;
	}

	private final HttpServer server;
	private final Map<String, List<Record>> classifiche = new HashMap<String, List<Record>>();
	private int ultimoId = 0;

	private RecordsService(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public static RecordsService start(int port) throws IOException {
		RecordsService service = new RecordsService(port);
		service.server.start();
		return service;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		RecordsService service = start(port);
		System.out.println("RecordsService listening on " + service.baseUrl());
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String nome = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			if ("ins_record.php".equals(nome)) {
				insert(exchange, query);
			} else if ("get_records.php".equals(nome)) {
				records(exchange, query);
			} else if ("SchemiPuzzle.java".equals(nome)) {
				Path file = Paths.get(System.getProperty("recordsservice.schemes", SCHEMI_DEFAULT));
				if (Files.isRegularFile(file)) {
					send(exchange, 200, "text/plain", Files.readAllBytes(file));
				} else {
					send(exchange, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
				}
			} else {
				send(exchange, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	private void insert(HttpExchange exchange, Map<String, String> query) throws IOException {
		String tipo = query.get("tipo_gioco");
		Integer punteggio = toInteger(query.get("punteggio"));
		if (tipo == null || punteggio == null) {
			badRequest(exchange);
			return;
		}
		Record record = new Record();
		record.nomecognome = query.getOrDefault("nomecognome", "");
		record.livello = query.getOrDefault("livello", "");
		record.punteggio = punteggio.intValue();
		synchronized (this) {
			record.id = ++ultimoId;
			classifiche.computeIfAbsent(tipo, k -> new ArrayList<Record>()).add(record);
		}
		sendXml(exchange, "<result><record><id>" + record.id + "</id></record></result>");
	}

	private void records(HttpExchange exchange, Map<String, String> query) throws IOException {
		String tipo = query.get("tipo_gioco");
		String pageParam = query.get("page");
		String idParam = query.get("id_da_visualizzare");
		Integer page = pageParam == null ? Integer.valueOf(1) : toInteger(pageParam);
		Integer id = idParam == null ? null : toInteger(idParam);
		if (tipo == null || page == null || page.intValue() < 1 || (idParam != null && id == null)) {
			badRequest(exchange);
			return;
		}
		List<Record> lista;
		synchronized (this) {
			lista = new ArrayList<Record>(classifiche.getOrDefault(tipo, new ArrayList<Record>()));
		}
		lista.sort((a, b) -> a.punteggio != b.punteggio ? Integer.compare(b.punteggio, a.punteggio) : Integer.compare(a.id, b.id));
		int pagina = page.intValue();
		if (id != null) {
			pagina = 1;
			for (int i = 0; i < lista.size(); i++) {
				if (lista.get(i).id == id.intValue()) {
					pagina = i / RIGHE_PER_PAGINA + 1;
					break;
				}
			}
		}
		long inizio = (long) (pagina - 1) * RIGHE_PER_PAGINA;
		long fine = Math.min(inizio + RIGHE_PER_PAGINA, lista.size());
		boolean isLast = fine >= lista.size();
		StringBuilder xml = new StringBuilder();
		xml.append("<Weather page=\"").append(pagina).append("\" islast=\"").append(isLast).append("\">");
		for (long i = inizio; i < fine; i++) {
			Record record = lista.get((int) i);
			xml.append("<weatherdata>");
			xml.append("<id>").append(record.id).append("</id>");
			xml.append("<nomecognome>").append(escape(record.nomecognome)).append("</nomecognome>");
			xml.append("<livello>").append(escape(record.livello)).append("</livello>");
			xml.append("<punteggio>").append(record.punteggio).append("</punteggio>");
			xml.append("<posizione>").append(i + 1).append("</posizione>");
			xml.append("</weatherdata>");
		}
		xml.append("</Weather>");
		sendXml(exchange, xml.toString());
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery == null) {
			return query;
		}
		for (String coppia : rawQuery.split("&")) {
			if (coppia.isEmpty()) {
				continue;
			}
			int uguale = coppia.indexOf('=');
			String chiave = uguale < 0 ? coppia : coppia.substring(0, uguale);
			String valore = uguale < 0 ? "" : coppia.substring(uguale + 1);
			query.put(URLDecoder.decode(chiave, StandardCharsets.UTF_8), URLDecoder.decode(valore, StandardCharsets.UTF_8));
		}
		return query;
	}

	private static Integer toInteger(String value) {
		if (value == null) {
			return null;
		}
		try {
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void badRequest(HttpExchange exchange) throws IOException {
		send(exchange, 400, "text/plain; charset=UTF-8", "Bad request".getBytes(StandardCharsets.UTF_8));
	}

	private static void sendXml(HttpExchange exchange, String body) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body;
		send(exchange, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
