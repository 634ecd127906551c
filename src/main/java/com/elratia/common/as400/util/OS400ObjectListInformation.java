package com.elratia.common.as400.util;

/**
 * The list information header of an open object list (QGYOLOBJ); the same header as every other
 * open list API returns.
 */
public class OS400ObjectListInformation extends ListInformation {
}
