/*
 * Declares three no-argument callbacks: onCui, onSend and onGoMy.
 */
package com.sylator.android.paopao.view;

public interface IPaoButtomEvent {
  
  public void onCui();
  
  public void onSend();
  
  public void onGoMy();
  

}
