/*
 * Holds LIST_URL, a constant relative path with no host part.
 */
package com.dorrafen.psa.activity.biddocapps;

public class BiddocappsApi {
    public static final String LIST_URL = "/app/tdl/biddocapps";
}
