// Stand-in for the Facebook SDK: method of a GraphRequest.
package com.facebook;

public enum HttpMethod {
	/**
	 * No DELETE, which the SDK's enum also has.
	 */
	GET, POST
}
