/* Stand-in for the Meizu push SDK: a status the push service reports (the app reads none of it). */
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
