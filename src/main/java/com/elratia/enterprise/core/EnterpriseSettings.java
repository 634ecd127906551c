/*
 * Holds two directory-name string constants shared as plain literals.
 */
package com.elratia.enterprise.core;

public class EnterpriseSettings
{
  public static final String HS_DIRECTORY = "Skybot";
  public static final String PRODUCT_DIRECTORY = "Enterprise";
}
