/*
 * Plain stand-in of the speech SDK's sample rates (com.iflytek.*, a vendor SDK that no registry
 * serves), under the obfuscated name the yellow pages call; only the rate the code asks for.
 */
package com.iflytek.d;

public enum c {
	rate16k
}
