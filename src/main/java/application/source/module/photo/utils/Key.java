/*
 * Defines three constant string keys, two for paths and one for an index.
 */
package application.source.module.photo.utils;

public class Key {
	public final static String PATH_STRING = "paths_string";
	public final static String PATH_ARRAY = "paths_array";
	public final static String INDEX = "index";
}
