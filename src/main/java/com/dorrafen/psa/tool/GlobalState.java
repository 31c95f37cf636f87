/*
 * Holds one shared, mutable static string, starting as "0".
 */
package com.dorrafen.psa.tool;

public class GlobalState {

    public static String value = "0";//特殊参数

}
