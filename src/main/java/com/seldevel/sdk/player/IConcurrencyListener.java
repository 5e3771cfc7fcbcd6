/*
 * Single-method callback interface whose OnGotConcurrency takes no arguments and returns nothing.
 */
package com.seldevel.sdk.player;

@SuppressWarnings("UnusedDeclaration")
public interface IConcurrencyListener {

  public void OnGotConcurrency();

}
