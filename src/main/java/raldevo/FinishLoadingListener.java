/*
 * Callback invoked when a loading phase has completed.
 */
package raldevo;

public interface FinishLoadingListener {

  public void finishedLoading();
  
}
