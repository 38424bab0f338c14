/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package com.tallerel.launcherwithcamera.util;

public final class RateAppHelper {

}
