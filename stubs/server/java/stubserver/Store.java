// Stand-in for the app's backend (which can't be had here): the stub server's stored state.
// Seeded from the JSON files in stubs/server/data; every answer of the server is computed from this state.
// A seed string "today", "today-30" or "today+200T00:00:00" is a date relative to the day the seed is loaded;
// a key starting with "_" in a seed file is a comment.
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class Store {
    /** Library status codes (changestatus "Status", filter 18) and the StatusFriendly texts the app compares. */
    static final String[] STATUS = {"Not started", "In Progress", "Listened", "Complete"};
    static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final String[] SEEDS = {"user.json", "catalog.json", "library.json", "tests.json", "issues.json"};
    /** Records the app creates; a seed file may hold earlier ones (tests.json holds the attempts of completed lectures). */
    private static final String[] RECORDS = {"Attempts", "Evaluations", "Devices", "Feedback", "Purchases", "PasswordResets"};
    private static final Pattern TODAY = Pattern.compile("^today([+-]\\d+)?(.*)$");

    private final File dataDir;
    JSONObject state;
    /** Cookie value of a live session -> user name. Kept across reset, so a logged-in app stays logged in. */
    final Map<String, String> sessions = new LinkedHashMap<>();
    /** Keys served on top of the app's AppSettings.properties; emptied by reset. */
    JSONObject settings = new JSONObject();
    private int nextId;

    Store(File dataDir) throws Exception {
        this.dataDir = dataDir;
        reset();
    }

    void reset() throws Exception {
        JSONObject s = new JSONObject();
        for (String f : SEEDS) {
            JSONObject part = new JSONObject(new String(Files.readAllBytes(new File(dataDir, f).toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> it = part.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.startsWith("_")) s.put(k, part.get(k));
            }
        }
        for (String k : RECORDS) if (!s.has(k)) s.put(k, new JSONArray());
        state = (JSONObject) dates(s);
        settings = new JSONObject();
        nextId = 20000;
    }

    /** Merges the patch into the target: objects key by key, any other value replaces. */
    void patch(JSONObject target, JSONObject patch) throws Exception {
        for (Iterator<String> it = patch.keys(); it.hasNext(); ) {
            String k = it.next();
            if (patch.get(k) instanceof JSONObject && target.opt(k) instanceof JSONObject) patch(target.getJSONObject(k), patch.getJSONObject(k));
            else target.put(k, patch.get(k));
        }
    }

    private static Object dates(Object v) throws Exception {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                o.put(k, dates(o.get(k)));
            }
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) a.put(i, dates(a.get(i)));
        } else if (v instanceof String) {
            Matcher m = TODAY.matcher((String) v);
            if (m.matches()) return today().plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""))) + m.group(2);
        }
        return v;
    }

    int newId() {
        return ++nextId;
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    /** The leading yyyy-MM-dd of a stored date, or null. */
    static LocalDate day(String s) {
        try {
            return LocalDate.parse(s.substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String stamp(LocalDate d) {
        return d + "T00:00:00";
    }

    JSONObject user() throws Exception {
        return state.getJSONObject("User");
    }

    JSONObject profile() throws Exception {
        return user().getJSONObject("Profile");
    }

    int customerId() throws Exception {
        return profile().getInt("CustomerId");
    }

    JSONArray list(String key) throws Exception {
        return state.getJSONArray(key);
    }

    JSONObject find(String list, String key, int id) throws Exception {
        JSONArray a = list(list);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).optInt(key, Integer.MIN_VALUE) == id) return a.getJSONObject(i);
        }
        return null;
    }

    JSONObject lecture(int id) throws Exception {
        return find("Lectures", "ID", id);
    }

    /** The user's library entry for a lecture, or null when the lecture is not in the library. */
    JSONObject item(int lectureId) throws Exception {
        return find("Library", "LectureID", lectureId);
    }

    void remove(JSONArray a, JSONObject o) throws Exception {
        for (int i = 0; i < a.length(); i++) {
            if (a.get(i) == o) {
                a.remove(i);
                return;
            }
        }
    }

    /** kind: Specialties, Topics, Speakers, Institutions or Qualifies. */
    JSONObject category(String kind, String guid) throws Exception {
        JSONArray a = list(kind);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString("Guid").equalsIgnoreCase(guid)) return a.getJSONObject(i);
        }
        return null;
    }

    static String name(JSONObject category) {
        return category.has("SpeakerName") ? category.optString("SpeakerName") : category.optString("Name");
    }

    // ---- entitlements: a lecture is open when free, bought, or in a specialty of an unexpired product ----

    boolean active(JSONObject product) {
        LocalDate d = day(product.optString("ExpirationDate"));
        return d != null && !d.isBefore(today());
    }

    int accessStatus(JSONObject lec) throws Exception {
        if (lec.optBoolean("IsFreeContent") || "Completed".equals(purchase(lec))) return 0;
        JSONArray products = list("Products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            JSONArray specs = p.getJSONArray("Specialties");
            for (int j = 0; j < specs.length(); j++) {
                if (active(p) && specs.getString(j).equalsIgnoreCase(lec.getString("Specialty"))) return 0;
            }
        }
        return 1;
    }

    /** 2 bought, 1 purchase started and pending, 3 no access but on sale, 0 otherwise. */
    int purchaseStatus(JSONObject lec) throws Exception {
        String p = purchase(lec);
        if ("Completed".equals(p)) return 2;
        if ("Started".equals(p)) return 1;
        return accessStatus(lec) == 1 && !lec.optString("ProductId").isEmpty() ? 3 : 0;
    }

    /** Status of the latest purchase of the lecture that was not cancelled, or null. */
    private String purchase(JSONObject lec) throws Exception {
        JSONArray a = list("Purchases");
        String r = null;
        for (int i = 0; i < a.length(); i++) {
            JSONObject p = a.getJSONObject(i);
            if (p.getInt("LectureId") == lec.getInt("ID") && !"Cancelled".equals(p.getString("Status"))) r = p.getString("Status");
        }
        return r;
    }

    // ---- the JSON shapes the app reads ----

    /** The lecture object of library items, search results and playlist contents. */
    JSONObject lectureJson(JSONObject lec) throws Exception {
        int id = lec.getInt("ID");
        JSONObject o = new JSONObject();
        o.put("ID", id);
        o.put("Name", lec.getString("Name"));
        for (String k : new String[]{"Disclaimers", "Summary", "Education_Objectives", "Acknowledgement", "Suggested_Reading"}) {
            o.put(k, lec.optString(k));
        }
        o.put("PublicationDate", stamp(day(lec.getString("PublicationDate"))));
        o.put("Length", lec.getInt("Length"));
        o.put("IsPartOfBoardReview", lec.optBoolean("IsPartOfBoardReview"));
        o.put("MediaPath", "media/" + id + ".wav");
        o.put("Credits", lec.getDouble("Credits"));
        o.put("ProductId", lec.optString("ProductId"));
        o.put("IsFreeContent", lec.optBoolean("IsFreeContent"));
        JSONArray speakers = new JSONArray();
        JSONArray guids = lec.getJSONArray("Speakers");
        for (int i = 0; i < guids.length(); i++) {
            JSONObject c = category("Speakers", guids.getString(i));
            speakers.put(new JSONObject().put("SpeakerName", name(c)).put("Guid", c.getString("Guid")));
        }
        o.put("speakers", speakers);
        JSONObject sp = category("Specialties", lec.getString("Specialty"));
        o.put("Specialty", new JSONObject().put("Name", sp.getString("Name")).put("Guid", sp.getString("Guid"))
                .put("Acronym", sp.getString("Acronym")).put("IsCoBranded", sp.getBoolean("IsCoBranded"))
                .put("BrandLogo", sp.getString("BrandLogo")).put("AssociationLogo", sp.getString("AssociationLogo"))
                .put("Color", sp.getString("Color")));
        o.put("Topics", refs("Topics", lec.getJSONArray("Topics")));
        o.put("Qualifies", refs("Qualifies", lec.getJSONArray("Qualifies")));
        JSONObject inst = category("Institutions", lec.getString("Institution"));
        o.put("Institution", new JSONObject().put("Name", inst.getString("Name")).put("Guid", inst.getString("Guid")));
        return o;
    }

    private JSONArray refs(String kind, JSONArray guids) throws Exception {
        JSONArray r = new JSONArray();
        for (int i = 0; i < guids.length(); i++) {
            JSONObject c = category(kind, guids.getString(i));
            r.put(new JSONObject().put("Name", c.getString("Name")).put("Guid", c.getString("Guid")));
        }
        return r;
    }

    /** A LibraryItem: the user's entry for the lecture, or a fresh one ("Not started") when it is not in the library. */
    JSONObject itemJson(JSONObject lec) throws Exception {
        JSONObject item = item(lec.getInt("ID"));
        JSONObject o = new JSONObject();
        o.put("CustomerID", customerId());
        o.put("LectureID", lec.getInt("ID"));
        o.put("Bookmark", item == null ? 0 : item.getLong("Bookmark"));
        o.put("IsArchived", item != null && item.getBoolean("IsArchived"));
        o.put("CanDelete", item == null || item.getBoolean("CanDelete"));
        o.put("StatusFriendly", STATUS[item == null ? 0 : item.getInt("Status")]);
        o.put("AccessStatus", accessStatus(lec));
        o.put("Rating", lec.opt("Rating")); // left out when the lecture has none
        o.put("Lecture", lectureJson(lec));
        return o;
    }

    JSONObject playlistJson(JSONObject p) throws Exception {
        JSONArray ids = p.getJSONArray("Lectures");
        int[] counts = new int[4];
        for (int i = 0; i < ids.length(); i++) {
            JSONObject item = item(ids.getInt(i));
            counts[item == null ? 0 : item.getInt("Status")]++;
        }
        JSONObject o = new JSONObject();
        o.put("ID", p.getInt("ID"));
        o.put("Name", p.getString("Name"));
        o.put("CreatedDate", p.getString("CreatedDate"));
        o.put("Total", ids.length());
        o.put("Type", p.optInt("Type"));
        o.put("FirstLectureId", ids.length() > 0 ? String.valueOf(ids.getInt(0)) : "");
        o.put("CreatedBy", p.getInt("CreatedBy"));
        o.put("Autoplay", p.getBoolean("Autoplay"));
        o.put("NotStartedCount", counts[0]);
        o.put("InProgressCount", counts[1]);
        o.put("ListenedCount", counts[2]);
        o.put("CompletedCount", counts[3]);
        return o;
    }

    /** The whole state, for GET /__stub/state. */
    JSONObject snapshot() throws Exception {
        JSONObject o = new JSONObject();
        for (Iterator<String> it = state.keys(); it.hasNext(); ) {
            String k = it.next();
            o.put(k, state.get(k));
        }
        JSONArray s = new JSONArray();
        for (Map.Entry<String, String> e : sessions.entrySet()) s.put(new JSONObject().put("Cookie", e.getKey()).put("Username", e.getValue()));
        o.put("Sessions", s);
        return o;
    }
}
