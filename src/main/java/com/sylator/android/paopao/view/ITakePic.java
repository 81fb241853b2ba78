/*
 * Declares takePic, which takes an alum string and returns a string.
 */
package com.sylator.android.paopao.view;

public interface ITakePic {
  
  public String takePic(String alum);

}
