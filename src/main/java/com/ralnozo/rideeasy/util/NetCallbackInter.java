/*
 * Receives response text from the async network tasks, with setResult used by the GET tasks and
 * setRequestResult by the GET/POST task.
 */
package com.ralnozo.rideeasy.util;

public interface NetCallbackInter {
    public void setResult(String result);

    public void setRequestResult(String result);
}
