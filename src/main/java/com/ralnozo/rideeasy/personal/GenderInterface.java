/*
 * Callback that receives the gender code chosen in GenderDialog: 1 male, 0 female.
 */
package com.ralnozo.rideeasy.personal;

public interface GenderInterface {
    void onClickFinished(int gender);
}
