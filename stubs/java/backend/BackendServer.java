/*
 * Backend stand-in: a small HTTP server in place of the app's PHP backend, which can't be had
 * here. It answers the form posts that the app makes to <root>/api/<name>.php from the data file
 * it is given when it starts (stubs/backend/sample-data.json is a sample), keeps every change in
 * memory, and serves the files uploaded to it under <root>/images/ and <root>/documents/.
 *
 * Alone: mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer \
 *            -Dexec.classpathScope=test -Dexec.args="8080 stubs/backend/sample-data.json"
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class BackendServer {

    private static final String NOT_FOUND = "0";

    private final JSONObject data;
    private final Path files;
    private final HttpServer server;
    private int nextId = 1000;

    /**
     * Loads the data file and starts serving on the port (0 takes a free one).
     */
    public BackendServer(int port, String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        for (String list : new String[]{"expenses", "documents"}) {
            if (!data.has(list)) {
                data.put(list, new JSONArray());
            }
        }
        files = Files.createTempDirectory("backend-files");
        Files.createDirectories(files.resolve("images"));
        Files.createDirectories(files.resolve("documents"));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = new BackendServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Backend stand-in on http://localhost:" + backend.port() + "/api/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().normalize().getPath();
        byte[] reply;
        int status = 200;
        String type = "text/plain; charset=utf-8";
        try {
            if (path.startsWith("/images/") || path.startsWith("/documents/")) {
                Path file = files.resolve(path.substring(1)).normalize();
                if (!file.startsWith(files) || !Files.isRegularFile(file)) {
                    throw new IllegalArgumentException("no such file");
                }
                reply = Files.readAllBytes(file);
                type = URLConnection.guessContentTypeFromName(file.toString());
            } else if (path.startsWith("/api/")) {
                Request request = new Request(exchange);
                reply = call(path.substring(5), request).getBytes(StandardCharsets.UTF_8);
            } else {
                throw new IllegalArgumentException("no such call");
            }
        } catch (Exception e) {
            status = 404;
            reply = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private String call(String name, Request r) throws Exception {
        switch (name) {
            case "login_api.php": {
                JSONObject user = find("users", "username", r.get("username"));
                return user != null && user.getString("password").equals(r.get("password"))
                        ? user.getString("id") : NOT_FOUND;
            }
            case "get_truck_trailler_api.php": {
                JSONArray names = new JSONArray();
                for (String kind : new String[]{"truck", "trailler"}) {
                    JSONArray list = data.getJSONArray(kind + "s");
                    for (int i = 0; i < list.length(); i++) {
                        names.put(new JSONObject().put("type", kind).put("name", list.getString(i)));
                    }
                }
                return names.toString();
            }
            case "get_trips_api.php":
                return filter("trips", "driver", r.get("username")).toString();
            case "update_truck_trailler_number_api.php": {
                JSONObject trip = find("trips", "id", r.get("trip_id"));
                if (trip == null) {
                    return NOT_FOUND;
                }
                trip.put("truck", r.get("truck")).put("trailer", r.get("trailler"));
                return "Truck and Trailer Updated";
            }
            case "get_pickup_api.php":
                return filter("pickups", "trip_id", r.get("trip_id")).toString();
            case "get_delivery_api.php":
                return filter("deliveries", "trip_id", r.get("trip_id")).toString();
            case "set_trip_status.php":
                return setStatus(r.get("id"), r.get("type"), r.get("value"));
            case "save_fuel_expense_api.php":
                return saveExpense(r, "fuel", "title", "title", "date", "fuel_expense_date",
                        "amount", "fuel_expense_amount", "gallons", "fuel_expense_gallons",
                        "odometer", "fuel_expense_odometer", "state", "fuel_expense_state",
                        "vendor", "fuel_expense_vendor", "expense_source", "expense_source");
            case "save_truck_expense_api.php":
                return saveExpense(r, "truck", "category", "category", "date", "truck_expense_date",
                        "amount", "truck_expense_amount", "expense_source", "expense_source");
            case "expense_doc_upload_api.php": {
                JSONObject expense = find("expenses", "id", r.get("last_id"));
                if (expense == null || !expense.getString("type").equals(r.get("for")) || r.fileName == null) {
                    return NOT_FOUND;
                }
                expense.put("img", store("images", expense.getString("id"), r));
                return "Bill Uploaded";
            }
            case "all_expenses_list_api.php": {
                JSONArray list = new JSONArray();
                for (Object o : iterate(filter("expenses", "trip_id", r.get("trip_id")))) {
                    if (((JSONObject) o).getString("type").equals(r.get("type"))) {
                        list.put(o);
                    }
                }
                return list.toString();
            }
            case "get_proof_of_driver_doc_api.php":
                return filter("documents", "trip_id", r.get("trip_id")).toString();
            case "proof_of_doc_upload_api.php": {
                if (find("trips", "id", r.get("trip_id")) == null || r.fileName == null) {
                    return NOT_FOUND;
                }
                String id = String.valueOf(nextId++);
                data.getJSONArray("documents").put(new JSONObject().put("id", id)
                        .put("trip_id", r.get("trip_id")).put("title", r.fileName)
                        .put("file", store("documents", id, r))
                        .put("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
                return "Document Uploaded";
            }
            default:
                throw new IllegalArgumentException("no such call: " + name);
        }
    }

    /**
     * type "trip" and "truck_last_loaded_location" change the trip with this id; "pickup" and
     * "delivered" change the status of the pickup or delivery with this id.
     */
    private String setStatus(String id, String type, String value) throws JSONException {
        JSONObject row;
        switch (type) {
            case "trip":
            case "truck_last_loaded_location":
                row = find("trips", "id", id);
                break;
            case "pickup":
                row = find("pickups", "id", id);
                break;
            case "delivered":
                row = find("deliveries", "id", id);
                break;
            default:
                row = null;
        }
        if (row == null) {
            return NOT_FOUND;
        }
        row.put(type.equals("truck_last_loaded_location") ? type : "status", value);
        return "Status Updated";
    }

    /**
     * formAndKeys pairs each posted field with the key the expense list answers it under.
     */
    private String saveExpense(Request r, String type, String... formAndKeys) throws JSONException {
        JSONObject trip = find("trips", "id", r.get("trip_id"));
        if (trip == null) {
            return NOT_FOUND;
        }
        String id = String.valueOf(nextId++);
        JSONObject expense = new JSONObject().put("id", id).put("type", type)
                .put("trip_id", trip.getString("id")).put("trip_no", trip.getString("trip_no")).put("img", "");
        for (int i = 0; i < formAndKeys.length; i += 2) {
            expense.put(formAndKeys[i + 1], r.get(formAndKeys[i]));
        }
        data.getJSONArray("expenses").put(expense);
        return id;
    }

    private String store(String folder, String id, Request r) throws IOException {
        String name = id + "_" + Paths.get(r.fileName).getFileName().toString().replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(files.resolve(folder).resolve(name), r.file);
        return name;
    }

    private JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray rows = filter(list, key, value);
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    private JSONArray filter(String list, String key, String value) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Object o : iterate(data.getJSONArray(list))) {
            if (((JSONObject) o).optString(key).equals(value)) {
                rows.put(o);
            }
        }
        return rows;
    }

    private static Iterable<Object> iterate(JSONArray array) throws JSONException {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.get(i));
        }
        return items;
    }

    /**
     * The fields of a call, from its query and its url-encoded or multipart body, and the one file
     * of a multipart body.
     */
    static class Request {
        final Map<String, String> fields = new HashMap<>();
        String fileName;
        byte[] file;

        Request(HttpExchange exchange) throws IOException {
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        String get(String name) {
            return fields.getOrDefault(name, "");
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /**
         * ISO-8859-1 maps each byte to one char, so the parts' bytes come back unchanged.
         */
        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
                String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                if (headers.contains("filename=\"")) {
                    fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
    }
}
