// Stand-in for the app's PHP server: a small working replacement on 127.0.0.1 port 80 that answers
// every path the app calls, whatever host name it used, from the drivers and messages in stubs/data
// and the customers, statuses and calls that the app sends it (kept in memory).
// Run it alone: mvn -q compile && java -cp target/classes server.AutoServer
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AutoServer {
	public final List<Map<String, String>> drivers = new CopyOnWriteArrayList<>();
	public final List<Map<String, String>> customers = new CopyOnWriteArrayList<>();
	public final List<Map<String, String>> calls = new CopyOnWriteArrayList<>();
	final List<Map<String, String>> messages = new ArrayList<>();
	final Path data;
	final HttpServer http;

	public AutoServer(Path data) throws IOException {
		this.data = data;
		drivers.addAll(read("drivers.csv", "id", "name", "licence", "mobileno", "autonumber", "mobileid", "driverPhoto",
				"latitude", "longitude", "status"));
		messages.addAll(read("messages.csv", "id", "title", "text"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", this::handle);
	}

	public static AutoServer start(Path data) throws IOException {
		AutoServer server = new AutoServer(data);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(Path.of(args.length > 0 ? args[0] : "stubs/data"));
		System.out.println("AutoServer listening on 127.0.0.1:80");
	}

	List<Map<String, String>> read(String file, String... columns) throws IOException {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] cells = line.split(",", columns.length);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < columns.length; i++) row.put(columns[i], cells[i].trim());
			rows.add(row);
		}
		return rows;
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = form(ex);
		String body;
		int code = 200;
		switch (path) {
			case "/Check_autoRegistration.php":
				body = list("autouserdetail", matching(drivers, "mobileid", form.get("mobileid")),
						"id", "name", "licence", "mobileNo=mobileno", "mobileid");
				break;
			case "/getAndChackcustomerdetail.php":
				body = list("customerDetail", matching(customers, "mobileid", form.get("mobileid")),
						"id", "name", "mobileNo=mobileno", "mobileid");
				break;
			case "/getCustomerDetail.php":
				body = storeCustomer(form);
				break;
			case "/getautolist.php":
				body = list("autolist", nearby(form), "id", "name", "licence", "mobileno", "autonumber", "distance",
						"driverPhoto");
				break;
			case "/Call_record.php":
				calls.add(form);
				body = String.valueOf(calls.size());
				break;
			case "/auto_status.php":
				body = updateStatus(form);
				break;
			case "/notTest/index.php":
				body = list("response", messages, "key1=text", "key2=title");
				break;
			case "/animated/notification.php":
				body = list("news", messages, "notiification=text", "id");
				break;
			default:
				Path photo = data.resolve(path.substring(1));
				if (path.startsWith("/pics/") && Files.isRegularFile(photo)) {
					send(ex, 200, Files.readAllBytes(photo));
					return;
				}
				body = "Not found";
				code = 404;
		}
		send(ex, code, body.getBytes(StandardCharsets.UTF_8));
	}

	void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	String storeCustomer(Map<String, String> form) {
		Map<String, String> customer = matching(customers, "mobileid", form.get("mobileid")).stream().findFirst()
				.orElse(null);
		if (customer == null) {
			customer = new HashMap<>();
			customer.put("id", String.valueOf(customers.size() + 1));
			customers.add(customer);
		}
		customer.putAll(form);
		return customer.get("id");
	}

	String updateStatus(Map<String, String> form) {
		List<Map<String, String>> found = matching(drivers, "id", form.get("autoid"));
		for (Map<String, String> driver : found) {
			driver.put("status", form.get("status"));
			driver.put("latitude", form.get("current_latti"));
			driver.put("longitude", form.get("current_longi"));
		}
		return found.isEmpty() ? "No such auto" : "Status updated";
	}

	// available (status "0") drivers within the distance in km, nearest first, distance rounded to two places
	List<Map<String, String>> nearby(Map<String, String> form) {
		double lat = Double.parseDouble(form.get("current_latti"));
		double lon = Double.parseDouble(form.get("current_longi"));
		double within = Double.parseDouble(form.get("distance"));
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> driver : drivers) {
			double km = distance(lat, lon, Double.parseDouble(driver.get("latitude")),
					Double.parseDouble(driver.get("longitude")));
			if ("0".equals(driver.get("status")) && km <= within) {
				Map<String, String> row = new HashMap<>(driver);
				row.put("km", Double.toString(km));
				row.put("distance", String.format(java.util.Locale.ROOT, "%.2f", km));
				found.add(row);
			}
		}
		found.sort(Comparator.comparingDouble(row -> Double.parseDouble(row.get("km"))));
		return found;
	}

	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static List<Map<String, String>> matching(List<Map<String, String>> rows, String key, String value) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> row : rows) {
			if (row.get(key) != null && row.get(key).equals(value)) found.add(row);
		}
		return found;
	}

	// {"name":[{field:value,...},...]}; a field written "out=in" is named out and read from in
	static String list(String name, List<Map<String, String>> rows, String... fields) {
		StringBuilder json = new StringBuilder("{\"" + name + "\":[");
		for (int r = 0; r < rows.size(); r++) {
			json.append(r > 0 ? ",{" : "{");
			for (int f = 0; f < fields.length; f++) {
				String[] names = fields[f].split("=");
				json.append(f > 0 ? "," : "").append(quote(names[0])).append(':')
						.append(quote(rows.get(r).getOrDefault(names[names.length - 1], "")));
			}
			json.append('}');
		}
		return json.append("]}").toString();
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	// the fields of a url-encoded or multipart form
	static Map<String, String> form(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<>();
		if (type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				int at = part.indexOf("name=\"");
				if (split < 0 || at < 0) continue;
				String name = part.substring(at + 6, part.indexOf('"', at + 6));
				form.put(name, part.substring(split + 4, part.length() - 2));
			}
		} else {
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
				}
			}
		}
		return form;
	}
}
