package com.pelnelio.java.utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link String} template mechanism that supports conditional statements.
 * <p>
 * Pattern format:
 * <code>
 * ${outer_expr${nested_expr}}
 * </code>
 * <p>
 * Both outer_expr and nested_expr can be expressions against the tokens map itself. Supported
 * two main types of expressions:
 * <ol>
 * <li>Basic token substitution: <code>${qualifier}</code>
 * <li>Conditional expressions: <code>${condition?$trueValue:$falseValue}</code>
 * </ol>
 * <p>
 * <b>Note:</b> Conditions are either boolean tokens or string comparisons of the form
 * <code>token==value</code> / <code>token!=value</code>.
 * <p>
 * Usage example:
 * <code>
 * Map<String,String> tokenMap = new HashMap<String,String>();
 * tokenMap.put("token1", "abc");
 * </code>
 * <p>
 * template example 1: <code>"${token1}"</code> => abc
 * <br>
 * template example 2: <code>"${multitoken} template"</code> => "${multitoken} template"
 * <br>
 * template example 3: <code>"${token1==abc?xx : yy } template"</code> => "xx template"
 * <br>
 */
public class StringTemplate {

	/**
	 * Returns a list of expressions by detecting 'tags' in a generic
	 * string, specifically:
	 * <blockquote><code>startPattern(.*)endPattern</code></blockquote>
	 */
	public static List<String> extractArguments(final String command, final String startPattern, final String endPattern) throws ParseException {
		List<String> arguments = new ArrayList<String>();
		int i = 0;
		while (true) {
			// Nested tags are not matched: the first endPattern after a start closes the key.
			int nextStart = command.indexOf(startPattern, i);
			if (nextStart < 0) {
				break;
			}
			int nextEnd = command.indexOf(endPattern, nextStart + startPattern.length());
			if (nextEnd < 0) {
				// The error offset is where the unclosed startPattern begins.
				throw new ParseException("Missing '" + endPattern + "'", nextStart);
			}
			String key = command.substring(nextStart + startPattern.length(), nextEnd);
			i = nextEnd + endPattern.length();
			// For a conditional, only the condition's token name is collected. "x==abc?a:b" gives
			// "x" and "flag?a:b" gives "flag".
			if (key.contains("?") && key.contains(":")) {
				// handle conditional expression
				int idx = key.indexOf("?");
				String arg = key.substring(0, idx).trim();
				if (arg.contains("=")) {
					String[] argParts;
					if (arg.contains("==")) {
						argParts = arg.split("==");
					} else {
						argParts = arg.split("!=");
					}
					if (argParts.length > 0)
						arg = argParts[0];
				}
				arguments.add(arg);
			} else {
				// not a conditional - simple argument
				arguments.add(key);
			}
		}

		return arguments;
	}

	/**
	 * Replaces basic types ${(qualifier}) with the values provided in the tokens map.
	 * Substitutions that cannot be matched against the tokens map are ignored and the original
	 * expression is returned.
	 * <p>
	 * Example:
	 * <br>
	 * "abcd ${x.y}" => "abcd tokenmap.get(x,y)"
	 * <p>
	 * 
	 * @param pattern
	 *            a pattern containing "${}" expressions
	 * @param tokenMap
	 *            the map of qualifiers to values
	 * @return the resulting pattern with substitutions made
	 */
	public static String replaceTokensSimple(final String pattern, final Map<String, ? extends Object> tokenMap, final String startPattern, final String endPattern) {
		if (pattern == null) {
			return null;
		}

		String returnValue = pattern;
		String value;
		// Matching is plain text, not regex, and exact: "${ x }" is not replaced for key "x". A
		// value holding another tag may be replaced in a later round, depending on map iteration
		// order.
		for (String key : tokenMap.keySet()) {
			value = TextUtils.print(tokenMap.get(key));
			returnValue = returnValue.replace(startPattern + key + endPattern, value);
		}

		return returnValue;
	}

	/**
	 * Replaces 'duplets' (conditional expression-qualifier) of the pattern ${exp:q}
	 * with the values provided in the tokens map. Replacements that cannot be matched against the
	 * tokens map are ignored and the original pair is returned.
	 * <p>
	 * Example:
	 * <br>
	 * "abcd ${x.y ? r_true : r_false}" => "abcd tokenmap.get(x,y) == true ? tokenmap.get(r_true) : tokenmap.get(r_false);
	 * 
	 * @param pattern
	 *            a pattern containing "${...}" expressions
	 * @param tokenMap
	 *            the map of qualifiers to values
	 * @return the resulting pattern with substitutions made
	 */
	public static String replaceTokenExpressions(final String pattern, final Map<String, ? extends Object> tokenMap, final String startPattern, final String endPattern) {
		if (pattern == null) {
			return null;
		}

		StringBuilder output = new StringBuilder();
		int currentIndex = 0;

		int keyStart, keyEnd;
		while ((keyStart = pattern.indexOf(startPattern, currentIndex)) != -1) {
			// An unclosed startPattern ends the loop, and the rest of the pattern is copied
			// unchanged.
			keyEnd = pattern.indexOf(endPattern, keyStart + startPattern.length());
			if (keyEnd == -1) {
				break;
			}
			output.append(pattern.substring(currentIndex, keyStart));

			// The key is trimmed, so "${ x }" resolves as "x". An unknown key is written back in
			// its trimmed form "${x}".
			String key = pattern.substring(keyStart + startPattern.length(), keyEnd).trim();

			String value;
			// Only the first '?' and first ':' count and must come in that order. "a:b?c" is
			// treated as a plain key, and the true value cannot contain ':'.
			if (key.contains("?") && key.contains(":") && key.indexOf(":") > key.indexOf("?")) {
				// process keys defined as ${qualifier ? $trueValue : $falseValue}
				int questionIndex = key.indexOf("?");
				int colonIndex = key.indexOf(":");

				String actualKey = key.substring(0, questionIndex).trim();
				// "${ok ? yes : no}" gives actualKey "ok", trueValue "yes", falseValue "no".
				String trueValue = key.substring(questionIndex + 1, colonIndex).trim();
				String falseValue = key.substring(colonIndex + 1).trim();
				if (actualKey.contains("=")) {
					String[] akParts;
					boolean shouldEqual = true;
					if (actualKey.contains("==")) {
						akParts = actualKey.split("==");
					} else {
						akParts = actualKey.split("!=");
						shouldEqual = false;
					}
					// "a==b==c" gives three parts and "a==" gives one, since split drops trailing
					// empties. Both choose falseValue.
					if (akParts.length == 2) {
						Object val = tokenMap.get(akParts[0].trim());
						// The comparison is string-only: a missing token or a non-String value
						// such as Boolean chooses falseValue.
						if (val instanceof String) {
							if (((String) val).compareTo(akParts[1].trim()) == 0) {
								// The chosen text is emitted literally here. Unlike the boolean
								// branch below, it is not looked up in tokenMap.
								value = shouldEqual ? trueValue : falseValue;
							} else {
								value = shouldEqual ? falseValue : trueValue;
							}
						} else {
							value = falseValue;
						}
					} else {
						value = falseValue;
					}
				} else if (tokenMap.get(actualKey) == Boolean.TRUE) {
					value = trueValue;
					// Chosen text that is itself a key is replaced by that key's value: with a ->
					// "x", "${ok ? a : b}" gives "x".
					if (tokenMap.containsKey(value)) {
						value = tokenMap.get(value).toString();
					}
				} else {
					value = falseValue;
					if (tokenMap.containsKey(value)) {
						value = tokenMap.get(value).toString();
					}
				}
			} else {
				Object tokenValue = tokenMap.get(key);
				// if value not found keep the input phrase e.g. ${macHexBytes}=> ${macHexBytes}
				if (tokenValue == null) {
					value = startPattern + key + endPattern;
				} else {
					value = TextUtils.print(tokenMap.get(key));
				}

			}
			// append the replaced value and move currentIndex past the end pattern
			output.append(value);
			// Scanning resumes after endPattern, so substituted values are never rescanned for
			// tags.
			currentIndex = keyEnd + endPattern.length();
		}
		// append remaining string
		output.append(pattern.substring(currentIndex));

		return output.toString();
	}

	/**
	 * <p>Tokenize given string on whitespace, keeping <code>${...}</code> sequences
	 * (including any whitespace inside them) together in one token.
	 * <p/>
	 * For example: you have configuration value with placeholders, as you see like
	 * <pre>${pluginDir}/bin/command</pre>
	 * this method can be used to split the string such that the placeholder will
	 * be returned as one token value.
	 * <p/>
	 * <B>NOTE:</B> Placeholders are not resolved; the returned tokens contain the
	 * plain <code>${pluginDir}/bin/xxx</code> text.
	 */
	public static List<String> tokenize(final String cli) {
		// "${plugin Dir}/bin/cmd -v" gives ["${plugin Dir}/bin/cmd", "-v"]. Empty or
		// whitespace-only input gives an empty list.
		List<String> tokens = new ArrayList<String>();
		StringBuilder currentToken = new StringBuilder();
		// 0 is plain text, 1 means a '$' was just read and withheld, and 2 means inside ${...}.
		int state = 0;
		for (int i = 0; i < cli.length(); i++) {
			char c = cli.charAt(i);
			if (state == 1 && c != '$' && c != '{') {
				// A withheld '$' not followed by '{' is a regular character, kept in place.
				currentToken.append('$');
				state = 0;
			}
			if (Character.isWhitespace(c)) {
				if (currentToken.length() > 0) {
					switch (state) {
					case 0:
						break; // Just terminate this token.
					case 2:
						currentToken.append(c);
						continue; // We are inside a ${...} sequence. Treat whitespace as regular character of the token and put into the token.
					}
					// Terminate the collected value of a token and start a new token.
					tokens.add(currentToken.toString());
					currentToken.delete(0, currentToken.length());
				}
			} else if (c == '$') {
				switch (state) { // State machine for processing a $-character
				case 0:
					state = 1;
					break; // The first $-character starts a new $-sequence (and doesn't get put into the current token).
				case 1: // Two consecutive $-characters. Allow to append just one $-character.
				case 2:
					currentToken.append(c);
					state = 0;
					break; // End of a nested $-sequence.
				}
			} else if (c == '{') {
				switch (state) { // State machine for processing a {-character.
				case 0:
				case 2:
					currentToken.append(c);
					break; // Put the {-character into the current token.
				case 1:
					state = 2;
					currentToken.append("${");
					break; // A dollar-sequence is followed by a { and continues a nested sequence. Put the ${ -chars into the current token.
				}
			} else if (c == '}') {
				switch (state) { // State machine for dealing with a }-char.
				case 0:
					currentToken.append(c);
					break; // Put the }-char into the current token.
				case 2:
					currentToken.append(c);
					state = 0;
					break; // Append the }-char into the current token, end of the nested sequence.
				}
			} else {
				currentToken.append(c);
			}
		}
		if (state == 1) {
			currentToken.append('$');
		}
		if (currentToken.length() > 0) {
			tokens.add(currentToken.toString());
		}

		return tokens;
	}
}
