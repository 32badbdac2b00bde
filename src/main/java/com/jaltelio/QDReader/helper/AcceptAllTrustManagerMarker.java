/*
 * An empty, package-private, final class with no fields or methods.
 */
package com.jaltelio.QDReader.helper;

final class AcceptAllTrustManagerMarker {

}
