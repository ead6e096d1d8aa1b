package jv.number;

import jv.object.PsDebug;

/**
 * Program unit for string manipulation.
 * A set of string manipulation routines usefull for the JavaView interface.
 * The implementation contains methodes for handling strings which are not included
 * in the Java string class.
 */
public abstract class PuString {

/**
 * Find the index of identical first component of two strings.
 * 
 * @param s1 first string.
 * @param s2 second string.
 * @return index of first characters with different character values.
 */
public static int commonInitials(String s1, String s2) {
	int k;
	for (k = 0; k < s1.length() && k < s2.length(); k++) {
		if(s1.charAt(k) != s2.charAt(k)) {
			break;
		}
	}
	// This equals the length of the common prefix, which is the shorter length when one string
	// starts with the other.
	return k;
}
/**
 * Find the number of character occurences within the string.
 * This returns the number of occurences of the specified character in the string.
 * 
 * @param str string to analyze.
 * @param ch character which occurences to count.
 * @return number of occurences of character ch in string str. 
 */
public static int containsChars(String str, char ch) {
	int num = 0;
	for (int i = 0; i < str.length(); i++) {
		if(str.charAt(i) == ch) {
			num++;
		}
	}
	return num;
}
/**
 * Deep cloning of a 2D array of strings.
 * 
 * @param orig original 2D array to clone.
 * @return new identical cloned array.
 */
public static String[][] clone(String[][] orig) {
	String[][] clone = orig.clone();
	if (clone == null) {
		return null;
	}
	for (int i = 0; i<orig.length; i++) {
		// Each row becomes a new array, while the strings themselves are shared.
		clone[i] = orig[i].clone();
	}
	return clone;
}
/**
 * Convert a double value into exponential notation of the form x.yyyE+zz.
 * The string is ensured to have
 * one single nonzero digit before the point, followed by the given
 * number of decimals, filled up with zeros to the desired amount.
 * The exponent always has a sign and two digits.
 * 
 * @param value double value to convert.
 * @param decimals number of decimals of the mantissa.
 * @return output string of size decimals+7, or null if decimals is less than 1. 
 */
public static String doubleToString(double value, int decimals) {
	String str;
	char digit;

	if (decimals < 1) {
		return null;
	}
	str = Double.toString(value);
	int pos  = str.indexOf("E");
	int exp;
	if (pos==-1) {
		exp = 0;
	} else {
		exp = (Integer.valueOf(str.substring(pos+1))).intValue();
		str = str.substring(0, pos);
	}
	if (str.charAt(0) != '-') {
		// A blank takes the sign slot, so index 0 is always the sign and the digits always start
		// at index 1.
		str = " "+str;
	}
	pos = str.indexOf(".");
	str = str.substring(0, pos)+str.substring(pos+1);
	// Once the point is removed, pos-1 digits stood before it, so shifting the exponent by pos-2
	// leaves one digit before the point: " 123.45" gives pos 4, then " 12345" with exponent 2.
	exp = exp + (pos-2);
	// cancel zeros before first digit //
	boolean zerofound = true;
	while (zerofound && str.length()>2) {
		digit = str.charAt(1);
		if(digit == '0') {
			zerofound = true; 
			str = str.substring(0,1)+str.substring(2);
			// Each dropped leading zero moves the point one place right: " 000123" from 0.00123
			// becomes " 123" with exponent -3.
			--exp;
		} else {
			zerofound = false;
		}
	} 
	// Only a zero value leaves a zero digit here, and zero is written with exponent 0.
	if (str.charAt(1) == '0') {
		exp = 0;
	}
	while (str.length()<decimals+2) {
		str += "0";
	}
	// cancel zeros after last digit //
	while ( (str.length()>decimals+2) && (str.charAt(str.length()-1)=='0') ) {
		str = str.substring(0, str.length()-1);
	}
	if (str.length()>decimals+2) {
		// round last digit //
		str = str.substring(0, decimals+2)+"."+str.substring(decimals+2);
		// Double.valueOf ignores the leading blank. Math.round rounds halves upward, so a negative
		// mantissa ending in 5 rounds toward zero in magnitude.
		str = Long.toString( Math.round(Double.valueOf(str).doubleValue()) );
		if (str.charAt(0)!='-') {
			str = " "+str;
		}
	}
	// Rounding carried into a new digit, as 9.9996 with 3 decimals gives " 10000", so the last
	// digit is dropped and the exponent raised.
	if (str.length()>decimals+2) {
		str = str.substring(0, decimals+2);
		++exp;
	}
	// Exponents beyond two digits are clamped to the largest mantissa with the same sign, or to
	// zero for tiny values.
	if (exp>=100) {
		exp=99; str=str.substring(0,1);
		while (str.length()<decimals+2) {
			str = str+"9";
		}
	}
	if (exp<=-100) {
		exp=0; str=" ";
		while (str.length()<decimals+2) {
			str = str+"0";
		}
	}
	str = str.substring(0,2)+"."+str.substring(2)+"E"+Integer.toString(exp);
	if (exp<0) {
		exp *= -1;
	} else {
		// The exponent starts at index decimals+4. Integer.toString already supplies '-' for
		// negative exponents, so only non-negative ones get '+'.
		str = str.substring(0,decimals+4)+"+"+str.substring(decimals+4);
	}
	if (exp<10) {
		// Pads the exponent to two digits after its sign, giving a total length of decimals+7.
		str = str.substring(0,decimals+5)+"0"+str.substring(decimals+5);
	}
	return str;
}
/**
 * Convert a double to string with given number of total digits.
 * The string is ensured to have a fixed number of characters, by filling it
 * with leading whitespace to the length width.
 * 
 * @param value value to convert.
 * @param decimals number of decimals of double value, should be at least 1.
 * @param width number of digits of output string, should be at least 4.
 * @return formated converted string, or null in case of error.
 */
static public String doubleToString(double value, int decimals, int width) {
	// returns a double as a string with a given number of decimals //
	// and using no more than a given number of total digits //
	if ( (decimals<1) || (width-decimals<3) ) {
		return null;
	}
	// round variable //
	long  number = Math.round(value*Math.pow(10.0,(decimals)));
	long  i;
	boolean sign = false;
    String string;

	if(number<0) {
		sign = true; number *= -1;
	}
	// The width keeps one slot for the point and one for the sign, so at most width-2 digits
	// remain.
	if(number>=Math.pow(10.0,(width-2))) {
		number = (long)Math.pow(10.0,(width-2))-1;
	}
	// convert to string //
	string = Long.toString(number);
	// Leading zeros keep at least one digit before the point: 0.05 with 2 decimals gives "5", then
	// "005", then "0.05".
	for (i = string.length(); i<decimals+1; i++) {
		string = "0"+string;
	}
	if(sign) {
		string = "-"+string;
	}
	for (i = string.length(); i<width-1; i++) {
		string = " "+string;
	}
	// fill in decimal point //
	string = string.substring(0, width-decimals-1)+
		     "."+
			 string.substring(width-decimals-1);

	return string;
}


/**
 * Find the index of a string from a collection of string without considering the
 * case. The method returns the index of the found string in the array, or -1, if
 * the string was not able to be found.
 * 
 * @param strarr array of strings to compare with.
 * @param str string to find. 
 * @return index of found string or -1, if not found. 
 */
public static int indexOfStringIgnoreCase(String[] strarr, String str) {
	for (int i=0; i<strarr.length; i++) {
		if(str.equalsIgnoreCase(strarr[i])) {
			return i;
		}
	}
	return -1;
}

/**
 * Cut the character set defined by charset from the string. The method returns the
 * number of successive characters in the string found in the given character set.
 * 
 * @param str string to search.
 * @param charset character set to search.
 * @param begin starting point in string.
 * @return number of found characters, starting from given begin.
 */
public static int fromCharSet(String str, String charset, int begin) {
	int i;

	for(i = begin; i<str.length(); i++) {
		if(charset.indexOf(str.charAt(i))==-1) {
			break;
		}
	}
	return i-begin;
}

/**
 * Find the index of a string within an array of strings.
 * 
 * @param strarr array of strings to compare with.
 * @param str string to find.
 * @return index of found string or -1, if not found.
 */
public static int indexOfString(String[] strarr, String str) {
	int i;

	for (i=0; i<strarr.length; i++) {
		if(str.equals(strarr[i])) {
			return i;
		}
	}
	return -1;
}

/**
 * Cut the included string at given bracketing characters.
 * 
 * @param str string to analyze.
 * @param leftb left bracketing character.
 * @param rightb right bracketing character.
 * @return the included bracketed string.
 */
public static String bracketedString(String str, char leftb, char rightb) {
	int  lindex;
	int  rindex;
	String tstring;

	if (str == null) {
		return null;
	}
	lindex = str.indexOf(leftb);
	// The first left and the last right bracket are used, so nested brackets stay in the result:
	// "f(a(b))" gives "a(b)".
	rindex = str.lastIndexOf(rightb);
	// A string with no brackets at all yields null without a warning.
	if ((lindex == -1) && (rindex == -1)) {
		return null;
	}
	if (((lindex == -1) && (rindex != -1)) ||
		((lindex != -1) && (rindex == -1))) {
		PsDebug.warning("missing delimiter in string.");
		return null;
	}
	if (lindex >= rindex) {
		PsDebug.warning("missing delimiter in string.");
		return null;
	}
	if ((lindex == rindex-1)) {
		return "";
	} else {
		tstring = str.substring(lindex+1, rindex);
		return tstring;
	}
}
/**
 * Convert the integer value into a string of specified length.
 * 
 * @param value value to convert.
 * @param width length of the string. 
 * @return converted string.
 */
static public String intToString(int value, int width) {
	int    i;
	boolean sign = false;
    String string;

	if(value<0) {
		sign = true;
		value *= -1;
	}
	// One slot is always reserved for a sign, even for positive values, so intToString(123, 3)
	// warns and gives " 99".
	if(value>=Math.pow(10.0,(width-1))) {
		PsDebug.warning("string width too small.");
		value = (int)Math.pow(10.0,(width-1))-1;
	}
	// convert to string //
	string = Long.toString(value);
	if(sign) {
		string = "-"+string;
	}
	for (i = string.length(); i<width; i++) {
		string = " "+string;
	}
	return string;
}


/**
 * Convert the string into a token, separated by delim. Create a list of strings 
 * containing the initial string splitted by the given character.
 * Note that multiple spaces in a string will assumed to be a single one if the
 * space is used as delimiter. 
 * 
 * @param str string to split.
 * @param delim delimiter used to split the token.
 * @return list of splitted strings. 
 */
static public String[] splitString(String str, char delim) {
	int i, st, en, prev;
	boolean multi = false;

	if (str == null) {
		return null;
	}
	if (delim == ' ') {
		multi = true;
	}
	// Trailing delimiters are stripped first, so the result never ends with an empty token. An
	// empty or all-delimiter string yields one empty string.
	while(	(en = str.length()) > 0 && str.lastIndexOf(delim) == en-1) {
		str = str.substring(0, en-1);
	}

	// This first pass sizes the array: one token more than the delimiters, where a space at the
	// start or right after another space is not counted.
	for(	en = 1, st = -1, prev = -1;
			(st = str.indexOf(delim, prev+1)) != -1;
			prev = st, en++) {
		if(multi) {
			// directly following delimiters count as one //
			if(st == prev+1) {
				en--;
			}
		}
	}
	String[] list = new String[en];
	for(	i = 0, st = -1, en = -1;
			i < list.length;
			i++) {
		 if((en = str.indexOf(delim, st+1)) == -1) {
			 list[list.length-1] = str.substring(st+1);
			 break;
		 } else {
		 	// Repeated spaces are skipped without using a slot, so "a  b c " split at ' ' gives
		 	// {"a","b","c"}, while "a,,b" split at ',' keeps the empty token.
		 	if(multi) {
				if(en == st+1) {
					st = en;
					--i;
					continue;
				}
			}
			list[i] = str.substring(st+1, en);
			st = en;
		}
	}
	return list;
}


/**
 * Sort strings into ascending order.
 * 
 * @param str array of string to sort.
 */
public static void sort(String[] str) {
	int    i, j;
	String tmp;
    
	if (str==null) {
		return;
	}
	for (i=0; i<str.length-1; i++) {
		for (j=i+1; j<str.length; j++) {
			// This exchange sort works in place, is quadratic in the array length and uses
			// case-sensitive String.compareTo.
			if ((str[i].compareTo(str[j]))>0) {  
				tmp   = str[i];
				str[i] = str[j];
				str[j] = tmp;
  		  	}
		}
	}
	return;
}
/**
 * Sort a copy of the names into ascending order.
 * The keys are only checked to have the same size as the names.
 * 
 * @param names array of names to sort.
 * @param keys array of the same size as names.
 * @return sorted string array.
 */
static public String[] sort(String[] names, int[] keys) {
	int    i, j;
	String crt;

	if (names==null || keys==null) {
		PsDebug.warning("missing argument.");
		return null;
	}
	if (names.length != keys.length) {
		PsDebug.warning("argument arrays have different size.");
		return null;
	}
	String[] sorted = new String[names.length];
	for (i=0; i<sorted.length; i++) {
		sorted[i] = names[i];
	}
	// sort //
	for (i=0; i<sorted.length-1; i++) {
		for (j=i+1; j<sorted.length; j++) {
		  	if ((sorted[i].compareTo(sorted[j]))>0) {  
                crt       = sorted[i];
                sorted[i] = sorted[j];
                sorted[j] = crt;
        	}
    	}
	}
	return sorted;
}
/**
 * Count the successive characters of the string which are not contained in
 * the given set of characters.
 * 
 * @param str string to analyze.
 * @param chars characters which end the scan.
 * @param start starting position to search for.
 * @return number of characters found, starting from specified position.
 */
public static int notFromCharSet(String str, String chars, int start) {
	// scan for a non occurring set of characters //
	int i;

	for (i = start; i<str.length(); i++) {
		if(chars.indexOf(str.charAt(i)) != -1) {
			break;
		}
	}
	return i-start;
}
/**
 * Merge several string to long string, separated by seperator.
 * 
 * @param strarr array of strings to merge.
 * @param seperator character to seperate strings.
 * @return merged string from array.
 */
public static String mergeStrings(String[] strarr, char seperator) {
	int i;
	String newstr;

	// A null first element gives an empty result even if later elements are set.
	if (strarr==null || strarr.length==0 || strarr[0]==null) {
		return "";
	}
	newstr = new String(strarr[0]);
	for (i = 1; i<strarr.length; i++) {
		if (strarr[i] != null) {
			newstr = newstr+seperator+strarr[i];
		} else {
			// A null element after the first still adds its separator, so {"a", null, "b"} merged
			// with ',' gives "a,,b".
			newstr = newstr+seperator;
		}
	}
	return newstr;
}
/**
 * Match the string with search pattern.
 * This test whether the string matches a given search pattern. A pattern can include
 * single character '?', undefinded character '*', and option separation '|'.
 * 
 * @param str string to match.
 * @param pattern search pattern.
 * @return a boolean value, true if the test was positive. 
 */
public static boolean matchPattern(String str, String pattern) {
	// match a string, pattern can include ?, * and | //
	int  curpat  = 0;

	while (true) {
		// each option is matched from the beginning of the string //
		int  curstr  = 0;
		while (true) {
			boolean endOfStr = (curstr<str.length()) ? false : true;
			boolean endOfPattern = (curpat<pattern.length() && pattern.charAt(curpat)!='|') ? false : true;
			// A match needs the string and the current option to run out together. Characters are
			// compared case-sensitively.
			if (endOfStr && endOfPattern) {
				return true;
			}
			if (endOfStr || endOfPattern) {
				break;
			}
			if (pattern.charAt(curpat) != '?') {
				if (pattern.charAt(curpat)=='*') {
					curpat++;
					int endpat = pattern.indexOf('|', curpat);
					if (endpat == -1) {
						endpat = pattern.length();
					}
					// Tries the rest of the string, from the empty suffix up to all of it, against
					// the pattern up to the next '|', so '*' matches any run of characters,
					// including none.
					for (int i=str.length(); i>=curstr; i--) {
						if (matchPattern(str.substring(i), pattern.substring(curpat, endpat))) {
							return true;
						}
					}
					break;
				}
				if (pattern.charAt(curpat) != str.charAt(curstr)) {
					break;
				}
			}
			curpat++;
			curstr++;
		}
		// On a mismatch, skip past the next '|' and retry from the start of the string. With no
		// option left the match fails. "data.obj" matches "*.jvx|*.obj" only by the second option.
		curpat = pattern.indexOf('|',curpat);
		if (curpat == -1) {
			return false;
		}
		++curpat;
	}
}
}
