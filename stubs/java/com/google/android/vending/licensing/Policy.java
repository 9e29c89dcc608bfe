/*
 * Stand-in for the store licensing library's policy (the library is not served here): the reason
 * codes the checker reports.
 */
package com.google.android.vending.licensing;

public interface Policy {
    int LICENSED = 256;
    int NOT_LICENSED = 561;
    int RETRY = 291;
}
