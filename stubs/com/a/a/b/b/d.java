// Stand-in for the outside HTTP library (com.a.a): the request methods.
package com.a.a.b.b;

public enum d {
	POST
}
