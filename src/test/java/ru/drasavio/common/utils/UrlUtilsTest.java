/*
 * Tests UrlUtils on several jobs: building a redirect URL by appending parameters to a path that
 * may already carry a query, cutting off the path, parsing query strings into maps, and splitting
 * a path into its context and relative part.
 */
package ru.drasavio.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class UrlUtilsTest {

    @Test
    public void buildsDestinationUrlWithEncodedValues() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("b", "x&y");
        String url = UrlUtils.getDestinationURL("page.xhtml?a=1", parameters, true);
        // The parameter is joined with & because the path already has a query. Its value is
        // encoded so the inner & survives, as the parse below shows, and faces-redirect=true is
        // added to the URL without touching the caller's map.
        assertTrue(url, url.startsWith("page.xhtml?a=1&"));
        assertEquals(Collections.singletonMap("b", "x&y"), parameters);
        Map<String, String> parsed = UrlUtils.getParametersFromUrl(url);
        assertEquals("x&y", parsed.get("b"));
        assertEquals("true", parsed.get("faces-redirect"));
        // With no parameters and the redirect flag false, the path comes back unchanged, with no ?
        // appended.
        assertEquals("page.xhtml", UrlUtils.getDestinationURL("page.xhtml", new HashMap<String, String>(), false));
    }

    @Test
    public void parsesUrl() {
        assertEquals("p", UrlUtils.getUrlWithoutParameters("p?a=1"));
        assertEquals("p", UrlUtils.getUrlWithoutParameters("p"));
        // Empty text, or a query with nothing before the ?, gives null.
        assertNull(UrlUtils.getUrlWithoutParameters("?a=1"));
        assertNull(UrlUtils.getUrlWithoutParameters(""));

        Map<String, String> expected = new HashMap<>();
        expected.put("a", "b c");
        expected.put("d", "");
        expected.put("e", "f");
        // Values are URL-decoded, and a key with no = maps to an empty value. Text after a second
        // = is dropped (e=f=g gives f), and a pair with an empty key is left out.
        assertEquals(expected, UrlUtils.getParametersFromUrl("p?a=b%20c&d&e=f=g&="));
        assertTrue(UrlUtils.getParametersFromUrl("p").isEmpty());
        // A path with no query gives an empty map, but null input gives null.
        assertNull(UrlUtils.getParametersFromUrl(null));
        // + decodes to a space as in form encoding, and an absent key gives null.
        assertEquals("b c", UrlUtils.getParamFromUrl("p?a=b+c", "a"));
        assertNull(UrlUtils.getParamFromUrl("p?a=b", "x"));
    }

    @Test
    public void splitsPath() {
        // The context is the first segment, with a leading slash only if the path had one. The
        // relative path is the rest from its slash on, or empty when nothing follows.
        assertEquals("/ctx", UrlUtils.splitContextFromPath("/ctx/page"));
        assertEquals("ctx", UrlUtils.splitContextFromPath("ctx/page"));
        assertEquals("/ctx", UrlUtils.splitContextFromPath("/ctx"));
        assertEquals("/page/x", UrlUtils.splitRelativePathFromPath("/ctx/page/x"));
        assertEquals("", UrlUtils.splitRelativePathFromPath("/ctx"));
    }
}
