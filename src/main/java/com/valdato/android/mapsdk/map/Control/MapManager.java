/*
 * Declares no fields, constructors or methods; only the implicit default constructor exists.
 */
package com.valdato.android.mapsdk.map.Control;

public class MapManager {
}
