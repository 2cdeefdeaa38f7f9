// Stand-in for the HotDeals web service (hotdeals.example and api.example, /Service.svc/...) and for the SMS
// gateway (/eapi/submission/send_sms/...), none of which can be reached from here. It serves them on 127.0.0.1
// from its own in-memory data and computes each answer from the request and that data; MySingleton sends the
// app's requests here when the system property hotdeals.server holds the address that start() returns.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotDealsBackend {

    public static class Deal {
        public final String dealID, categoryID, cityID, dealName, redeemCode, endDate, terms;
        public final String[][] branches;
        public int quantity;

        Deal(String dealID, String categoryID, String cityID, String dealName, String redeemCode, int quantity,
             String endDate, String terms, String... branches) {
            this.dealID = dealID;
            this.categoryID = categoryID;
            this.cityID = cityID;
            this.dealName = dealName;
            this.redeemCode = redeemCode;
            this.quantity = quantity;
            this.endDate = endDate;
            this.terms = terms;
            this.branches = new String[branches.length][];
            for (int i = 0; i < branches.length; i++) {
                this.branches[i] = branches[i].split("\\|");
            }
        }
    }

    public static class User {
        public final String userID, firstName, lastName, mobile, age, gender, city;
        public String deviceID;
        public int daysLeft;
        public final Map<String, String> availed = new LinkedHashMap<>(); // deal ID -> date availed

        User(String userID, String firstName, String lastName, String mobile, String age, String gender, String city, String deviceID) {
            this.userID = userID;
            this.firstName = firstName;
            this.lastName = lastName;
            this.mobile = mobile;
            this.age = age;
            this.gender = gender;
            this.city = city;
            this.deviceID = deviceID;
        }
    }

    public final String[][] categories = {{"1", "Restaurants"}, {"2", "Fashion"}, {"3", "Electronics"}};
    public final String[][] cities = {{"1", "Riyadh"}, {"2", "Jeddah"}, {"3", "Dammam"}};
    public final List<Deal> deals = new ArrayList<>(Arrays.asList(
            new Deal("1", "1", "1", "Burger meal two for one", "BRG101", 25, "2027-03-31", "Dine-in only. One coupon per visit.",
                    "1|Olaya Street|Olaya|24.6905|46.6850", "2|King Fahd Road|Al Malqa|24.8021|46.6271"),
            new Deal("2", "1", "2", "Pizza 30% off", "PZA202", 40, "2027-02-28", "Takeaway only.",
                    "3|Tahlia Street|Al Andalus|21.5433|39.1728"),
            new Deal("3", "1", "1", "Free coffee refill", "CFE303", 12, "2027-01-31", "With any breakfast.",
                    "4|Tahlia Street|Al Sulaimaniyah|24.7003|46.6893"),
            new Deal("4", "2", "2", "Abayas 20% off", "ABY404", 30, "2027-04-30", "Not with other offers.",
                    "5|Red Sea Mall|Obhur|21.6275|39.1111"),
            new Deal("5", "2", "3", "Shoes buy one get one", "SHO505", 18, "2027-02-15", "Same price or lower.",
                    "6|Corniche|Al Shatea|26.4473|50.1135"),
            new Deal("6", "3", "1", "Headphones 15% off", "HPH606", 9, "2027-05-31", "Selected brands.",
                    "7|Kingdom Centre|Al Olaya|24.7114|46.6744"),
            new Deal("7", "3", "3", "Free phone case", "CSE707", 50, "2027-03-15", "With any phone.",
                    "8|Dhahran Mall|Dhahran|26.3036|50.1652")));
    public final List<User> users = new ArrayList<>(Arrays.asList(
            new User("1", "Sara", "Ahmed", "5512345678", "29", "Female", "Riyadh", "device-of-sara")));
    public final List<String[]> offers = new ArrayList<>();
    public final Map<String, List<String>> smsSent = new HashMap<>(); // msisdn -> messages
    public final Map<String, String> deviceTokens = new HashMap<>();

    private HttpServer server;

    // Serves on a free port of 127.0.0.1 and returns the server's address, for hotdeals.server
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().split("/");
        String[] args = new String[Math.max(0, path.length - 3)];
        for (int i = 0; i < args.length; i++) {
            args[i] = URLDecoder.decode(path[i + 3], "UTF-8");
        }
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path.length == 3 && path[1].equals("images")) {
            type = "image/png";
            body = image(path[2]);
        } else if (path.length > 2 && path[1].equals("Service.svc")) {
            try {
                Object result = answer(path[2], args, "http://" + exchange.getRequestHeaders().getFirst("Host"));
                body = result == null ? null : new JSONObject().put(path[2] + "Result", result).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        } else if (exchange.getRequestURI().getPath().startsWith("/eapi/submission/send_sms/")) {
            type = "text/plain";
            body = sendSms(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
        } else {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Object answer(String name, String[] a, String host) throws JSONException {
        JSONArray rows = new JSONArray();
        switch (name) {
            case "Get_Categories":
                for (String[] category : categories) {
                    rows.put(row("CategoryID", category[0], "CategoryName", category[1]));
                }
                return rows;
            case "Get_Cities":
                for (String[] city : cities) {
                    rows.put(row("CityID", city[0], "CityName", city[1]));
                }
                return rows;
            case "Get_Deals":
                for (Deal deal : deals) {
                    if (deal.categoryID.equals(a[0]) && (a[1].equals("0") || deal.cityID.equals(a[1]))) {
                        rows.put(row("DealID", deal.dealID, "CompanyLogo", imageUrl(host, "logo", deal),
                                "DealName", deal.dealName, "CouponImage", imageUrl(host, "coupon", deal),
                                "CouponQuantity", String.valueOf(deal.quantity)));
                    }
                }
                return rows;
            case "Get_Deal_Details":
                Deal deal = deal(a[0]);
                User reader = user(a[1]);
                if (deal != null) {
                    rows.put(row("CompanyLogo", imageUrl(host, "logo", deal),
                            "CouponImage", imageUrl(host, "coupon", deal),
                            "CouponQuantity", String.valueOf(deal.quantity), "DealID", deal.dealID, "DealName", deal.dealName,
                            "EndDate", deal.endDate, "TermsandConditions", deal.terms,
                            "isAlreadyUsed", reader != null && reader.availed.containsKey(deal.dealID) ? "1" : "0"));
                }
                return rows;
            case "Get_Locations":
                Deal located = deal(a[0]);
                for (String[] branch : located == null ? new String[0][] : located.branches) {
                    rows.put(row("LocationID", branch[0], "LocationName", branch[1], "BranchName", branch[2],
                            "Latitude", branch[3], "Longitude", branch[4]));
                }
                return rows;
            case "Get_User_Details":
                for (User user : users) {
                    if (a[0].equals(user.deviceID)) {
                        rows.put(row("DaysLeft", String.valueOf(user.daysLeft), "UserID", user.userID,
                                "UserName", user.firstName + " " + user.lastName));
                    }
                }
                return rows;
            case "Get_Avail_Offer":
                Deal availed = deal(a[0]);
                User customer = user(a[1]);
                if (availed == null || customer == null || !availed.redeemCode.equals(a[2]) || availed.quantity <= 0) {
                    return "Incorrect Redeemed Code";
                }
                availed.quantity--;
                customer.availed.put(availed.dealID, LocalDate.now().toString());
                return "Redeemed Successful";
            case "Get_Deals_Availed":
                User owner = user(a[0]);
                for (Map.Entry<String, String> entry : owner == null ? new HashMap<String, String>().entrySet() : owner.availed.entrySet()) {
                    Deal used = deal(entry.getKey());
                    rows.put(row("AvailedDate", entry.getValue(), "CompanyLogo", imageUrl(host, "logo", used),
                            "CouponImage", imageUrl(host, "coupon", used), "DealID", used.dealID, "DealName", used.dealName));
                }
                return rows;
            case "Post_Offer_On_HotDeals":
                offers.add(a);
                return "Saved Successfully";
            case "Post_Existing_User":
                for (User user : users) {
                    if (user.mobile.equals(a[1])) {
                        moveDevice(a[2], user);
                        return "Saved Successfully";
                    }
                }
                return "Not Saved Successfully";
            case "Post_New_User":
                for (User user : users) {
                    if (user.mobile.equals(a[2])) {
                        return "Not Saved Successfully";
                    }
                }
                User added = new User(String.valueOf(users.size() + 1), a[0], a[1], a[2], a[3], a[4], a[5], null);
                users.add(added);
                moveDevice(a[6], added);
                return "Saved Successfully";
            case "Post_Device_Token":
                deviceTokens.put(a[0], a[1]);
                return "Saved Successfully";
            default:
                return null;
        }
    }

    private static JSONObject row(String... keysAndValues) throws JSONException {
        JSONObject row = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    // The deal's logo or coupon image, served by this stand-in on the host it was called on
    private static String imageUrl(String host, String kind, Deal deal) {
        return host + "/images/" + kind + deal.dealID + ".png";
    }

    private Deal deal(String dealID) {
        for (Deal deal : deals) {
            if (deal.dealID.equals(dealID)) {
                return deal;
            }
        }
        return null;
    }

    private User user(String userID) {
        for (User user : users) {
            if (user.userID.equals(userID)) {
                return user;
            }
        }
        return null;
    }

    // A device belongs to one user at a time
    private void moveDevice(String deviceID, User to) {
        for (User user : users) {
            if (deviceID.equals(user.deviceID)) {
                user.deviceID = null;
            }
        }
        to.deviceID = deviceID;
    }

    // Keeps the message under its msisdn and answers as the gateway does: status code, description, batch ID
    private synchronized String sendSms(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "ISO-8859-1") : "");
        }
        String msisdn = params.get("msisdn");
        if (msisdn == null || params.get("message") == null) {
            return "23|invalid credentials or parameters|";
        }
        List<String> messages = smsSent.computeIfAbsent(msisdn, key -> new ArrayList<>());
        messages.add(params.get("message"));
        return "0|IN_PROGRESS|" + messages.size();
    }

    // A small solid square, its colour taken from the image's name
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, new Color(name.hashCode() & 0xFFFFFF).getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
