/*
 * Holds a success flag and response text, defaulting to failure.
 */
package com.soldalor.pss_common_library;

public class GetResponse
{
    public boolean Success = false;
    public String Response = "";
}
