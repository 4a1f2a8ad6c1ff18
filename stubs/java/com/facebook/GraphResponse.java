/* Stand-in for the Facebook SDK's GraphResponse (com.facebook, a sign-in service). */
package com.facebook;

public class GraphResponse {
}
