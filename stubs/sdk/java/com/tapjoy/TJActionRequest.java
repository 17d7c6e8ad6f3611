// Stand-in for the Tapjoy SDK (not the real SDK): purchase/reward request of a placement (never made here).
package com.tapjoy;

public interface TJActionRequest {
}
