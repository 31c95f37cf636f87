/*
 * Serializable class with no fields or methods, so instances carry no data.
 */
package com.dorrafen.psa.activity.log.model;

import java.io.Serializable;

public class LogFavorerObjectorModel implements Serializable {


}
