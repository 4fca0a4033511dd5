// Stand-in for the company's job server (MobileSkipRestService), which can't be had here: see
// README.md, "The job server".
package jobserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A small job server that keeps its data in memory, loaded from a JSON data file:
 * {"companies": [{"CompanyDetails": {...}, "TippingSites": [...], "WasteTypes": [...],
 * "ProblemTypes": [...], "AlertTypes": [...], "Vehicles": [...], "Operators": [...]}],
 * "drivers": [{Driver fields..., "AuthorisedDevices": ["device id", ...]}],
 * "jobs": [{SkipJob fields..., "JobDate": "yyyy-MM-dd", "Status": "OPEN" | "COMPLETED" | "WITHDRAWN"}]}.
 * It serves the calls the app makes under /SkipJobService/MobileSkipRestService.svc/: it checks
 * logins against the drivers and their authorised devices, gives a driver the open jobs of a date,
 * closes a job on a completion or a problem report and records what was sent in the job
 * ("Completion" or "Problem"), and keeps the error reports it is sent ("errors").
 */
public class JobServer {
    public static final int DEFAULT_PORT = 8089;
    private static final String PATH = "/SkipJobService/MobileSkipRestService.svc/";
    private static final String OPEN = "OPEN";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private JsonObject data;

    public JobServer(int port, String dataJson) throws IOException {
        data = JsonParser.parseString(dataJson).getAsJsonObject();
        if (!data.has("errors"))
            data.add("errors", new JsonArray());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
    }

    public static void main(String[] args) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        new JobServer(port, json).start();
        System.out.println("Job server on http://localhost:" + port + PATH);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live data; a caller that changes it holds its lock. */
    public JsonObject data() {
        return data;
    }

    /** The job with this number, or null. */
    public JsonObject job(int jobNumber) {
        synchronized (data) {
            for (JsonElement job : data.getAsJsonArray("jobs"))
                if (job.getAsJsonObject().get("JobNumber").getAsInt() == jobNumber)
                    return job.getAsJsonObject();
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(PATH.length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status = 200;
        JsonElement answer = null;
        try {
            synchronized (data) {
                switch (call) {
                    case "Login": answer = login(exchange, query); break;
                    case "GetOpenJobs": answer = openJobs(intParam(query, "companyId"), intParam(query, "driverId"), query.get("jobDate")); break;
                    case "GetUpdatedJobs": answer = updatedJobs(readBody(exchange)); break;
                    case "CompleteJob": answer = closeJob(readBody(exchange), "Completion"); break;
                    case "ProblemJob": answer = closeJob(readBody(exchange), "Problem"); break;
                    case "GetCompanyDetails": answer = company(intParam(query, "companyId")).get("CompanyDetails"); break;
                    case "GetProblemTypes": answer = companyList(intParam(query, "companyId"), "ProblemTypes"); break;
                    case "GetAlertTypes": answer = companyList(intParam(query, "companyId"), "AlertTypes"); break;
                    case "GetVehicles": answer = companyList(intParam(query, "companyID"), "Vehicles"); break;
                    case "GetTippingSites": answer = companyList(intParam(query, "companyID"), "TippingSites"); break;
                    case "GetWasteTypes": answer = companyList(intParam(query, "companyID"), "WasteTypes"); break;
                    case "GetOperators": answer = companyList(intParam(query, "companyID"), "Operators"); break;
                    case "SendError": data.getAsJsonArray("errors").add(readBody(exchange)); break;
                    default: throw new Refusal(404, "No call " + call);
                }
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = message(refusal.getMessage());
        } catch (RuntimeException ex) {
            status = 400;
            answer = message(String.valueOf(ex.getMessage()));
        }
        byte[] body = (answer == null ? "" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query parameters, or the request headers of the same names (the Retrofit client). */
    private JsonElement login(HttpExchange exchange, Map<String, String> query) throws Refusal {
        String userName = query.getOrDefault("userName", exchange.getRequestHeaders().getFirst("userName"));
        String password = query.getOrDefault("password", exchange.getRequestHeaders().getFirst("password"));
        String deviceId = query.getOrDefault("deviceId", exchange.getRequestHeaders().getFirst("deviceId"));
        for (JsonElement element : data.getAsJsonArray("drivers")) {
            JsonObject driver = element.getAsJsonObject();
            if (!driver.get("DriverUserId").getAsString().equalsIgnoreCase(String.valueOf(userName)))
                continue;
            if (!driver.get("DriverPassword").getAsString().equals(password))
                break;
            if (deviceId == null || !driver.getAsJsonArray("AuthorisedDevices").contains(new JsonPrimitive(deviceId)))
                throw new Refusal(403, "Device " + deviceId + " is not authorised for " + userName);
            JsonObject answer = driver.deepCopy();
            answer.remove("AuthorisedDevices");
            return answer;
        }
        throw new Refusal(401, "Incorrect username or password");
    }

    private JsonArray openJobs(int companyId, int driverId, String jobDate) {
        JsonArray jobs = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("jobs")) {
            JsonObject job = element.getAsJsonObject();
            if (job.get("CompanyId").getAsInt() == companyId && job.get("DriverId").getAsInt() == driverId
                    && job.get("JobDate").getAsString().equals(jobDate) && isOpen(job))
                jobs.add(job);
        }
        return jobs;
    }

    /**
     * The driver's open jobs of the date that the app does not hold, in full, and for each job the
     * app holds that is no longer open, its number with an empty timestamp.
     */
    private JsonArray updatedJobs(JsonObject request) {
        JsonArray open = openJobs(request.get("companyId").getAsInt(), request.get("driverId").getAsInt(),
                request.get("jobDate").getAsString());
        Set<Integer> openNumbers = new HashSet<>();
        for (JsonElement job : open)
            openNumbers.add(job.getAsJsonObject().get("JobNumber").getAsInt());
        Set<Integer> held = new HashSet<>();
        JsonArray answer = new JsonArray();
        for (JsonElement version : request.getAsJsonArray("jobs")) {
            int jobNumber = version.getAsJsonObject().get("JobNumber").getAsInt();
            held.add(jobNumber);
            if (!openNumbers.contains(jobNumber)) {
                JsonObject closed = new JsonObject();
                closed.addProperty("JobNumber", jobNumber);
                closed.addProperty("JobTimestamp", "");
                answer.add(closed);
            }
        }
        for (JsonElement job : open)
            if (!held.contains(job.getAsJsonObject().get("JobNumber").getAsInt()))
                answer.add(job);
        return answer;
    }

    private JsonElement closeJob(JsonObject request, String record) throws Refusal {
        JsonObject job = job(request.get("jobNumber").getAsInt());
        if (job == null)
            throw new Refusal(404, "No job " + request.get("jobNumber"));
        job.add(record, request);
        job.addProperty("Status", "COMPLETED");
        return null;
    }

    private JsonObject company(int companyId) throws Refusal {
        for (JsonElement element : data.getAsJsonArray("companies")) {
            JsonObject company = element.getAsJsonObject();
            if (company.getAsJsonObject("CompanyDetails").get("CompanyId").getAsInt() == companyId)
                return company;
        }
        throw new Refusal(404, "No company " + companyId);
    }

    private JsonElement companyList(int companyId, String list) throws Refusal {
        JsonElement records = company(companyId).get(list);
        return records == null ? new JsonArray() : records;
    }

    private static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("Message", text);
        return message;
    }

    private static boolean isOpen(JsonObject job) {
        return !job.has("Status") || job.get("Status").getAsString().equals(OPEN);
    }

    private static int intParam(Map<String, String> query, String name) throws Refusal {
        try {
            return Integer.parseInt(query.get(name));
        } catch (NumberFormatException ex) {
            throw new Refusal(400, "Parameter " + name + " is missing or not a number");
        }
    }

    private static JsonObject readBody(HttpExchange exchange) {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null)
            return query;
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return query;
    }

    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
