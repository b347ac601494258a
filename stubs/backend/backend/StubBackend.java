/*
 * Stand-in for the app's web backend, for tests and the start command. It answers every path the
 * app calls from the data in stubs/backend/data.json, whatever the host name:
 * start() points the JVM's HTTP proxy at it, so HttpURLConnection sends it the full URL.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubBackend {
	public static final String DATA_FILE = "stubs/backend/data.json";
	public static final int PAGE_SIZE = 5;
	/** Kept in a System property, not a field, so every Robolectric sandbox sees the one server. */
	private static final String PORT_PROPERTY = "stubbackend.port";

	private final JSONObject data;

	private StubBackend(JSONObject data) {
		this.data = data;
	}

	/** Starts the server once per JVM, points the JVM's HTTP proxy at it and returns its port. */
	public static int start() {
		synchronized (System.class) {
			String known = System.getProperty(PORT_PROPERTY);
			int port;
			try {
				port = known != null ? Integer.parseInt(known) : launch();
			} catch (Exception e) {
				throw new IllegalStateException("Stand-in backend could not start", e);
			}
			System.setProperty(PORT_PROPERTY, String.valueOf(port));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
			System.clearProperty("http.nonProxyHosts");
			return port;
		}
	}

	/** Runs the server alone, e.g. to try it with curl -x. */
	public static void main(String[] args) throws InterruptedException {
		System.out.println("Stand-in backend on 127.0.0.1:" + start());
		Thread.sleep(Long.MAX_VALUE);
	}

	private static int launch() throws Exception {
		String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
		final StubBackend backend = new StubBackend(new JSONObject(text));
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", exchange -> backend.handle(exchange));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-backend");
			t.setDaemon(true);
			return t;
		}));
		// The dispatcher thread takes its daemon flag from the thread that starts the server.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		starter.join();
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) {
		int status = 404;
		byte[] body = new byte[0];
		String type = "application/json; charset=utf-8";
		try {
			String path = exchange.getRequestURI().getRawPath();
			String query = exchange.getRequestURI().getRawQuery();
			path = decode(path, false);
			while (path.length() > 1 && path.endsWith("/"))
				path = path.substring(0, path.length() - 1);
			Object answer = answer(path, params(query));
			if (answer instanceof byte[]) {
				status = 200;
				body = (byte[]) answer;
				type = "image/png";
			} else if (answer != null) {
				status = 200;
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			status = 500;
			body = new byte[0];
		}
		try {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			if (body.length > 0)
				exchange.getResponseBody().write(body);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	/** The answer for a path: a JSON value, PNG bytes, or null for 404. */
	private Object answer(String path, Map<String, String> p) throws Exception {
		if (path.startsWith("/media/") || path.startsWith("/files/"))
			return png(path);
		switch (path) {
		case "/maps/api/directions/json":
			return route(p.get("origin"), p.get("destination"));
		case "/ws/proyectos/new":
			return projectsForMap(p);
		case "/ws/proyectos/list":
			return projectList(p);
		case "/ws/proyectos/buscar":
			return projectSearch(p);
		case "/ws/proyectos":
			return project(num(p, "idProyecto", -1));
		case "/ws/ciudadescondesarrolladoras":
			return citiesAndDevelopers(num(p, "idPais", -1));
		case "/ws/ciudades":
			return cities(num(p, "idPais", -1));
		case "/ws/decoraciones/new":
			return decorators(p);
		case "/ws/decoraciones/list":
			return decoratorList(num(p, "page", 1));
		case "/ws/decoraciones/sedes/list":
			return decoratorBranches(num(p, "idDeco", -1), dbl(p, "latitud"), dbl(p, "longitud"));
		case "/ws/decoraciones/sedes/cercania/list":
			return nearestBranches(dbl(p, "latitud"), dbl(p, "longitud"), num(p, "page", 1));
		case "/ws/decoraciones/buscar":
			return branch(num(p, "idDeco", -1));
		case "/ws/financiacion/buscar":
			return entities(p.containsKey("idPais") ? num(p, "idPais", -1) : 0);
		case "/ws/financiacion":
			JSONObject entity = byId("entidades", "id", num(p, "idFin", -1));
			return entity != null ? entity.getJSONArray("productos") : new JSONArray();
		case "/ws/financiacion/sedes":
			return entityBranches();
		default:
			return null;
		}
	}

	// ---- Projects

	private JSONArray projectsForMap(Map<String, String> p) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject pr : sortedByName(rows("proyectos")))
			if (same(p, "para", pr.getInt("para")))
				out.put(new JSONArray().put(pr.getInt("id")).put(pr.getString("nombre")).put(pr.getString("descripcion"))
						.put(pr.getString("direccion")).put(pr.getDouble("lat")).put(pr.getDouble("lng"))
						.put(price(pr)).put(icon(pr)).put(developerOf(pr).getString("logo")));
		return out;
	}

	/** tipo 1 alphabetical, 2 nearest to latitud/longitud first, 3 names containing "search". */
	private JSONArray projectList(Map<String, String> p) throws JSONException {
		int tipo = num(p, "tipo", 1);
		String search = norm(p.containsKey("search") ? p.get("search").trim() : "");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject pr : rows("proyectos"))
			if (tipo != 3 || norm(pr.getString("nombre")).contains(search))
				found.add(pr);
		found = tipo == 2 ? sortedByDistance(found, dbl(p, "latitud"), dbl(p, "longitud")) : sortedByName(found);
		JSONArray out = new JSONArray();
		for (JSONObject pr : page(found, num(p, "page", 1)))
			out.put(o("idproyecto", pr.getInt("id"), "nombre", pr.getString("nombre"), "direccion", pr.getString("direccion"),
					"precio", price(pr), "imagen", pr.getJSONArray("fotos").getString(0)));
		return out;
	}

	private JSONArray projectSearch(Map<String, String> p) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject pr : sortedByName(rows("proyectos"))) {
			if (same(p, "pais", pr.getInt("pais")) && same(p, "ciudad", pr.getInt("ciudad")) && same(p, "para", pr.getInt("para"))
					&& same(p, "tipo_inmueble", pr.getInt("tipo")) && same(p, "estado", pr.getInt("estado"))
					&& same(p, "desarrolladora", pr.getInt("desa"))
					&& (!p.containsKey("area") || inRange(pr.getDouble("area"), 1, data.getJSONArray("areas"), 0, num(p, "area", -1)))
					&& (!p.containsKey("opcion") || inPriceRange(pr, num(p, "opcion", -1))))
				out.put(o("idproyecto", pr.getInt("id"), "proyecto", pr.getString("nombre"), "latitud", pr.getDouble("lat"),
						"longitud", pr.getDouble("lng"), "icono", icon(pr), "descripcion", pr.getString("descripcion"),
						"direccion", pr.getString("direccion"), "precio", price(pr), "logo", developerOf(pr).getString("logo")));
		}
		return out;
	}

	/** Price range n among the ones BuscarViviendaLibre shows for the project's country. */
	private boolean inPriceRange(JSONObject pr, int n) throws JSONException {
		JSONArray r = data.getJSONObject("rangosPrecio").optJSONArray(String.valueOf(pr.getInt("pais")));
		return r != null && inRange(pr.getLong("precio"), r.getDouble(0), r, 1, n);
	}

	/** Range n (1..tops+1) of the tops from index first on, times unit: (top n-1, top n], above the last. */
	private static boolean inRange(double value, double unit, JSONArray tops, int first, int n) throws JSONException {
		int count = tops.length() - first;
		if (n < 1 || n > count + 1)
			return false;
		double low = n == 1 ? Double.NEGATIVE_INFINITY : tops.getDouble(first + n - 2) * unit;
		double high = n == count + 1 ? Double.POSITIVE_INFINITY : tops.getDouble(first + n - 1) * unit;
		return value > low && value <= high;
	}

	private JSONObject project(int id) throws JSONException {
		JSONObject pr = byId("proyectos", "id", id);
		if (pr == null)
			return null;
		JSONObject desa = developerOf(pr);
		JSONArray fotos = new JSONArray();
		for (int i = 0; i < pr.getJSONArray("fotos").length(); i++)
			fotos.put(o("ruta", pr.getJSONArray("fotos").getString(i)));
		return o("latitud", pr.getDouble("lat"), "longitud", pr.getDouble("lng"), "nombre", pr.getString("nombre"),
				"sitio_view", pr.get("view"), "precio", price(pr),
				"estado", data.getJSONArray("estados").getString(pr.getInt("estado") - 1),
				"ciudadPro", cityName(pr.getInt("ciudad")), "descripcion", pr.getString("descripcion"),
				"direccion", pr.getString("direccion"), "barrio", pr.getString("barrio"),
				"constructora", desa.getString("razon_social"), "logo", desa.getString("logo"),
				"direccionCons", desa.getString("direccion"), "ciudadCons", cityName(desa.getInt("ciudad")),
				"fijo", desa.getString("fijo"), "correo", desa.getString("correo"), "pagWeb", desa.getString("web"), "fotos", fotos);
	}

	private JSONArray citiesAndDevelopers(int pais) throws JSONException {
		JSONArray desas = new JSONArray();
		for (JSONObject d : rows("desarrolladoras"))
			if (d.getInt("pais") == pais)
				desas.put(o("idDesa", d.getInt("idDesa"), "razon_social", d.getString("razon_social")));
		return new JSONArray().put(o("ciudades", cities(pais).toString(), "desarrolladoras", desas.toString()));
	}

	private JSONArray cities(int pais) throws JSONException {
		JSONArray c = data.getJSONObject("ciudades").optJSONArray(String.valueOf(pais));
		return c != null ? c : new JSONArray();
	}

	private static String price(JSONObject pr) throws JSONException {
		return String.valueOf(pr.getLong("precio"));
	}

	private static String icon(JSONObject pr) throws JSONException {
		return "proyectos/iconos/tipo" + pr.getInt("tipo") + ".png";
	}

	private JSONObject developerOf(JSONObject pr) throws JSONException {
		return byId("desarrolladoras", "idDesa", pr.getInt("desa"));
	}

	// ---- Decoration: decorators own branches (sedes); a branch id is the "idDeco" of sedes and favourites

	private JSONArray decorators(Map<String, String> p) throws JSONException {
		int servicio = num(p, "servicio", 0);
		JSONArray out = new JSONArray();
		for (JSONObject d : rows("decoradoras")) {
			if (!same(p, "idDeco", d.getInt("id")) || !same(p, "pais", d.getInt("pais"))
					|| (servicio != 0 && !contains(d.getJSONArray("servicios"), servicio)))
				continue;
			JSONArray sedes = new JSONArray();
			for (JSONObject s : branches(d))
				if (same(p, "ciudad", s.getInt("ciudad")))
					sedes.put(o("idDeco", s.getInt("id"), "nombre", s.getString("nombre"), "latitud", s.getDouble("lat"),
							"longitud", s.getDouble("lng"), "direccion", s.getString("direccion")));
			if (sedes.length() > 0)
				out.put(o("icono", d.getString("icono"), "sitio_web", d.getString("web"), "detalles", d.getString("detalles"),
						"horarios", d.getString("horarios"), "logo", d.getString("logo"), "sedes", sedes));
		}
		return out;
	}

	private JSONArray decoratorList(int page) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject d : page(sortedByName(rows("decoradoras")), page))
			out.put(o("id", d.getInt("id"), "nombre", d.getString("nombre"), "fijo", d.getString("fijo"),
					"sitio_web", d.getString("web"), "imagen", d.getString("imagen")));
		return out;
	}

	/** [[decorator header], [its branches nearest first]]; idSede is the nearest branch. */
	private JSONArray decoratorBranches(int id, double lat, double lng) throws JSONException {
		JSONObject d = byId("decoradoras", "id", id);
		List<JSONObject> sedes = d == null ? new ArrayList<JSONObject>() : sortedByDistance(branches(d), lat, lng);
		if (sedes.isEmpty())
			return null;
		JSONObject head = o("nombre", d.getString("nombre"), "telefono", d.getString("fijo"), "horarios", d.getString("horarios"),
				"sitio_web", d.getString("web"), "logo", d.getString("logo"), "idSede", sedes.get(0).getInt("id"), "idDeco", id);
		return new JSONArray().put(new JSONArray().put(head)).put(distanceRows(sedes, lat, lng));
	}

	private JSONArray nearestBranches(double lat, double lng, int page) throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject d : rows("decoradoras"))
			all.addAll(branches(d));
		return distanceRows(page(sortedByDistance(all, lat, lng), page), lat, lng);
	}

	private JSONObject branch(int id) throws JSONException {
		for (JSONObject d : rows("decoradoras"))
			for (JSONObject s : branches(d))
				if (s.getInt("id") == id)
					return o("nombre", s.getString("nombre"), "direccion", s.getString("direccion"),
							"ciudad", cityName(s.getInt("ciudad")), "detalles", d.getString("detalles"),
							"productos", d.getString("productos"), "fijo", d.getString("fijo"), "email", d.getString("email"),
							"sitio_web", d.getString("web"), "latitud", s.getDouble("lat"), "longitud", s.getDouble("lng"),
							"imagenes", new JSONArray().put(o("ruta", s.getString("foto"))).put(o("ruta", d.getString("imagen"))),
							"logo", d.getString("logo"));
		return null;
	}

	private static List<JSONObject> branches(JSONObject d) throws JSONException {
		return list(d.getJSONArray("sedes"));
	}

	private static JSONArray distanceRows(List<JSONObject> sedes, double lat, double lng) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject s : sedes)
			out.put(o("sede", s.getString("nombre"), "latitud", s.getDouble("lat"), "longitud", s.getDouble("lng"),
					"distance", String.format(Locale.US, "%.1f km", km(lat, lng, s.getDouble("lat"), s.getDouble("lng")))));
		return out;
	}

	// ---- Financing

	/** pais 0 means every entity. */
	private JSONArray entities(int pais) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject e : rows("entidades"))
			if (pais == 0 || e.getInt("pais") == pais)
				out.put(o("idEntidad", e.getInt("id"), "entidad", e.getString("entidad"), "mini_logo", e.getString("mini_logo"),
						"pagina_web", e.getString("web"), "telefono", e.getString("telefono")));
		return out;
	}

	private JSONArray entityBranches() throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject e : rows("entidades")) {
			JSONArray sedes = new JSONArray();
			for (JSONObject s : list(e.getJSONArray("sedes")))
				sedes.put(o("sede", s.getString("sede"), "latitud", s.getDouble("lat"), "longitud", s.getDouble("lng"),
						"direccion", s.getString("direccion")));
			out.put(o("id", e.getInt("id"), "icono", e.getString("icono"), "fijo1", e.getString("telefono"),
					"pagina_web", e.getString("web"), "logo", e.getString("logo"), "sedes", sedes));
		}
		return out;
	}

	// ---- Routes and images

	/** A straight route, origin + 3 points between + destination, as a Google encoded polyline. */
	static JSONObject route(String origin, String destination) throws JSONException {
		// Only numeric "lat,lng" or "lat lng" pairs are read here, whereas the Google Directions
		// API also accepts addresses and place names; mode, key and every other parameter are
		// ignored.
		double[] a = point(origin);
		double[] b = point(destination);
		JSONArray routes = new JSONArray();
		if (a != null && b != null) {
			StringBuilder points = new StringBuilder();
			long lastLat = 0, lastLng = 0;
			for (int i = 0; i <= 4; i++) {
				long lat = Math.round((a[0] + (b[0] - a[0]) * i / 4) * 1e5);
				long lng = Math.round((a[1] + (b[1] - a[1]) * i / 4) * 1e5);
				encode(lat - lastLat, points);
				encode(lng - lastLng, points);
				lastLat = lat;
				lastLng = lng;
			}
			// Each route holds only overview_polyline, a straight line. In the Directions API,
			// routes follow roads and also carry legs, bounds and other fields.
			routes.put(o("overview_polyline", o("points", points.toString())));
		}
		// No top-level status field is sent. Where the Directions API would report OK or an error
		// such as NOT_FOUND, an unreadable point here just gives an empty routes array.
		return o("routes", routes);
	}

	private static void encode(long delta, StringBuilder out) {
		long v = delta < 0 ? ~(delta << 1) : delta << 1;
		while (v >= 0x20) {
			out.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		out.append((char) (v + 63));
	}

	/** "LAT LNG" (or "LAT,LNG") to {lat, lng}; null when it is not a valid point. */
	private static double[] point(String text) {
		if (text == null)
			return null;
		String[] parts = text.trim().split("[\\s,]+");
		if (parts.length != 2)
			return null;
		try {
			double lat = Double.parseDouble(parts[0]);
			double lng = Double.parseDouble(parts[1]);
			return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A 16x16 PNG of one colour taken from the path. */
	private static byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 256; i++)
			image.setRGB(i % 16, i / 16, (path.hashCode() & 0xFFFFFF) | 0x303030);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- Helpers

	/** A JSON object from key, value, key, value... */
	private static JSONObject o(Object... kv) throws JSONException {
		JSONObject out = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			out.put((String) kv[i], kv[i + 1]);
		return out;
	}

	private List<JSONObject> rows(String key) throws JSONException {
		return list(data.getJSONArray(key));
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++)
			out.add(array.getJSONObject(i));
		return out;
	}

	private JSONObject byId(String key, String idField, int id) throws JSONException {
		for (JSONObject o : rows(key))
			if (o.getInt(idField) == id)
				return o;
		return null;
	}

	private String cityName(int id) throws JSONException {
		JSONObject all = data.getJSONObject("ciudades");
		for (java.util.Iterator<String> it = all.keys(); it.hasNext();)
			for (JSONObject c : list(all.getJSONArray(it.next())))
				if (c.getInt("idciudad") == id)
					return c.getString("ciudad");
		return "";
	}

	private static boolean contains(JSONArray array, int value) throws JSONException {
		for (int i = 0; i < array.length(); i++)
			if (array.getInt(i) == value)
				return true;
		return false;
	}

	/** True when the parameter is absent or equals the value (a non-numeric one matches nothing). */
	private static boolean same(Map<String, String> p, String key, int value) {
		return !p.containsKey(key) || num(p, key, Integer.MIN_VALUE) == value;
	}

	private static List<JSONObject> sortedByName(List<JSONObject> rows) {
		return sorted(rows, Comparator.comparing((JSONObject o) -> norm(o.optString("nombre"))).thenComparing(o -> o.optInt("id")));
	}

	private static List<JSONObject> sortedByDistance(List<JSONObject> rows, double lat, double lng) {
		return sorted(rows, Comparator.comparingDouble((JSONObject o) -> km(lat, lng, o.optDouble("lat"), o.optDouble("lng"))));
	}

	private static List<JSONObject> sorted(List<JSONObject> rows, Comparator<JSONObject> order) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, order);
		return out;
	}

	/** Page n (from 1) of PAGE_SIZE rows; empty past the end. */
	private static <T> List<T> page(List<T> rows, int n) {
		int from = (Math.max(n, 1) - 1) * PAGE_SIZE;
		return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
	}

	/** Haversine distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** Lower case without accents, for matching and sorting names. */
	static String norm(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	private static int num(Map<String, String> p, String key, int otherwise) {
		try {
			return Integer.parseInt(p.get(key).trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	private static double dbl(Map<String, String> p, String key) {
		try {
			double v = Double.parseDouble(p.get(key).trim());
			return Double.isNaN(v) || Double.isInfinite(v) ? 0 : v;
		} catch (Exception e) {
			return 0;
		}
	}

	private static Map<String, String> params(String query) {
		Map<String, String> out = new HashMap<String, String>();
		if (query == null)
			return out;
		for (String pair : query.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq), true);
			if (!out.containsKey(key))
				out.put(key, decode(eq < 0 ? "" : pair.substring(eq + 1), true));
		}
		return out;
	}

	/** Percent-decodes as UTF-8; text sent as raw UTF-8 bytes (read one char per byte) is repaired. */
	private static String decode(String raw, boolean plusIsSpace) {
		String s;
		try {
			s = URLDecoder.decode(plusIsSpace ? raw : raw.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			s = raw;
		}
		boolean high = false;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 0xFF)
				return s;
			high |= s.charAt(i) >= 0x80;
		}
		if (!high)
			return s;
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(s.getBytes(StandardCharsets.ISO_8859_1))).toString();
		} catch (CharacterCodingException e) {
			return s;
		}
	}
}
