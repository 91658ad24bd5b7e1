package br.com.welronor.agendatellme.http.cookies;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Groups cookies by URI host: each UriCookies entry holds the cookies of one host, and a null URI
 * forms its own group.
 */
public class UriCookieStore {

    private ArrayList<UriCookies> store;

    public UriCookieStore() {
        store = new ArrayList<UriCookies>();
    }

    /**
     * A null cookie is ignored; otherwise the cookie joins the group whose host matches, creating
     * the group on first use.
     */
    public void add(URI uri, HttpCookie cookie) {

        if (cookie == null) {
            return;
        }

        if (!existUri(uri)) {
            createCookiesUri(uri, cookie);
            return;
        }

        updateCookiesUri(uri, cookie);
    }

    /**
     * Never returns null: for an unknown host the list comes from a fresh, unstored group, so it
     * is empty and adding to it changes nothing in the store.
     */
    public ArrayList<HttpCookie> getUriCookies(URI uri) {
        return findUriCookies(uri).getCookies();
    }

    /**
     * Matches by host only, so URIs differing in scheme, port or path share one group; if several
     * entries match, the last one wins.
     */
    private UriCookies findUriCookies(URI uri) {

        Iterator<UriCookies> iterator = store.iterator();
        UriCookies result = new UriCookies(uri);

        while (iterator.hasNext()) {

            UriCookies current = iterator.next();

            if (uri != null) {
                if (current.getUri() != null && current.getUri().getHost().equals(uri.getHost())) {
                    result = current;
                }
            } else {
                if (current.getUri() == null) {
                    result = current;
                }
            }
        }
        return result;
    }

    public ArrayList<HttpCookie> getCookies() {

        ArrayList<HttpCookie> cookies = new ArrayList<HttpCookie>();
        for (UriCookies uriCookies : store) {
            cookies.addAll(uriCookies.getCookies());
        }

        return cookies;
    }

    public ArrayList<URI> getUris() {

        ArrayList<URI> uris = new ArrayList<URI>();
        for (UriCookies uriCookies : store) {
            uris.add(uriCookies.getUri());
        }

        return uris;
    }

    /**
     * Returns true when a group for the URI's host exists, even if the cookie was not in it.
     */
    public boolean remove(URI uri, HttpCookie cookie) {

        boolean result = false;
        int indexUri = 0;
        for (UriCookies uriCookies : store) {
            if (urisAreEquals(uri, uriCookies.getUri())) {
                indexUri = store.indexOf(uriCookies);
                result = true;
            }
        }
        if (result) {
            store.get(indexUri).removeCookie(cookie);
        }

        return result;
    }

    /**
     * Two null URIs are equal, and a null URI equals no other; a URI with no host throws as uriB.
     */
    private boolean urisAreEquals(URI uriA, URI uriB) {
        return (uriA == null && uriB == null) ||
                (uriA != null && uriB != null && uriB.getHost().equals(uriA.getHost()));
    }

    /**
     * Replaces the list rather than clearing it, so lists returned earlier by getUris or
     * getCookies stay as they were.
     */
    public void clear() {
        this.store = new ArrayList<UriCookies>();
    }

    public void clearExpiredCookies() {
        for (UriCookies uriCookies : store) {
            uriCookies.removeExpiredCookies();
        }
    }

    /**
     * True only when no groups exist; a group emptied by removals or expiry still counts.
     */
    public boolean isEmpty() {
        return this.store.isEmpty();
    }

    private boolean existUri(URI uri) {

        for (UriCookies uriCookies : store) {
            if (urisAreEquals(uri, uriCookies.getUri())) {
                return true;
            }
        }

        return false;
    }

    private void createCookiesUri(URI uri, HttpCookie cookie) {
        UriCookies uriCookies = new UriCookies(uri);
        uriCookies.addCookie(cookie);
        store.add(uriCookies);
    }

    private void updateCookiesUri(URI uri, HttpCookie cookie) {
        for (UriCookies uriCookies : store) {
            if (urisAreEquals(uri, uriCookies.getUri())) {
                int index = store.indexOf(uriCookies);
                store.get(index).addCookie(cookie);
            }
        }
    }

}
