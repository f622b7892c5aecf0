/*
 * Declares an empty Brand domain type with no fields or methods.
 */
package com.obdevik.jiequanr.core.brandmng.domain;

public class Brand {

}
