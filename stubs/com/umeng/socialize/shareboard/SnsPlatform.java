/*
 * Stand-in for umeng share's com.umeng.socialize.shareboard.SnsPlatform (an outside service, not
 * served by a registry): the share board's entry for a platform.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
