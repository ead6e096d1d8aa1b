package jv.vecmath;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Static utilities on arrays of basic types: reallocation which keeps the old
 * entries up to the new length, and conversion to strings.
 */
public final class PuData {
	private PuData() {}

	/** Reallocate array to given length keeping old entries, new entries are 0. */
	public static int[] realloc(int[] data, int length) {
		return data == null ? new int[length] : Arrays.copyOf(data, length);
	}
	/** Reallocate array to given length keeping old entries, new entries are 0. */
	public static double[] realloc(double[] data, int length) {
		return data == null ? new double[length] : Arrays.copyOf(data, length);
	}
	/** Reallocate array to given length keeping old entries, new entries are false. */
	public static boolean[] realloc(boolean[] data, int length) {
		return data == null ? new boolean[length] : Arrays.copyOf(data, length);
	}
	/** Reallocate array to given length keeping old entries, new entries are null. */
	public static String[] realloc(String[] data, int length) {
		return data == null ? new String[length] : Arrays.copyOf(data, length);
	}
	/**
	 * Reallocate object array to given length keeping old entries, new entries are null.
	 * @param	type	component type of the new array, e.g. PvGeometry.class.
	 * @return	new array whose runtime type is an array of <code>type</code>.
	 */
	public static Object[] realloc(Class type, Object[] data, int length) {
		if (type == null)
			type = data != null ? data.getClass().getComponentType() : Object.class;
		Object[] res = (Object[])Array.newInstance(type, length);
		if (data != null)
			System.arraycopy(data, 0, res, 0, Math.min(data.length, length));
		return res;
	}
	/** Entries of the array separated by single blanks, e.g. "1.0 2.5 0.0". */
	public static String toString(double[] data) {
		return data == null ? "" : Arrays.stream(data).mapToObj(String::valueOf).collect(Collectors.joining(" "));
	}
	/** Entries of the array separated by single blanks, e.g. "0 1 2". */
	public static String toString(int[] data) {
		return data == null ? "" : Arrays.stream(data).mapToObj(String::valueOf).collect(Collectors.joining(" "));
	}
}
