// Stand-in (README) for OpenWeatherMap's current weather and Google's Time Zone API, on 127.0.0.1.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class WeatherServer {
    /** id, name, lat, lon, time zone, temperature in Celsius, description */
    public static final String[][] CITIES = {
            {"2643743", "London", "51.51", "-0.13", "Europe/London", "11.2", "light rain"},
            {"2988507", "Paris", "48.85", "2.35", "Europe/Paris", "13.5", "clear sky"},
            {"1850147", "Tokyo", "35.69", "139.69", "Asia/Tokyo", "16.4", "few clouds"}};
    private HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

    public WeatherServer() throws IOException {
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Keys, units and any other query parameters are ignored, so temperatures always
                // come back in Celsius, unlike OpenWeatherMap, whose default is Kelvin; the time
                // zone reply holds only timeZoneId and status, without the offsets Google's API
                // adds.
                String path = exchange.getRequestURI().getPath(), query = "&" + exchange.getRequestURI().getQuery() + "&", body = null;
                // Coordinates always map to the nearest of the three listed cities, however far
                // away.
                if (path.endsWith("/weather"))
                    body = weather(!param(query, "id").isEmpty() ? byId(param(query, "id")) : nearest(param(query, "lat") + "," + param(query, "lon")));
                else if (path.endsWith("/group")) {
                    body = "";
                    for (String id : param(query, "id").split(","))
                        if (byId(id) != null)
                            body += (body.isEmpty() ? "" : ",") + weather(byId(id));
                    body = "{\"list\":[" + body + "]}";
                } else if (path.endsWith("/timezone/json"))
                    body = "{\"timeZoneId\":\"" + nearest(param(query, "location"))[4] + "\",\"status\":\"OK\"}";
                byte[] bytes = (body == null ? "{\"cod\":\"404\"}" : body).getBytes("UTF-8");
                exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static String[] byId(String id) {
        for (String[] city : CITIES)
            if (city[0].equals(id))
                return city;
        return null;
    }

    private static String[] nearest(String at) {
        String[] found = null, point = at.split(",");
        double best = Double.MAX_VALUE;
        for (String[] city : CITIES) {
            double distance = Math.hypot(Double.parseDouble(city[2]) - Double.parseDouble(point[0]), Double.parseDouble(city[3]) - Double.parseDouble(point[1]));
            if (distance < best) {
                best = distance;
                found = city;
            }
        }
        return found;
    }

    private static String weather(String[] c) {
        return c == null ? null : "{\"weather\":[{\"description\":\"" + c[6] + "\"}],\"main\":{\"temp\":" + c[5] + "},\"id\":" + c[0] + ",\"name\":\"" + c[1] + "\"}";
    }

    private static String param(String query, String name) {
        return query.replaceFirst(".*&" + name + "=([^&]*)&.*|.*", "$1");
    }
}
