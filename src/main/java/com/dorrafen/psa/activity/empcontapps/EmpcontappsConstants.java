/*
 * Holds the server paths for the application list and detail requests.
 */
package com.dorrafen.psa.activity.empcontapps;

public class EmpcontappsConstants {
    public static String listPath = "/app/tdl/empcontapps";
    public static String detailPath = "/app/tdl/empcontdocdetail";
}
