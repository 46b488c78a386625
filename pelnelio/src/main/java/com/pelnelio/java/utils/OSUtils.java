package com.pelnelio.java.utils;

import com.pelnelio.java.utils.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class OSUtils {
	
	public enum BitSize {
		S_32(32),
		S_64(64);
		private final int bits;
		BitSize(int bits) {
			this.bits = bits;
		}
		public int bits() {
			return bits;
		}
	}


	// If not null this indicates that ENV{ProgramFiles(x86)} environment variable was present at launch time.
	// On Windows this indicates a 64bit system.  On other OS's this would be null.
	// Linux:  null
	// Mac:  null
	// Windows 32bit:  null
	// Windows 64bit: {not null}
	private static String is64Windows = System.getenv("ProgramFiles(x86)");
	private static Properties systemProperties = System.getProperties();

	public static BitSize osArchitectureBitSize() {
		return BIT_SIZE;
	}

	/**
	 * Explicitly sets a mechanism to determine if this machine is a 64bit windows or not.  Used to override
	 * the value normally pulled from the global environment variables.
	 * <p>
	 * Avoids the issue where the global process environment properties can only be set once and
	 * then becomes invariant.  Would rarely occur but can create issues during testing.
	 *
	 * @param environmentVariable The is 64bit indicator.  Values, null for 32, non-null for 64bit.  (ENV{ProgramFiles(x86)})
	 */
	public static void test_setIs64Windows(String environmentVariable) {
		Log.info("OSUtils: Environment Variable 'ProgramFiles(x86)'  explicitly set. If this is occurring outside of a test method this is a BIG issue.");
		is64Windows = environmentVariable;
	}

	/**
	 * Explicitly sets an alternate Properties to determine if this machine is a 64bit or not.  Used to override
	 * the value normally pulled by  {@code System.getProperties}
	 * <p>
	 * Avoids the issue where the global process environment properties can only be set once and
	 * then becomes invariant.  Would rarely occur but can create issues during testing.
	 *
	 * @param alternative the alternate {@code System.getProperties}
	 */
	public static void test_setSystemProperties(Properties alternative) {
		Log.info("OSUtils: Not using System Properties.  If this is occurring outside of a test method this is a BIG issue.");
		systemProperties = alternative;
	}

	/**
	 * The test setters do not recompute the bit size. Call this after them.
	 */
	public static void test_recomputeBitSize() {
		BIT_SIZE = computeBitSize();
	}

	public static boolean isProcessRunning(long processId) {
		// Work-around for Windows.
		if (HostUtils.isWindows()) {

			String CMD = "tasklist /FI";
			String ARG = "\"PID eq " + processId + "\"";
			Process process = null;
			try {
				process = Runtime.getRuntime().exec(new String[]{
						"cmd", "/c", CMD + " " + ARG});
				try (BufferedReader stdout = new BufferedReader(
						new InputStreamReader(process.getInputStream()))) {
					String line = null;

					// The PID must appear with a space on each side, so PID 12 does not match a row
					// for 123. End of output or any exception gives false.
					do {
						if ((line = stdout.readLine()) == null)
							return false;
					} while (!line.contains(" " + processId + " "));
					return true;
				}
			} catch (Exception ex) {
				// Error of some form
				return false;
			} finally {
				// The reader is closed above; this ends tasklist if it is still writing.
				if (process != null)
					process.destroy();
			}
		}

		// Non-Windows
		if (processId == 0) return false;

		// PID 0 is rejected above because "kill -0 0" targets the whole process group and would
		// succeed. Signal 0 only checks existence and permission, so another user's process may
		// report false.
		String CMD = "/bin/kill";
		String ARG = "-0 " + processId;
		try {

			Process process = Runtime.getRuntime().exec(CMD + " " + ARG);
			int retValue = process.waitFor();
			return (retValue == 0);
		} catch (Exception e) {
			// Error of some form
			return false;
		}
	}


	private static BitSize computeBitSize() {
		String osName = systemProperties.getProperty("os.name");
		// With assertions disabled, a missing property fails with NullPointerException on the next
		// line instead.
		assert osName != null : "System 'os.name' property is not set";
		if (osName.contains("Mac OS X"))
			return BitSize.S_64;
		if (osName.contains("Windows")) {
			return (is64Windows != null) ? BitSize.S_64 : BitSize.S_32;
		}

		// Fall back to the architecture reported by the JVM.
		String arch = systemProperties.getProperty("os.arch");
		assert arch != null : "System 'os.arch' property is not set";
		// The match is exact and case-sensitive. "i386" gives S_32, while "amd64" or any unlisted
		// name gives S_64.
		return (arch32.contains(arch)) ? BitSize.S_32 : BitSize.S_64;
	}

	// Look for 32bit processor names.
	private static final List<String> arch32 = Arrays.asList(new String[]{ "x86", "x86_32", "i386", "ppc", "sparc" });
	/**
	 * This must stay below arch32, is64Windows and systemProperties. Static fields initialize in
	 * declaration order, and computeBitSize reads all three.
	 */
	private static BitSize BIT_SIZE = computeBitSize();

	/**
	 * A null file and Windows hosts are no-ops.
	 */
	public static void setExecutableFlagsIfNeeded(File f) {
		if (f == null)
			return;

		if (HostUtils.isWindows())
			return;

		final String[] executables = {
				".sh",
				".run",
				".osx",
				".out",
				".ksh",
				".csh",
				".bsh",
				".bin",
				".app",
				".action"};
		
		PosixFilePermission[] permissions = {
				PosixFilePermission.GROUP_EXECUTE,
				PosixFilePermission.OTHERS_EXECUTE,
				PosixFilePermission.OWNER_EXECUTE
		};
		
		String n = f.getName();

		boolean needsToHaveFlagSet = false;
		for (String suffix : executables) {
			// The suffix match ignores case, so "SETUP.RUN" matches.
			if (n.toLowerCase().endsWith(suffix.toLowerCase())) {
				needsToHaveFlagSet = true;
				break;
			}
		}
		if (needsToHaveFlagSet) {
			try {
				// The returned set is edited and written back, so the existing bits stay. Any
				// failure, including a non-POSIX file system, is only logged.
				Set<PosixFilePermission> s = Files.getPosixFilePermissions(f.toPath());
				for (PosixFilePermission p : permissions) {
					if (!s.contains(p))
						s.add(p);
				}
				Files.setPosixFilePermissions(f.toPath(), s);
			} catch (Throwable t) {
				Log.warning("Could not set executable flag: " + f.getAbsolutePath());
			}
		}
		
	}
}
