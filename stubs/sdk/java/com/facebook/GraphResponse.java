// Stand-in for the Facebook SDK (not the real SDK): the response of a stand-in Graph request.
package com.facebook;

public class GraphResponse {
}
