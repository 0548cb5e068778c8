// Stand-in for the app's backend (which can't be had here): JSON helpers of the stub server.
// org.json parses; this writes, because org.json prints 1.0 as "1" and the app compares Credits with the text "0.0".
// Output is compact, single-line and ASCII only, as the app's hand-rolled readers need.
package stubserver;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class Json {
    private Json() {
    }

    static String write(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null || v == JSONObject.NULL) {
            sb.append("null");
        } else if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            sb.append('{');
            boolean first = true;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!first) sb.append(',');
                first = false;
                string(sb, k);
                sb.append(':');
                write(sb, o.opt(k));
            }
            sb.append('}');
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            sb.append('[');
            for (int i = 0; i < a.length(); i++) {
                if (i > 0) sb.append(',');
                write(sb, a.opt(i));
            }
            sb.append(']');
        } else if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            sb.append(Double.isNaN(d) || Double.isInfinite(d) ? "null" : Double.toString(d));
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v.toString());
        } else {
            string(sb, v.toString());
        }
    }

    private static void string(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }

    /** A request value as int: numbers and numeric text ("123", "30") alike; def when absent or not a number. */
    static int toInt(Object v, int def) {
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof String) {
            try {
                return (int) Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /** A request value as boolean: true, "true", 1 and "1" are true. */
    static boolean toBool(Object v) {
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        return v != null && ("true".equalsIgnoreCase(v.toString().trim()) || "1".equals(v.toString().trim()));
    }

    /** A request value that may be one id or an array of ids. */
    static int[] ids(Object v) {
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            int[] r = new int[a.length()];
            for (int i = 0; i < r.length; i++) r[i] = toInt(a.opt(i), -1);
            return r;
        }
        return v == null || v == JSONObject.NULL ? new int[0] : new int[]{toInt(v, -1)};
    }
}
