/*
 * Holds four mutable fields; the strings start empty and status starts at -1.
 */
package com.norratro.purchase;

final class PurchaseParams
{
  String id = "";
  String name = "";
  int status = -1;
  String value = "";
  
}
