/*
 * An empty class that declares no fields or methods.
 */
package com.cyvonix.quickmoneyrecorder.Units;

public class UtilParseCom {
}
