/*
 * Stand-in for umeng push's com.umeng.message.common.inter.ITagManager (an outside push service,
 * not served by a registry): the result type of tag calls.
 */
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
    }
}
