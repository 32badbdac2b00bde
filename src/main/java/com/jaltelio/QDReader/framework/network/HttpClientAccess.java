/*
 * An empty package-private type whose only visible use is as the extra parameter of HttpClient's
 * package-private constructor.
 */
package com.jaltelio.QDReader.framework.network;

class HttpClientAccess
{
}
