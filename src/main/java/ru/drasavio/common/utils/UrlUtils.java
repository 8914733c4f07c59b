/*
 * Builds navigation URLs by appending encoded query parameters to a view id, and takes URLs and
 * paths apart again. getDestinationURL copies the parameters, adds the redirect flag, UTF-8
 * encodes the values and joins them onto the view id. getParametersFromUrl splits a query string
 * into a map and decodes its values, and getParamFromUrl reads one entry from that map. Only
 * values are encoded or decoded, never names. The two split methods cut a path at its first '/'
 * after an optional leading slash.
 */
package ru.drasavio.common.utils;

import com.google.common.base.Joiner;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class UrlUtils {

    private final static Logger LOGGER = Logger.getLogger(UrlUtils.class.getName());

    private UrlUtils() {
    }

    /**
     * parameters must be non-null because isEmpty is called on it. Copying into a fresh HashMap
     * keeps encodeParams from rewriting the caller's map. A caller's faces-redirect entry is
     * overwritten with "true" when isRedirect is set. Parameter order in the result follows
     * HashMap iteration, not the caller's map.
     */
    public static String getDestinationURL(final String viewId, Map<String, String> parameters,
                                           final boolean isRedirect) {

        HashMap<String, String> map = new HashMap<>();
        if (!parameters.isEmpty()) {
            map.putAll(parameters);
        }
        if (isRedirect) {
            map.put("faces-redirect", "true");
        }

        encodeParams(map);

        return buildDestinationUrl(viewId, map);
    }

    /**
     * Picks '&' when viewId already has a query part, otherwise '?'. For example, "/a.xhtml?x=1"
     * with {y=2} gives "/a.xhtml?x=1&y=2". Null values join as empty, giving "y=". With an empty
     * map the view id comes back unchanged.
     */
    private static String buildDestinationUrl(String viewId, HashMap<String, String> map) {
        String result = viewId;
        if (!map.isEmpty()) {
            if (result.contains("?")) {
                result += "&";
            } else {
                result += "?";
            }

            result += Joiner.on("&").withKeyValueSeparator("=").useForNull("").join(map);
        }
        return result;
    }

    /**
     * Replaces each non-empty value in place with its UTF-8 form-encoded text, so "a b&c" becomes
     * "a+b%26c". Null and empty values are left alone. On an encoding failure the value stays raw
     * after a warning.
     */
    private static void encodeParams(Map<String, String> map) {
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (value != null && !value.isEmpty()) {
                try {
                    map.put(key, URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    LOGGER.log(Level.WARNING, "Can't encode parameter " + key + "->" + value, ex);
                }
            }
        }
    }

    /**
     * Undoes encodeParams on the same map, so "a+b%26c" becomes "a b&c". A malformed escape such
     * as a lone '%' makes URLDecoder throw IllegalArgumentException, which is not caught here.
     */
    private static void decodeParams(Map<String, String> map) {
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (value != null && !value.isEmpty()) {
                try {
                    map.put(key, URLDecoder.decode(value, "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    LOGGER.log(Level.WARNING, "Can't decode parameter " + key + "->" + value, ex);
                }
            }
        }
    }

    /**
     * Returns the part before the first '?', or the whole url when there is none. It returns null
     * for an empty url or when nothing precedes the '?', as in "?a=1".
     */
    @SuppressWarnings("all")
    public static String getUrlWithoutParameters(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        } else {
            int index = url.indexOf('?');
            if (index == -1) {
                return url;
            } else {
                String result = url.substring(0, index);
                if (StringUtils.isEmpty(result)) {
                    return null;
                } else {
                    return result;
                }
            }
        }
    }

    /**
     * Returns null when the url is empty or lacks the parameter. A parameter written without '='
     * gives "".
     */
    @SuppressWarnings("all")
    public static String getParamFromUrl(String url, String paramName) {
        Map<String, String> params = getParametersFromUrl(url);
        if (params != null && params.containsKey(paramName)) {
            return params.get(paramName);
        } else {
            return null;
        }
    }

    /**
     * Returns null for an empty url, and an empty map when there is no '?' or nothing follows it.
     * Each '&' piece is split at '=', and only the text up to a second '=' is kept, so "k=a=b"
     * gives "a". A lone "=" splits to no parts and is skipped. A repeated name keeps its last
     * value. Values are decoded only after the whole map is built.
     */
    @SuppressWarnings("all")
    public static Map<String, String> getParametersFromUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        } else {
            Map<String, String> result = new HashMap<>();
            int index = url.indexOf('?');
            if (index == -1) {
                return new HashMap<>();
            } else {
                String argsStr = url.substring(index + 1);
                if (StringUtils.isEmpty(argsStr)) {
                    return result;
                } else {
                    String[] args = argsStr.split("&");
                    for (String arg : args) {
                        String[] nameValue = arg.split("=");
                        if (nameValue.length < 1) {
                            continue;
                        }
                        String name = nameValue[0];
                        // a parameter without '=' gets an empty value
                        String value = nameValue.length > 1 ? nameValue[1] : "";
                        result.put(name, value);
                    }
                    decodeParams(result);
                    return result;
                }
            }
        }
    }

    /**
     * Returns the first path segment, keeping a leading '/': "/app/page" gives "/app" and
     * "app/page" gives "app". When no further '/' follows, the whole path is returned, so "/app"
     * stays "/app". path must be non-null.
     */
    public static String splitContextFromPath(String path) {
        String result = "/";
        int offset = 1;
        if (!path.startsWith("/")) {
            result = "";
            offset = 0;
        }
        int pos = path.indexOf('/', offset);
        if (pos > 0) {
            result += path.substring(offset, pos);
        }
        return pos > 0 ? result : path;
    }

    /**
     * Returns what follows the first segment, starting at its '/': "/app/page/x" gives "/page/x",
     * while "/app" or "app" give "". Paired with splitContextFromPath it splits a path in two.
     */
    public static String splitRelativePathFromPath(String path) {
        int offset = 1;
        if (!path.startsWith("/")) {
            offset = 0;
        }
        int pos = path.indexOf('/', offset);
        return pos > 0 ? path.substring(pos) : "";
    }
}
