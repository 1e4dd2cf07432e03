/*
 * Declares an empty class with no fields or methods.
 */
package com.ralnozo.rideeasy.load;

public class ADState {
}
