/*
 * Static string fields that other classes set and read; tests check guser, ghrooz and bname.
 */
package com.example.melkeirani;

public class Global {
	public static String guser, gpass, gimei, cont, gcode, ghrooz, bname;
}
