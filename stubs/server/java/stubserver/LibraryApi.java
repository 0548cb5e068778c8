// Stand-in for the app's backend (which can't be had here): My Library, catalog search, category lists and playlists
// of the stub server, all read from and written to the Store.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class LibraryApi {
    private LibraryApi() {
    }

    private static Store s() {
        return StubServer.store;
    }

    static void register() {
        StubServer.route("GET library/all", r -> r.send(200, page(library(false), r.qInt("pageNumber", 1), r.qInt("pageSize", 30))));
        StubServer.route("GET library", LibraryApi::libraryGet);
        StubServer.route("POST library/librarieswithfilter", LibraryApi::libraryFilter);
        StubServer.route("PUT library/changestatus", LibraryApi::changeStatus);
        StubServer.route("PUT library/bookmark", LibraryApi::putBookmark);
        StubServer.route("GET library/bookmark", LibraryApi::getBookmark);
        StubServer.route("PUT library/archive", LibraryApi::archive);
        StubServer.route("PUT library/archivemany", LibraryApi::archiveMany);
        StubServer.route("PUT library/addlectures", LibraryApi::addLectures);
        StubServer.route("PUT library/addlecture", LibraryApi::addLectures);
        StubServer.route("DELETE library/removelecture", LibraryApi::removeLecture);
        StubServer.route("GET library/media", LibraryApi::media);
        StubServer.route("POST lecture/search", LibraryApi::search);
        StubServer.route("GET speaker", r -> categories(r, "Speakers"));
        StubServer.route("GET {category}/getall", LibraryApi::categoryList);
        StubServer.route("GET playlist", LibraryApi::playlists);
        StubServer.route("GET playlist/{id}", LibraryApi::playlistDetail);
        StubServer.route("POST playlist", LibraryApi::createPlaylist);
        StubServer.route("PUT playlist/{id}", LibraryApi::renamePlaylist);
        StubServer.route("DELETE playlist", LibraryApi::deletePlaylist);
        StubServer.route("POST playlist/addlecturestoplaylists", LibraryApi::addToPlaylists);
        StubServer.route("PUT playlist/setautoplay", LibraryApi::setAutoplay);
    }

    // ---- library ----

    /** The lectures of the user's library, archived or not, newest publication first. */
    private static List<JSONObject> library(boolean archived) throws Exception {
        List<JSONObject> r = new ArrayList<>();
        JSONArray a = s().list("Library");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getBoolean("IsArchived") == archived) r.add(s().lecture(a.getJSONObject(i).getInt("LectureID")));
        }
        r.sort(order("publicationdate", true));
        return r;
    }

    /** {"Total":n,"Lectures":[LibraryItem...]} for page pageNumber (from 1) of pageSize. */
    private static JSONObject page(List<JSONObject> lectures, int pageNumber, int pageSize) throws Exception {
        JSONArray out = new JSONArray();
        int from = (Math.max(pageNumber, 1) - 1) * Math.max(pageSize, 1);
        for (int i = from; i < lectures.size() && i < from + Math.max(pageSize, 1); i++) out.put(s().itemJson(lectures.get(i)));
        return new JSONObject().put("Total", lectures.size()).put("Lectures", out);
    }

    /** library/?id=N (one LibraryItem, for any lecture) or library/?pageNumber&pageSize&archived. */
    private static void libraryGet(StubServer.Req r) throws Exception {
        if (r.q("id") != null) {
            JSONObject lec = s().lecture(r.qInt("id", -1));
            if (lec == null) r.error(404, "Lecture not found.");
            else r.send(200, s().itemJson(lec));
        } else {
            r.send(200, page(library(Json.toBool(r.q("archived"))), r.qInt("pageNumber", 1), r.qInt("pageSize", 30)));
        }
    }

    private static void libraryFilter(StubServer.Req r) throws Exception {
        JSONObject b = r.json();
        List<JSONObject> list = library(Json.toBool(b.opt("IsArchived")));
        Map<String, List<String>> filters = filters(b.optJSONArray("Filters"));
        LocalDate start = usDate(b.optString("PublicationStartDate"));
        LocalDate end = usDate(b.optString("PublicationEndDate"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject lec : list) {
            LocalDate pub = Store.day(lec.getString("PublicationDate"));
            if (matches(lec, filters) && (start == null || !pub.isBefore(start)) && (end == null || !pub.isAfter(end))) out.add(lec);
        }
        if (!b.optString("SortField").isEmpty()) {
            String dir = b.optString("SortDirection", "0");
            out.sort(order(b.getString("SortField"), dir.equals("1") || dir.equalsIgnoreCase("desc")));
        }
        r.send(200, page(out, Json.toInt(b.opt("PageNumber"), 1), Json.toInt(b.opt("PageSize"), 30)));
    }

    private static LocalDate usDate(String s) {
        try {
            return s.isEmpty() ? null : LocalDate.parse(s, Store.US);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JSONObject owned(StubServer.Req r, Object lectureId) throws Exception {
        JSONObject item = s().item(Json.toInt(lectureId, -1));
        if (item == null) r.error(400, "The lecture is not in your library.");
        return item;
    }

    /** {"Lecture":id,"Status":"1"}: 0 Not started, 1 In Progress, 2 Listened, 3 Complete; a status never goes back. */
    private static void changeStatus(StubServer.Req r) throws Exception {
        JSONObject b = r.json();
        JSONObject item = owned(r, b.opt("Lecture"));
        if (item == null) return;
        int status = Json.toInt(b.opt("Status"), -1);
        if (status < 0 || status > 3) {
            r.error(400, StubServer.INVALID);
            return;
        }
        if (status > item.getInt("Status")) {
            item.put("Status", status);
            if (status == 3) item.put("CompletedDate", Store.stamp(Store.today()));
        }
        r.send(202, s().itemJson(s().lecture(item.getInt("LectureID"))));
    }

    /** {"Lecture":id,"Bookmark":seconds}. */
    private static void putBookmark(StubServer.Req r) throws Exception {
        JSONObject b = r.json();
        JSONObject item = owned(r, b.opt("Lecture"));
        if (item == null) return;
        item.put("Bookmark", (long) Math.max(0, b.optDouble("Bookmark", 0)));
        r.send(202, new JSONObject().put("LectureID", item.getInt("LectureID")).put("Bookmark", item.getLong("Bookmark")));
    }

    private static void getBookmark(StubServer.Req r) throws Exception {
        JSONObject lec = s().lecture(r.qInt("id", -1));
        if (lec == null) {
            r.error(404, "Lecture not found.");
            return;
        }
        JSONObject item = s().item(lec.getInt("ID"));
        r.send(200, new JSONObject().put("LectureID", lec.getInt("ID")).put("Bookmark", String.valueOf(item == null ? 0 : item.getLong("Bookmark"))));
    }

    /** {"Lecture":id,"IsArchived":"false"}: answers with the bare lecture id, which the app removes from its list. */
    private static void archive(StubServer.Req r) throws Exception {
        JSONObject b = r.json();
        JSONObject item = owned(r, b.opt("Lecture"));
        if (item == null) return;
        item.put("IsArchived", Json.toBool(b.opt("IsArchived")));
        r.bytes(202, "application/json; charset=utf-8", String.valueOf(item.getInt("LectureID")).getBytes("US-ASCII"));
    }

    /** {"Lectures":[ids],"Archived":"true"}. */
    private static void archiveMany(StubServer.Req r) throws Exception {
        JSONObject b = r.json();
        boolean archived = !b.has("Archived") || Json.toBool(b.get("Archived"));
        JSONArray done = new JSONArray();
        for (int id : Json.ids(b.opt("Lectures"))) {
            JSONObject item = s().item(id);
            if (item != null) {
                item.put("IsArchived", archived);
                done.put(id);
            }
        }
        r.send(202, new JSONObject().put("Lectures", done).put("Archived", archived));
    }

    /** {"Lecture":id} or {"Lectures":[ids]}: adds lectures the user may open; one the user may not open is refused. */
    private static void addLectures(StubServer.Req r) throws Exception {
        JSONObject b = r.json();
        int[] ids = Json.ids(b.has("Lectures") ? b.get("Lectures") : b.opt("Lecture"));
        for (int id : ids) {
            JSONObject lec = s().lecture(id);
            if (lec == null) {
                r.error(400, StubServer.INVALID);
                return;
            }
            if (s().accessStatus(lec) != 0) {
                r.error(400, "You do not have access to " + lec.getString("Name") + ".");
                return;
            }
        }
        JSONArray out = new JSONArray();
        for (int id : ids) {
            if (s().item(id) == null) {
                s().list("Library").put(new JSONObject().put("LectureID", id).put("Bookmark", 0).put("Status", 0)
                        .put("IsArchived", false).put("CanDelete", true).put("AddedDate", Store.stamp(Store.today())));
            } else {
                s().item(id).put("IsArchived", false);
            }
            out.put(s().itemJson(s().lecture(id)));
        }
        r.send(202, new JSONObject().put("Lectures", out));
    }

    /** ?id=N: removes the lecture from the library and from the user's own playlists. */
    private static void removeLecture(StubServer.Req r) throws Exception {
        JSONObject item = owned(r, r.q("id"));
        if (item == null) return;
        if (!item.getBoolean("CanDelete")) {
            r.error(400, "This lecture cannot be deleted.");
            return;
        }
        s().remove(s().list("Library"), item);
        JSONArray pls = s().list("Playlists");
        for (int i = 0; i < pls.length(); i++) {
            if (pls.getJSONObject(i).getInt("CreatedBy") != 0) continue;
            JSONArray ids = pls.getJSONObject(i).getJSONArray("Lectures");
            for (int j = ids.length() - 1; j >= 0; j--) if (ids.getInt(j) == item.getInt("LectureID")) ids.remove(j);
        }
        r.send(200, new JSONObject().put("LectureID", item.getInt("LectureID")));
    }

    /** ?id=N: the absolute URL of the lecture's audio (served by Media without a cookie); also for samples of lectures not owned. */
    private static void media(StubServer.Req r) throws Exception {
        JSONObject lec = s().lecture(r.qInt("id", -1));
        if (lec == null) r.error(404, "Lecture not found.");
        else r.send(200, new JSONObject().put("LectureID", lec.getInt("ID")).put("PrivateUrl", Media.BASE + "media/" + lec.getInt("ID") + ".wav"));
    }

    // ---- filters and sorting shared by the library filter and the catalog search ----

    /** FilterType -> values; an item without FilterType is the keyword item (type 0). */
    private static Map<String, List<String>> filters(JSONArray a) throws Exception {
        Map<String, List<String>> m = new HashMap<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject f = a.getJSONObject(i);
            String type = String.valueOf(Json.toInt(f.opt("FilterType"), 0));
            if (type.equals("11")) type = "0";
            m.computeIfAbsent(type, k -> new ArrayList<>()).add(f.optString("Value").trim());
        }
        return m;
    }

    /**
     * Values of one FilterType are alternatives; different types must all hold. 0/11 keyword ("*" = all), 1 Specialty,
     * 2 Topic, 3 Institution, 4 Speaker, 6 Qualifies (by Name or Guid), 7 published on or after MM/dd/yyyy,
     * 14 free content only, 17 hide zero-credit lectures, 18 status (0 Not Started, 1 In Progress, 2 Listened, 3 Completed).
     */
    private static boolean matches(JSONObject lec, Map<String, List<String>> filters) throws Exception {
        for (Map.Entry<String, List<String>> f : filters.entrySet()) {
            boolean any = false;
            for (String v : f.getValue()) {
                switch (f.getKey()) {
                    case "0": any |= score(lec, v) >= 0; break;
                    case "1": any |= inCategory("Specialties", new JSONArray().put(lec.getString("Specialty")), v); break;
                    case "2": any |= inCategory("Topics", lec.getJSONArray("Topics"), v); break;
                    case "3": any |= inCategory("Institutions", new JSONArray().put(lec.getString("Institution")), v); break;
                    case "4": any |= inCategory("Speakers", lec.getJSONArray("Speakers"), v); break;
                    case "6": any |= inCategory("Qualifies", lec.getJSONArray("Qualifies"), v); break;
                    case "7": {
                        LocalDate d = usDate(v);
                        any |= d == null || !Store.day(lec.getString("PublicationDate")).isBefore(d);
                        break;
                    }
                    case "14": any |= lec.optBoolean("IsFreeContent"); break;
                    case "17": any |= lec.getDouble("Credits") > 0; break;
                    case "18": {
                        JSONObject item = s().item(lec.getInt("ID"));
                        any |= (item == null ? 0 : item.getInt("Status")) == Json.toInt(v, -1);
                        break;
                    }
                    default: any = true;
                }
            }
            if (!any) return false;
        }
        return true;
    }

    private static boolean inCategory(String kind, JSONArray guids, String value) throws Exception {
        for (int i = 0; i < guids.length(); i++) {
            JSONObject c = s().category(kind, guids.getString(i));
            if (c.getString("Guid").equalsIgnoreCase(value) || Store.name(c).equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    /** Keyword relevance: -1 when a word is missing; every word must occur in the lecture's texts. Words in the name count more. */
    private static int score(JSONObject lec, String keyword) throws Exception {
        String k = keyword.toLowerCase().trim();
        if (k.isEmpty() || k.equals("*")) return 0;
        StringBuilder text = new StringBuilder(lec.getString("Name")).append(' ').append(lec.optString("Summary")).append(' ')
                .append(lec.optString("Education_Objectives")).append(' ').append(s().category("Specialties", lec.getString("Specialty")).getString("Name"));
        for (String kind : new String[]{"Speakers", "Topics"}) {
            JSONArray g = lec.getJSONArray(kind);
            for (int i = 0; i < g.length(); i++) text.append(' ').append(Store.name(s().category(kind, g.getString(i))));
        }
        String hay = text.toString().toLowerCase();
        String name = lec.getString("Name").toLowerCase();
        int score = 0;
        for (String w : k.split("\\s+")) {
            if (!hay.contains(w)) return -1;
            score += (name.contains(w) ? 10 : 0) + (hay.length() - hay.replace(w, "").length()) / w.length();
        }
        return score;
    }

    /** field: name, credits, publicationdate (or relevance against keyword); ties keep the lecture id order. */
    private static Comparator<JSONObject> order(String field, boolean descending) {
        return order(field, descending, "");
    }

    private static Comparator<JSONObject> order(String field, boolean descending, String keyword) {
        Comparator<JSONObject> c;
        switch (field.toLowerCase()) {
            case "name": c = Comparator.comparing(l -> l.optString("Name").toLowerCase()); break;
            case "credits": c = Comparator.comparingDouble(l -> l.optDouble("Credits")); break;
            case "relevance": c = Comparator.<JSONObject>comparingInt(l -> {
                try {
                    return score(l, keyword);
                } catch (Exception e) {
                    return 0;
                }
            }).thenComparing(l -> l.optString("PublicationDate")); break;
            default: c = Comparator.comparing(l -> l.optString("PublicationDate"));
        }
        if (descending) c = c.reversed();
        return c.thenComparingInt(l -> l.optInt("ID"));
    }

    // ---- catalog ----

    /**
     * {"Filters":[...],"PageNumber","PageSize","SortField","SortDirection"}: the whole catalog filtered, sorted and paged.
     * The sort comes from the top level, else from the keyword item; Asc/Desc as sent; default PublicationDate Desc.
     */
    private static void search(StubServer.Req r) throws Exception {
        JSONObject b = r.json();
        JSONArray fa = b.optJSONArray("Filters");
        Map<String, List<String>> filters = filters(fa);
        String keyword = filters.containsKey("0") ? filters.get("0").get(0) : "*";
        JSONObject kw = new JSONObject();
        for (int i = 0; fa != null && i < fa.length(); i++) {
            if (fa.getJSONObject(i).has("SortField") && !kw.has("SortField")) kw = fa.getJSONObject(i);
        }
        String field = b.optString("SortField", kw.optString("SortField", "PublicationDate"));
        String dir = b.optString("SortDirection", kw.optString("SortDirection", "Desc"));
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = s().list("Lectures");
        for (int i = 0; i < all.length(); i++) if (matches(all.getJSONObject(i), filters)) out.add(all.getJSONObject(i));
        out.sort(order(field, dir.equalsIgnoreCase("desc") || dir.equals("1"), keyword));
        int size = Math.max(Json.toInt(b.opt("PageSize"), 20), 1);
        int from = (Math.max(Json.toInt(b.opt("PageNumber"), 1), 1) - 1) * size;
        JSONArray items = new JSONArray();
        for (int i = from; i < out.size() && i < from + size; i++) {
            JSONObject lec = out.get(i);
            JSONObject item = s().itemJson(lec);
            item.put("PurchaseStatus", s().purchaseStatus(lec));
            item.put("OnLibrary", s().item(lec.getInt("ID")) != null);
            item.put("LectureObject", item.get("Lecture"));
            items.put(item);
        }
        r.send(200, new JSONObject().put("Total", out.size()).put("Items", items));
    }

    // ---- categories ----

    /** {kind}/getall: Specialty (also "specialities"), Topic, Institution, Qualifies (also "Qualifies for"), Speaker. */
    private static void categoryList(StubServer.Req r) throws Exception {
        String name = r.path.substring(0, r.path.length() - "/getall".length());
        String kind = name.startsWith("special") ? "Specialties" : name.startsWith("topic") ? "Topics"
                : name.startsWith("institution") ? "Institutions" : name.startsWith("qualif") ? "Qualifies"
                : name.startsWith("speaker") ? "Speakers" : null;
        if (kind == null) r.error(404, "No HTTP resource was found that matches the request URI '" + r.uri + "'.");
        else categories(r, kind);
    }

    /** Sorted by name; paged by page (from 1) and numberofitems when sent. */
    private static void categories(StubServer.Req r, String kind) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        JSONArray a = s().list(kind);
        for (int i = 0; i < a.length(); i++) all.add(a.getJSONObject(i));
        all.sort(Comparator.comparing(c -> Store.name(c).toLowerCase()));
        int size = r.qInt("numberofitems", Integer.MAX_VALUE);
        int from = (Math.max(r.qInt("page", 1), 1) - 1) * Math.max(size, 1);
        JSONArray out = new JSONArray();
        for (int i = from; i < all.size() && i - from < size; i++) {
            JSONObject c = all.get(i);
            JSONObject o = new JSONObject();
            if (kind.equals("Speakers")) o.put("SpeakerName", c.getString("SpeakerName"));
            else o.put("Name", c.getString("Name"));
            if (kind.equals("Specialties")) o.put("Acronym", c.getString("Acronym"));
            o.put("Guid", c.getString("Guid"));
            if (kind.equals("Specialties")) o.put("IsCoBranded", c.getBoolean("IsCoBranded")).put("Color", c.getString("Color"));
            out.put(o);
        }
        r.send(200, out);
    }

    // ---- playlists (CreatedBy 0 the user's own, 1 the publisher's, 2 board review); only the user's own can change ----

    private static void playlists(StubServer.Req r) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray a = s().list("Playlists");
        for (int i = 0; i < a.length(); i++) out.put(s().playlistJson(a.getJSONObject(i)));
        r.send(200, out);
    }

    private static JSONObject playlist(StubServer.Req r, int id, boolean change) throws Exception {
        JSONObject p = s().find("Playlists", "ID", id);
        if (p == null) r.error(404, "Playlist not found.");
        else if (change && p.getInt("CreatedBy") != 0) r.error(400, "Only your own playlists can be changed.");
        else return p;
        return null;
    }

    private static int pathId(StubServer.Req r) {
        return Json.toInt(r.path.substring("playlist/".length()), -1);
    }

    /** playlist/{id}?content=true&pageNumber&pageSize: the playlist with its lectures as LibraryItems. */
    private static void playlistDetail(StubServer.Req r) throws Exception {
        JSONObject p = playlist(r, pathId(r), false);
        if (p == null) return;
        JSONObject o = s().playlistJson(p);
        if (Json.toBool(r.q("content"))) {
            List<JSONObject> lectures = new ArrayList<>();
            JSONArray ids = p.getJSONArray("Lectures");
            for (int i = 0; i < ids.length(); i++) lectures.add(s().lecture(ids.getInt(i)));
            o.put("Lectures", page(lectures, r.qInt("pageNumber", 1), r.qInt("pageSize", 100)).getJSONArray("Lectures"));
        }
        r.send(200, o);
    }

    /** {"Playlist":{"Name"},"Lectures":[ids]} -> 201 and the new playlist. */
    private static void createPlaylist(StubServer.Req r) throws Exception {
        JSONObject b = r.json();
        JSONObject in = b.optJSONObject("Playlist");
        String name = (in != null ? in : b).optString("Name").trim();
        if (name.isEmpty()) {
            r.error(400, "Playlist name is required.");
            return;
        }
        JSONArray ids = new JSONArray();
        for (int id : Json.ids(b.opt("Lectures"))) if (s().lecture(id) != null) ids.put(id);
        JSONObject p = new JSONObject().put("ID", s().newId()).put("Name", name).put("CreatedDate", Store.stamp(Store.today()))
                .put("Type", 0).put("CreatedBy", 0).put("Autoplay", false).put("Lectures", ids);
        s().list("Playlists").put(p);
        r.send(201, s().playlistJson(p));
    }

    /** playlist/{id} {"Name"}. */
    private static void renamePlaylist(StubServer.Req r) throws Exception {
        JSONObject p = playlist(r, pathId(r), true);
        if (p == null) return;
        String name = r.json().optString("Name").trim();
        if (name.isEmpty()) {
            r.error(400, "Playlist name is required.");
            return;
        }
        p.put("Name", name);
        r.send(200, s().playlistJson(p));
    }

    /** Playlist/?id=N. */
    private static void deletePlaylist(StubServer.Req r) throws Exception {
        JSONObject p = playlist(r, r.qInt("id", -1), true);
        if (p == null) return;
        s().remove(s().list("Playlists"), p);
        r.send(200, new JSONObject().put("ID", p.getInt("ID")));
    }

    /** {"Lectures":[ids],"Playlists":[ids]}: each lecture once per playlist, in the order added. */
    private static void addToPlaylists(StubServer.Req r) throws Exception {
        JSONObject b = r.json();
        int[] lectures = Json.ids(b.opt("Lectures"));
        List<JSONObject> targets = new ArrayList<>();
        for (int id : Json.ids(b.opt("Playlists"))) {
            JSONObject p = playlist(r, id, true);
            if (p == null) return;
            targets.add(p);
        }
        for (int id : lectures) {
            if (s().lecture(id) == null) {
                r.error(400, StubServer.INVALID);
                return;
            }
        }
        if (targets.isEmpty() || lectures.length == 0) {
            r.error(400, "Select at least one lecture and one playlist.");
            return;
        }
        JSONArray out = new JSONArray();
        for (JSONObject p : targets) {
            JSONArray ids = p.getJSONArray("Lectures");
            for (int id : lectures) {
                boolean has = false;
                for (int i = 0; i < ids.length(); i++) has |= ids.getInt(i) == id;
                if (!has) ids.put(id);
            }
            out.put(s().playlistJson(p));
        }
        r.send(200, out);
    }

    /** {"Playlist":id,"Autoplay":bool} -> 202. */
    private static void setAutoplay(StubServer.Req r) throws Exception {
        JSONObject b = r.json();
        JSONObject p = s().find("Playlists", "ID", Json.toInt(b.opt("Playlist"), -1));
        if (p == null) {
            r.error(404, "Playlist not found.");
            return;
        }
        p.put("Autoplay", Json.toBool(b.opt("Autoplay")));
        r.send(202, s().playlistJson(p));
    }
}
