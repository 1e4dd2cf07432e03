/* Stand-in for Huawei HMS: the answer to a push token request; the token itself arrives by the HMS broadcast, which no device here sends. */
package com.huawei.hms.support.api.push;

public class TokenResult {
}
