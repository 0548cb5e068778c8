// Stand-in for the app's backend (which can't be had here): pre/post tests graded against the stored right answers,
// attempts, evaluations, and the CD-testing issues with their lectures and review attestation.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class LearningApi {
    private LearningApi() {
    }

    private static Store s() {
        return StubServer.store;
    }

    static void register() {
        StubServer.route("GET accreditationtests", r -> testDef(r, "Lecture", r.qInt("lecture", -1)));
        StubServer.route("GET accreditationtests/issue", r -> testDef(r, "Issue", r.qInt("issue", -1)));
        StubServer.route("POST accreditationtests/isfreetrialusereligibleforposttest", LearningApi::eligible);
        StubServer.route("GET attempts", LearningApi::previous);
        StubServer.route("POST attempts", LearningApi::postAttempt);
        StubServer.route("PUT attempts", LearningApi::putAttempt);
        StubServer.route("GET evaluations/lecture", r -> evaluationForm(r, s().lecture(r.qInt("lectureid", -1)) != null, "Lecture"));
        StubServer.route("GET evaluations/issue", r -> evaluationForm(r, issue(r.qInt("issueId", -1)) != null, "Issue"));
        StubServer.route("GET evaluations", LearningApi::evaluationGiven);
        StubServer.route("POST evaluations/evaluationv2", LearningApi::postEvaluation);
        StubServer.route("GET issues/issuesvolume", LearningApi::issues);
        StubServer.route("GET lecture/getissueslectures", LearningApi::issueLectures);
        StubServer.route("PUT issues/putreviewattest", LearningApi::reviewAttest);
    }

    // ---- tests: one per lecture or issue and type (0 pretest, 1 posttest); its ID is the AccreditationTestId ----

    private static JSONObject test(int id) throws Exception {
        return s().find("Tests", "ID", id);
    }

    /** accreditationtests/?lecture=N&accreditationtesttype=T (or issue/?issue=N): the TestDef, without the right answers. */
    private static void testDef(StubServer.Req r, String owner, int ownerId) throws Exception {
        JSONArray tests = s().list("Tests");
        int type = r.qInt("accreditationtesttype", -1);
        for (int i = 0; i < tests.length(); i++) {
            JSONObject t = tests.getJSONObject(i);
            if (t.optInt(owner, -1) == ownerId && t.getInt("Type") == type) {
                JSONArray qs = new JSONArray();
                JSONArray tq = t.getJSONArray("Questions");
                for (int j = 0; j < tq.length(); j++) {
                    JSONObject q = tq.getJSONObject(j);
                    JSONArray answers = new JSONArray();
                    for (int k = 0; k < q.getJSONArray("Answers").length(); k++) {
                        JSONObject a = q.getJSONArray("Answers").getJSONObject(k);
                        answers.put(new JSONObject().put("ID", a.getInt("ID")).put("QuestionID", q.getInt("ID")).put("Text", a.getString("Text")));
                    }
                    qs.put(new JSONObject().put("ID", q.getInt("ID")).put("PeersResponse", q.getString("PeersResponse"))
                            .put("RationalStatement", q.getString("RationalStatement")).put("Text", q.getString("Text"))
                            .put("AccreditationTestId", t.getInt("ID")).put("Position", q.getInt("Position")).put("Answers", answers));
                }
                r.send(200, new JSONObject().put("ID", t.getInt("ID")).put("Description", t.getString("Description"))
                        .put("LectureID", ownerId).put("PassingScore", t.getInt("PassingScore")).put("Questions", qs));
                return;
            }
        }
        r.error(400, StubServer.INVALID);
    }

    /** Body text true/false: a free-trial user may take a posttest only while no posttest was submitted. */
    private static void eligible(StubServer.Req r) throws Exception {
        JSONObject p = s().profile();
        if (r.qInt("thinkCustomerID", -1) != p.getInt("ThinkCustomerId") || r.qInt("adfCustomerID", -1) != p.getInt("CustomerId")) {
            r.error(400, StubServer.INVALID);
            return;
        }
        boolean ok = true;
        JSONArray a = s().list("Attempts");
        for (int i = 0; s().user().optBoolean("FreeTrial") && i < a.length(); i++) {
            JSONObject at = a.getJSONObject(i);
            if (at.getBoolean("Submitted") && test(at.getInt("AccreditationTestID")).getInt("Type") == 1) ok = false;
        }
        r.text(200, String.valueOf(ok));
    }

    /** attempts/?accreditationTest=X: the latest attempt, graded if submitted, else its saved answers; none: no Responses. */
    private static void previous(StubServer.Req r) throws Exception {
        JSONObject t = test(r.qInt("accreditationTest", -1));
        if (t == null) {
            r.error(400, StubServer.INVALID);
            return;
        }
        JSONObject latest = null;
        JSONArray a = s().list("Attempts");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getInt("AccreditationTestID") == t.getInt("ID")) latest = a.getJSONObject(i);
        }
        if (latest == null) {
            r.send(200, new JSONObject().put("Responses", new JSONArray()));
        } else if (latest.getBoolean("Submitted")) {
            r.send(200, result(t, latest));
        } else {
            JSONArray saved = new JSONArray();
            JSONArray qs = t.getJSONArray("Questions");
            for (int i = 0; i < qs.length(); i++) {
                saved.put(new JSONObject().put("AnswerID", chosen(qs.getJSONObject(i), latest)).put("AttemptId", latest.getInt("ID")));
            }
            r.send(200, new JSONObject().put("ID", latest.getInt("ID")).put("Responses", saved));
        }
    }

    /** POST attempts {"Responses":[{"AnswerID","QuestionId"}],"AccreditationTestID","Submitted"}; a pretest is taken once. */
    private static void postAttempt(StubServer.Req r) throws Exception {
        JSONObject b = r.json();
        JSONObject t = test(Json.toInt(b.has("AccreditationTestID") ? b.get("AccreditationTestID") : b.opt("AccreditationTestId"), -1));
        if (t == null) {
            r.error(400, StubServer.INVALID);
            return;
        }
        if (t.getInt("Type") == 0) {
            JSONArray a = s().list("Attempts");
            for (int i = 0; i < a.length(); i++) {
                if (a.getJSONObject(i).getInt("AccreditationTestID") == t.getInt("ID") && a.getJSONObject(i).getBoolean("Submitted")) {
                    r.error(400, "The pretest has already been taken.");
                    return;
                }
            }
        }
        JSONObject at = new JSONObject().put("ID", s().newId()).put("AccreditationTestID", t.getInt("ID"));
        s().list("Attempts").put(at);
        save(r, t, at, b);
    }

    /** PUT attempts?id=A: the saved attempt A, answered again and maybe submitted. */
    private static void putAttempt(StubServer.Req r) throws Exception {
        JSONObject at = s().find("Attempts", "ID", r.qInt("id", -1));
        if (at == null || at.getBoolean("Submitted")) {
            r.error(400, "The attempt cannot be changed.");
            return;
        }
        save(r, test(at.getInt("AccreditationTestID")), at, r.json());
    }

    private static void save(StubServer.Req r, JSONObject t, JSONObject at, JSONObject b) throws Exception {
        JSONArray responses = new JSONArray();
        JSONArray in = b.optJSONArray("Responses");
        for (int i = 0; in != null && i < in.length(); i++) {
            JSONObject x = in.getJSONObject(i);
            int answer = Json.toInt(x.opt("AnswerID"), -1);
            if (answer > 0) responses.put(new JSONObject().put("AnswerID", answer).put("QuestionId", Json.toInt(x.opt("QuestionId"), -1)));
        }
        at.put("Responses", responses).put("Submitted", Json.toBool(b.opt("Submitted"))).put("Date", Store.stamp(Store.today()));
        if (!at.getBoolean("Submitted")) {
            r.send(200, new JSONObject().put("ID", at.getInt("ID")).put("Passed", false));
            return;
        }
        JSONObject res = result(t, at);
        at.put("Score", res.getInt("Score")).put("Passed", res.getBoolean("Passed"));
        if (t.has("Lecture") && t.getInt("Type") == 1 && res.getBoolean("Passed")) {
            JSONObject item = s().item(t.getInt("Lecture"));
            if (item != null && item.getInt("Status") != 3) item.put("Status", 3).put("CompletedDate", Store.stamp(Store.today()));
        }
        if (t.has("Issue")) {
            JSONObject ci = issue(t.getInt("Issue")).getJSONObject("Customer");
            if (t.getInt("Type") == 0 && ci.getInt("Status") == 0) ci.put("Status", 1);
            if (t.getInt("Type") == 1 && res.getBoolean("Passed")) ci.put("Status", 2).put("EvaluationPending", !evaluated(t.getInt("Issue")));
            ci.put("ModifiedDate", Store.stamp(Store.today()));
        }
        r.send(200, res);
    }

    /** The answer chosen in the attempt for the question (matched by QuestionId or by answer id), or 0. */
    private static int chosen(JSONObject q, JSONObject at) throws Exception {
        JSONArray rs = at.getJSONArray("Responses");
        JSONArray answers = q.getJSONArray("Answers");
        for (int i = 0; i < rs.length(); i++) {
            for (int k = 0; k < answers.length(); k++) {
                if (answers.getJSONObject(k).getInt("ID") == rs.getJSONObject(i).getInt("AnswerID")) return rs.getJSONObject(i).getInt("AnswerID");
            }
        }
        return 0;
    }

    /** {"ID","QuestionsCorrection":[{"QuestionId","AnswerNumber" (1-based, 0 none),"IsRightAnswer"}],"Score","Passed"}. */
    private static JSONObject result(JSONObject t, JSONObject at) throws Exception {
        JSONArray qs = t.getJSONArray("Questions");
        JSONArray corr = new JSONArray();
        int right = 0;
        for (int i = 0; i < qs.length(); i++) {
            JSONObject q = qs.getJSONObject(i);
            int answer = chosen(q, at);
            int number = 0;
            for (int k = 0; k < q.getJSONArray("Answers").length(); k++) {
                if (q.getJSONArray("Answers").getJSONObject(k).getInt("ID") == answer) number = k + 1;
            }
            boolean ok = answer == q.getInt("Correct");
            if (ok) right++;
            corr.put(new JSONObject().put("QuestionId", q.getInt("ID")).put("AnswerNumber", number).put("IsRightAnswer", ok));
        }
        int score = qs.length() == 0 ? 0 : right * 100 / qs.length();
        return new JSONObject().put("ID", at.getInt("ID")).put("AccreditationTestID", t.getInt("ID")).put("QuestionsCorrection", corr)
                .put("Score", score).put("Passed", score >= t.getInt("PassingScore"));
    }

    // ---- evaluations (content ids: lecture ids and issue ids, which do not overlap) ----

    private static void evaluationForm(StubServer.Req r, boolean exists, String kind) throws Exception {
        if (exists) r.send(200, s().state.getJSONObject("EvaluationForms").getJSONObject(kind));
        else r.error(400, StubServer.INVALID);
    }

    private static JSONObject evaluation(int contentId) throws Exception {
        JSONObject e = null;
        JSONArray a = s().list("Evaluations");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getInt("ContentId") == contentId) e = a.getJSONObject(i);
        return e;
    }

    private static boolean evaluated(int contentId) throws Exception {
        return evaluation(contentId) != null;
    }

    /** evaluations/?lecture=N (a lecture or an issue id): the submitted evaluation, which has CustomerID, or {}. */
    private static void evaluationGiven(StubServer.Req r) throws Exception {
        JSONObject e = evaluation(r.qInt("lecture", -1));
        r.send(200, e == null ? new JSONObject() : e);
    }

    /** {"contentId":{"id","type"},"responses":[{"questionItemGuid","response","responseItemGuid","comment"}],"allow"}. */
    private static void postEvaluation(StubServer.Req r) throws Exception {
        JSONObject b = r.json();
        JSONObject content = b.optJSONObject("contentId");
        int id = content == null ? -1 : Json.toInt(content.opt("id"), -1);
        JSONObject issue = issue(id);
        if (s().lecture(id) == null && issue == null) {
            r.error(400, StubServer.INVALID);
            return;
        }
        JSONObject e = new JSONObject().put("ID", s().newId()).put("CustomerID", s().customerId()).put("ContentId", id)
                .put("ContentType", issue != null ? "Issue" : "Lecture").put("Responses", b.optJSONArray("responses") == null ? new JSONArray() : b.getJSONArray("responses"))
                .put("Allow", Json.toBool(b.opt("allow"))).put("SubmittedDate", Store.stamp(Store.today()));
        s().list("Evaluations").put(e);
        if (issue != null) issue.getJSONObject("Customer").put("EvaluationPending", false);
        r.send(200, e);
    }

    // ---- CD-testing issues ----

    static JSONObject issue(int id) throws Exception {
        JSONArray vols = s().list("IssueVolumes");
        for (int i = 0; i < vols.length(); i++) {
            JSONArray issues = vols.getJSONObject(i).getJSONArray("Issues");
            for (int j = 0; j < issues.length(); j++) if (issues.getJSONObject(j).getInt("Id") == id) return issues.getJSONObject(j);
        }
        return null;
    }

    private static void issues(StubServer.Req r) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray vols = s().list("IssueVolumes");
        for (int i = 0; i < vols.length(); i++) {
            JSONObject v = vols.getJSONObject(i);
            JSONArray cis = new JSONArray();
            JSONArray issues = v.getJSONArray("Issues");
            for (int j = 0; j < issues.length(); j++) {
                JSONObject is = issues.getJSONObject(j);
                JSONObject c = is.getJSONObject("Customer");
                JSONObject o = new JSONObject();
                for (String k : new String[]{"Id", "Specialty", "SpecialtyAbreviation", "Volume", "IssueNumber", "IssueAdfId", "Name",
                        "Credits", "CreditsCRNA", "CreationDate", "ExpiresDate", "ModifiedDate", "ExpiresDateCRNA", "IssueItemId", "IsCrna", "DbId"}) {
                    o.put(k, is.get(k));
                }
                cis.put(new JSONObject().put("CustomerId", s().customerId()).put("IssueId", is.getInt("Id")).put("Type", c.getString("Type"))
                        .put("MediaType", c.getString("MediaType")).put("Purchased", c.getBoolean("Purchased")).put("Status", c.getInt("Status"))
                        .put("ReviewStatus", c.getBoolean("ReviewStatus")).put("ModifiedDate", c.getString("ModifiedDate"))
                        .put("isExpired", Store.day(is.getString("ExpiresDate")).isBefore(Store.today()))
                        .put("EvaluationPending", c.getBoolean("EvaluationPending")).put("Issue", o));
            }
            out.put(new JSONObject().put("SpecialtyVolume", v.getString("SpecialtyVolume")).put("Description", v.getString("Description"))
                    .put("SpecialtyDescription", v.getString("SpecialtyDescription")).put("Volume", v.getString("Volume")).put("CustomerIssues", cis));
        }
        r.send(200, out);
    }

    /** lecture/getissueslectures/?issueid=N. */
    private static void issueLectures(StubServer.Req r) throws Exception {
        JSONObject is = issue(r.qInt("issueid", -1));
        if (is == null) {
            r.error(400, StubServer.INVALID);
            return;
        }
        JSONArray out = new JSONArray();
        JSONArray ls = is.getJSONArray("Lectures");
        for (int i = 0; i < ls.length(); i++) {
            JSONObject l = ls.getJSONObject(i);
            JSONObject sp = s().category("Speakers", l.getString("Speaker"));
            JSONObject spec = s().category("Specialties", l.getString("Specialty"));
            out.put(new JSONObject().put("Name", l.getString("Name")).put("LectureADFID", l.getString("LectureADFID"))
                    .put("PublicationDate", l.getString("PublicationDate")).put("Credits", l.getInt("Credits"))
                    .put("CDSummaryURL", Media.BASE + "cdsummary/" + is.getInt("Id") + "/" + l.getString("LectureADFID") + ".pdf")
                    .put("speakers", new JSONArray().put(new JSONObject().put("SpeakerName", sp.getString("SpeakerName")).put("Guid", sp.getString("Guid"))))
                    .put("Specialty", new JSONObject().put("Name", spec.getString("Name")).put("Guid", spec.getString("Guid"))));
        }
        r.send(200, out);
    }

    /** PUT issues/putreviewattest?issueid=N {"Issue","ReviewAttestChecked":"true"} -> 202. */
    private static void reviewAttest(StubServer.Req r) throws Exception {
        JSONObject is = issue(r.qInt("issueid", -1));
        if (is == null) {
            r.error(400, StubServer.INVALID);
            return;
        }
        JSONObject c = is.getJSONObject("Customer");
        c.put("ReviewStatus", Json.toBool(r.json().opt("ReviewAttestChecked"))).put("ModifiedDate", Store.stamp(Store.today()));
        r.send(202, new JSONObject().put("IssueId", is.getInt("Id")).put("ReviewStatus", c.getBoolean("ReviewStatus")));
    }
}
