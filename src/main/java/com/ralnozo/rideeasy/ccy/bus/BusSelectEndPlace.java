/*
 * Declares the BusSelectEndPlace class, which has no fields, constructors or methods.
 */
package com.ralnozo.rideeasy.ccy.bus;

public class BusSelectEndPlace{
}
