/*
 * Receives a SIM slot index when that slot becomes ready or absent.
 */
package com.transsion.scanningrecharger.module;

public abstract interface SimAddAndRemoveWatcher$CallBack
{
  public abstract void simAdd(int index);
  
  public abstract void simRemove(int index);
}
