/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalnelix.phone.shouhang;

public class test {

}
