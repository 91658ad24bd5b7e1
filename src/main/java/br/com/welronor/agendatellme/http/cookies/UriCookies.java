package br.com.welronor.agendatellme.http.cookies;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;

public class UriCookies {

    private URI uri;
    private ArrayList<HttpCookie> cookies;

    public UriCookies(URI uri) {
        this.uri = uri;
        cookies = new ArrayList<HttpCookie>();
    }

    public URI getUri() {
        return uri;
    }

    /**
     * Keeps at most one cookie per name: a cookie with an existing name replaces the old one and
     * moves to the end of the list.
     */
    public void addCookie(HttpCookie cookie) {

        if (cookie != null) {
            HttpCookie equivalentCookie = findEquivalentCookie(cookie);

            if (equivalentCookie != null) {
                removeCookie(equivalentCookie);
            }

            getCookies().add(cookie);
        }
    }

    /**
     * Compares names only, case-sensitively, ignoring domain and path.
     */
    private HttpCookie findEquivalentCookie(HttpCookie cookie) {

        HttpCookie result = null;
        for(int i = 0; i < getCookies().size(); i++) {

            HttpCookie currentCookie = getCookies().get(i);

            if (currentCookie.getName().equals(cookie.getName())) {
                result = currentCookie;
            }
        }

        return result;
    }

    public void removeCookie(HttpCookie cookie) {
        getCookies().remove(cookie);
    }

    /**
     * Returns the live list, so callers' changes alter this group directly.
     */
    public ArrayList<HttpCookie> getCookies() {
        return cookies;
    }

    /**
     * Expired cookies are gathered first and removed afterwards, because removing while iterating
     * would throw ConcurrentModificationException.
     */
    public void removeExpiredCookies() {

        ArrayList<HttpCookie> expiredCookies = new ArrayList<HttpCookie>();

        for(HttpCookie cookie : getCookies()) {
            if (cookie.hasExpired()) {
                expiredCookies.add(cookie);
            }
        }

        for (HttpCookie cookie : expiredCookies) {
            removeCookie(cookie);
        }
    }
}
