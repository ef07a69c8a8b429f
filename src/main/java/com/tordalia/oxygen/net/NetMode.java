/*
 * Choice of HTTP method for a request: POST or GET.
 */
package com.tordalia.oxygen.net;

public enum NetMode {
	POST, GET
}
