/*
 * Turns lines of the form '+', '-', '+name' and '-name' into a global on/off flag plus include and
 * exclude name lists, ignoring any other line. A bare sign sets the flag, while a signed name
 * joins one list and leaves the other, so no name sits in both. concatenate merges rules in order
 * so later ones override, and toString writes the result back as one semicolon-separated string.
 */
package com.pelnelio.java.utils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

public class OnOffRule {

	private boolean globalRule = true;
	private final List<String> includes = new ArrayList<String>();
	private final List<String> excludes = new ArrayList<String>();

	public static OnOffRule createDefault(boolean on) {
		OnOffRule oor = new OnOffRule();
		oor.globalRule = on;
		return oor;
	}

	public static OnOffRule read(File f) throws IOException {
		try (LineNumberReader lnr = new LineNumberReader(new FileReader(f))) {
			return read(lnr);
		}
	}

	public static OnOffRule read(LineNumberReader lnr) throws IOException {
		OnOffRule rules = new OnOffRule();
		String line;
		while ((line = lnr.readLine()) != null) {
			rules.addLine(line);
		}
		return rules;
	}

	public static OnOffRule read(String ... lines) {
		OnOffRule rules = OnOffRule.createDefault(true);
		// A null array yields a rule that is on with no names.
		if (lines != null) {
			for (String line : lines)
				rules.addLine(line);
		}
		return rules;
	}

	public static OnOffRule concatenate(OnOffRule ... rules) {
		OnOffRule oor = OnOffRule.createDefault(true);
		for (OnOffRule r : rules) {
			if (r == null)
				continue;
			// Each non-null rule overwrites the flag, so the last one wins; with none, the result
			// stays on.
			oor.globalRule = r.globalRule;
			for (String inc : r.includes) {
				if (!oor.includes.contains(inc))
					oor.includes.add(inc);
				// Later rules override earlier names: merging a rule holding '-x' with a later one
				// holding '+x' leaves x included.
				if (oor.excludes.contains(inc))
					oor.excludes.remove(inc);
			}
			for (String exc : r.excludes) {
				if (!oor.excludes.contains(exc))
					oor.excludes.add(exc);
				if (oor.includes.contains(exc))
					oor.includes.remove(exc);
			}
		}

		return oor;
	}

	private OnOffRule() {

	}

	private void addLine(String line) {
		line = line.trim();
		if (line.startsWith("+")) {
			if (line.length() == 1)
				globalRule = true;
			else {
				// Only the line ends were trimmed, so '+ x' stores the name ' x' with its space.
				String s = line.substring(1);
				// The later line wins: "-x" then "+x" leaves x only in includes.
				if (excludes.contains(s))
					excludes.remove(s);
				if (!includes.contains(s))
					includes.add(s);
			}
		} else if (line.startsWith("-")) {
			if (line.length() == 1)
				globalRule = false;
			else {
				String s = line.substring(1);
				if (includes.contains(s))
					includes.remove(s);
				if (!excludes.contains(s))
					excludes.add(s);
			}
		}
	}

	public boolean globalRule() {
		return globalRule;
	}

	public String[] includes() {
		return includes.toArray(new String[includes.size()]);
	}

	public String[] excludes() {
		return excludes.toArray(new String[excludes.size()]);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// For example, a rule that is on, includes a and excludes b gives '+;+a;-b'.
		sb.append(globalRule ? '+' : '-');
		for (String r : includes) {
			sb.append(";+" + r);
		}
		for (String r : excludes) {
			sb.append(";-" + r);
		}
		return sb.toString();
	}
}
