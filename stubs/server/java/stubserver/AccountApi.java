// Stand-in for the app's backend (which can't be had here): account, session, settings, device, feedback,
// purchase, credit tracker and transcript endpoints of the stub server.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountApi {
    private AccountApi() {
    }

    private static Store s() {
        return StubServer.store;
    }

    static void register() {
        StubServer.open("POST account/login", AccountApi::login);
        StubServer.open("POST account/requestpasswordreset", AccountApi::passwordReset);
        StubServer.route("GET account/logout", AccountApi::logout);
        StubServer.route("GET account/profile", r -> r.send(200, s().profile()));
        StubServer.route("GET misc/components", r -> r.send(200, new JSONObject()
                .put("IssuesFlowEnabled", s().profile().getBoolean("IssuesFlowEnabled"))
                .put("IsCreditTrackerAndTranscriptDisabled", s().state.getJSONObject("NonCme").getBoolean("IsCreditTrackerAndTranscriptDisabled"))));
        StubServer.route("GET account/myproducts", AccountApi::products);
        StubServer.route("GET account/getnoncmedetails", r -> r.send(200, s().state.getJSONObject("NonCme")));
        StubServer.route("PUT account/changepassword", AccountApi::changePassword);
        StubServer.route("GET account/autoarchivesettings", r -> r.send(200, s().state.getJSONObject("AutoArchiveSettings")));
        StubServer.route("POST account/updateautoarchivesettings", AccountApi::updateAutoArchive);
        StubServer.route("POST lecture/autoarchivecustomerlectures", AccountApi::autoArchive);
        StubServer.route("POST userdevice/registerdevice", AccountApi::registerDevice);
        StubServer.route("POST feedback", AccountApi::feedback);
        StubServer.route("POST help/getmobileintroitems", r -> r.send(200, new JSONObject()
                .put("Resolution", r.json().optString("Resolution")).put("Items", s().list("IntroItems"))));
        StubServer.route("POST purchase", AccountApi::startPurchase);
        StubServer.route("DELETE purchase/cancellatest", AccountApi::cancelPurchase);
        StubServer.route("PUT purchase/complete", AccountApi::completePurchase);
        StubServer.route("GET purchase/pending", AccountApi::pendingPurchases);
        StubServer.route("GET requirement/counters", r -> r.send(200, new JSONObject().put("CreditsPassed", number(credits(null, null, null)))));
        StubServer.route("GET requirement/all", AccountApi::requirements);
        StubServer.route("GET transcript/gettranscript", AccountApi::transcript);
    }

    // ---- session ----

    /** JSON or form body {Username, Password}; sets the three cookies the app parses (each with a ';' after the value). */
    private static void login(StubServer.Req r) throws Exception {
        JSONObject b = r.json();
        JSONObject user = s().user();
        String name = b.optString("Username", b.optString("username"));
        if (!name.equalsIgnoreCase(user.getString("Username")) || !b.optString("Password", b.optString("password")).equals(user.getString("Password"))) {
            r.error(400, "The user name or password is incorrect.");
            return;
        }
        String[][] cookies = {{"ASP.NET_SessionId", token()}, {"SC_ANALYTICS_GLOBAL_COOKIE", token()}, {".ASPXAUTH_Prod-CD", token()}};
        for (String[] c : cookies) {
            s().sessions.put(c[1], user.getString("Username"));
            r.setCookies.add(c[0] + "=" + c[1] + "; path=/; HttpOnly");
        }
        r.send(200, new JSONObject().put("Username", user.getString("Username")).put("CustomerId", s().customerId()));
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    private static void logout(StubServer.Req r) throws Exception {
        for (String v : r.cookies()) s().sessions.remove(v);
        r.send(200, new JSONObject());
    }

    /** 200 when the user exists; another 2xx (202) with the Message the app shows when it does not. */
    private static void passwordReset(StubServer.Req r) throws Exception {
        String name = r.json().optString("Username").trim();
        boolean found = name.equalsIgnoreCase(s().user().getString("Username"));
        s().list("PasswordResets").put(new JSONObject().put("Username", name).put("Found", found).put("Date", Store.stamp(Store.today())));
        if (found) r.send(200, new JSONObject().put("Message", "Password reset instructions have been sent to your email address."));
        else r.send(202, new JSONObject().put("Message", "Unable to find user with the specified email address."));
    }

    private static void changePassword(StubServer.Req r) throws Exception {
        JSONObject b = r.json();
        JSONObject user = s().user();
        if (!b.optString("CurrentPassword").equals(user.getString("Password"))) {
            r.error(400, "The current password is incorrect.");
        } else if (b.optString("NewPassword").isEmpty()) {
            r.error(400, "The new password is required.");
        } else {
            user.put("Password", b.getString("NewPassword"));
            r.send(200, new JSONObject().put("Message", "Password updated."));
        }
    }

    // ---- account data and settings ----

    private static void products(StubServer.Req r) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray products = s().list("Products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            String date = Store.day(p.getString("ExpirationDate")).format(Store.US);
            boolean expired = !s().active(p);
            out.put(new JSONObject().put("ProductNameSimple", p.getString("ProductNameSimple"))
                    .put("ExpirationDateText", expired ? "EXPIRED " + date : "Expires " + date)
                    .put("IsExpired", expired).put("ExpirationDateSimple", date));
        }
        r.send(200, new JSONObject().put("Subscriptions", out));
    }

    private static void updateAutoArchive(StubServer.Req r) throws Exception {
        JSONObject b = r.json();
        JSONObject set = s().state.getJSONObject("AutoArchiveSettings");
        for (String k : new String[]{"AutoArchiveOnLecturePass", "AutoArchiveOnLectureExpire", "AutoArchiveLectureXMonthOldEnabled"}) {
            if (b.has(k)) set.put(k, Json.toBool(b.get(k)));
        }
        if (b.has("AutoArchiveLectureXMonthOld")) set.put("AutoArchiveLectureXMonthOld", Json.toInt(b.get("AutoArchiveLectureXMonthOld"), 0));
        r.send(200, set);
    }

    /** Archives what the settings say: passed (Complete) lectures, lectures no longer open, lectures added X months ago. */
    private static void autoArchive(StubServer.Req r) throws Exception {
        JSONObject set = s().state.getJSONObject("AutoArchiveSettings");
        JSONArray library = s().list("Library");
        JSONArray archived = new JSONArray();
        for (int i = 0; i < library.length(); i++) {
            JSONObject item = library.getJSONObject(i);
            if (item.getBoolean("IsArchived")) continue;
            LocalDate added = Store.day(item.getString("AddedDate"));
            if (set.getBoolean("AutoArchiveOnLecturePass") && item.getInt("Status") == 3
                    || set.getBoolean("AutoArchiveOnLectureExpire") && s().accessStatus(s().lecture(item.getInt("LectureID"))) == 1
                    || set.getBoolean("AutoArchiveLectureXMonthOldEnabled")
                    && added.plusMonths(set.getInt("AutoArchiveLectureXMonthOld")).isBefore(Store.today())) {
                item.put("IsArchived", true);
                archived.put(item.getInt("LectureID"));
            }
        }
        r.send(200, new JSONObject().put("Archived", archived));
    }

    private static void registerDevice(StubServer.Req r) throws Exception {
        JSONObject b = r.json();
        if (b.optString("TokenId").isEmpty()) {
            r.error(400, "TokenId is required.");
            return;
        }
        JSONArray devices = s().list("Devices");
        JSONObject d = null;
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("TokenId").equals(b.getString("TokenId"))) d = devices.getJSONObject(i);
        }
        if (d == null) {
            d = new JSONObject().put("ID", s().newId());
            devices.put(d);
        }
        d.put("TokenId", b.getString("TokenId")).put("DeviceType", b.optString("DeviceType"))
                .put("ApplicationID", b.optString("ApplicationID")).put("Date", Store.stamp(Store.today()));
        r.send(200, d);
    }

    private static void feedback(StubServer.Req r) throws Exception {
        String text = r.json().optString("value").trim();
        if (text.isEmpty()) {
            r.error(400, "Please enter a message.");
            return;
        }
        JSONObject f = new JSONObject().put("ID", s().newId()).put("value", text).put("Date", Store.stamp(Store.today()));
        s().list("Feedback").put(f);
        r.send(200, f);
    }

    // ---- purchases (the store's billing itself is not here: the app finds no store and stays unpaid) ----

    private static void startPurchase(StubServer.Req r) throws Exception {
        JSONObject lec = s().lecture(Json.toInt(r.json().opt("LectureId"), -1));
        if (lec == null) {
            r.error(400, StubServer.INVALID);
        } else if (s().accessStatus(lec) == 0) {
            r.error(400, "You already have access to this lecture.");
        } else {
            JSONObject p = new JSONObject().put("ID", "TX" + s().newId()).put("LectureId", lec.getInt("ID"))
                    .put("ProductId", lec.optString("ProductId")).put("Status", "Started").put("Date", Store.stamp(Store.today()));
            s().list("Purchases").put(p);
            r.send(200, new JSONObject().put("ID", p.getString("ID")));
        }
    }

    private static void cancelPurchase(StubServer.Req r) throws Exception {
        JSONArray a = s().list("Purchases");
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject p = a.getJSONObject(i);
            if (p.getString("Status").equals("Started")) {
                p.put("Status", "Cancelled");
                r.send(200, p);
                return;
            }
        }
        r.error(404, "No purchase in progress.");
    }

    /** {"ID","OrderId","PurchaseToken"}: the store's receipt for a started purchase; the lecture is then bought. */
    private static void completePurchase(StubServer.Req r) throws Exception {
        JSONObject b = r.json();
        JSONArray a = s().list("Purchases");
        for (int i = 0; i < a.length(); i++) {
            JSONObject p = a.getJSONObject(i);
            if (p.getString("ID").equals(b.optString("ID"))) {
                p.put("Status", "Completed").put("OrderId", b.optString("OrderId")).put("PurchaseToken", b.optString("PurchaseToken"));
                r.send(200, p);
                return;
            }
        }
        r.error(404, "No such purchase.");
    }

    private static void pendingPurchases(StubServer.Req r) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray a = s().list("Purchases");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString("Status").equals("Started")) out.put(a.getJSONObject(i));
        }
        r.send(200, out);
    }

    // ---- credits and transcript, from the user's completed (Complete) lectures ----

    /** Completed library entries, optionally only those completed from..to (inclusive) in one specialty. */
    private static List<JSONObject> completed(LocalDate from, LocalDate to, String specialtyGuid) throws Exception {
        List<JSONObject> r = new ArrayList<>();
        JSONArray library = s().list("Library");
        for (int i = 0; i < library.length(); i++) {
            JSONObject item = library.getJSONObject(i);
            LocalDate done = Store.day(item.optString("CompletedDate"));
            JSONObject lec = s().lecture(item.getInt("LectureID"));
            if (item.getInt("Status") == 3 && done != null && (from == null || !done.isBefore(from)) && (to == null || !done.isAfter(to))
                    && (specialtyGuid == null || specialtyGuid.isEmpty() || lec.getString("Specialty").equalsIgnoreCase(specialtyGuid))) {
                r.add(item);
            }
        }
        r.sort((a, b) -> a.optString("CompletedDate").compareTo(b.optString("CompletedDate")));
        return r;
    }

    private static double credits(LocalDate from, LocalDate to, String specialtyGuid) throws Exception {
        double sum = 0;
        for (JSONObject item : completed(from, to, specialtyGuid)) sum += s().lecture(item.getInt("LectureID")).getDouble("Credits");
        return sum;
    }

    private static String number(double d) {
        return String.valueOf(Math.round(d * 100) / 100.0);
    }

    /** Each requirement with CreditsInternal = credits completed in its period (and specialty, if it names one). */
    private static void requirements(StubServer.Req r) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray reqs = s().list("Requirements");
        for (int i = 0; i < reqs.length(); i++) {
            JSONObject q = reqs.getJSONObject(i);
            LocalDate due = Store.day(q.getString("ReporDueDate"));
            double internal = credits(Store.day(q.getString("PeriodStart")), due, q.optString("Specialty"));
            out.put(new JSONObject().put("Name", q.getString("Name")).put("CreditValue", q.opt("CreditValue"))
                    .put("TextValue", q.getString("TextValue")).put("RequirementType", q.getString("RequirementType"))
                    .put("State", new JSONObject().put("StateName", q.getString("StateName")))
                    .put("CreditsInternal", Math.round(internal * 100) / 100.0).put("CreditsExternal", q.getDouble("CreditsExternal"))
                    .put("ReporDueDate", q.getString("ReporDueDate")));
        }
        r.send(200, out);
    }

    /** The PDF of the lectures completed startDate..endDate (MM/dd/yyyy) in the specialty; 404 when there are none. */
    private static void transcript(StubServer.Req r) throws Exception {
        JSONObject profile = s().profile();
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(r.q("startDate"), Store.US);
            to = LocalDate.parse(r.q("endDate"), Store.US);
        } catch (RuntimeException e) {
            r.error(400, StubServer.INVALID);
            return;
        }
        if (!profile.getString("Email").equalsIgnoreCase(String.valueOf(r.q("username")))) {
            r.error(400, "Unknown user.");
            return;
        }
        String guid = r.q("specialtyGuid") == null ? "" : r.q("specialtyGuid").trim();
        JSONObject spec = guid.isEmpty() ? null : s().category("Specialties", guid);
        List<JSONObject> items = completed(from, to, guid);
        if (items.isEmpty()) {
            r.error(404, "No completed lectures in the selected date range and specialty.");
            return;
        }
        List<String> lines = new ArrayList<>();
        lines.add(profile.getString("Salutation") + " " + profile.getString("Firstname") + " " + profile.getString("Lastname")
                + ", " + profile.getString("Credentials") + " (customer " + profile.get("CustomerId") + ")");
        lines.add(profile.getString("Email"));
        lines.add("Period: " + from.format(Store.US) + " to " + to.format(Store.US) + "    Specialty: " + (spec == null ? "All" : spec.getString("Name")));
        lines.add("");
        double total = 0;
        for (JSONObject item : items) {
            JSONObject lec = s().lecture(item.getInt("LectureID"));
            total += lec.getDouble("Credits");
            lines.add(Store.day(item.getString("CompletedDate")).format(Store.US) + "   " + lec.getDouble("Credits") + " credits   "
                    + s().category("Specialties", lec.getString("Specialty")).getString("Name") + "   " + lec.getString("Name"));
        }
        lines.add("");
        lines.add("Lectures completed: " + items.size() + "    Total credits: " + number(total));
        r.bytes(200, "application/pdf", Media.pdf("Transcript", lines));
    }
}
