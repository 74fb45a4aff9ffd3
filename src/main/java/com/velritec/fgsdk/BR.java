/*
 * Integer ids for the bindable properties: _all is 0 and order is 1; DataBinderMapperImpl maps
 * these same numbers back to their names.
 */
package com.velritec.fgsdk;

public class BR {
  public static final int _all = 0;

  public static final int order = 1;
}
