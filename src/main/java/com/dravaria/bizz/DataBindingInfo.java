/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.dravaria.bizz;

public class DataBindingInfo {
}
