package com.pelnelio.tests.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.DynamicTest.dynamicTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/**
 * Starts the platform through start.sh with the bundles of this module's target/bundles and the
 * test plug-in's application, which runs the host checks in the workbench. Each check the
 * application reports is one test here; the platform's exit code is one more. The platform's
 * output goes to target/host.log.
 */
class HostChecksTest {

	@TestFactory
	Stream<DynamicTest> checksInTheWorkbench() throws Exception {
		Path results = Path.of("target/host-checks.txt").toAbsolutePath();
		Path log = Path.of("target/host.log");
		Files.deleteIfExists(results);
		Process platform = new ProcessBuilder("bash", "../../start.sh", "target/bundles",
				"com.pelnelio.tests.host.checks", results.toString())
				.redirectErrorStream(true).redirectOutput(log.toFile()).start();
		boolean ended = platform.waitFor(4, TimeUnit.MINUTES);
		if(!ended) {
			platform.descendants().forEach(ProcessHandle::destroyForcibly);
			platform.destroyForcibly();
		}
		List<String> lines = Files.exists(results) ? Files.readAllLines(results) : List.of();
		Stream<DynamicTest> checks = lines.stream().map(line -> dynamicTest(line.split("[ :]")[1],
				() -> assertTrue(line.startsWith("PASS "), line + " (see " + log + ")")));
		return Stream.concat(checks, Stream.of(dynamicTest("platform exits with 0", () -> {
			assertTrue(ended, "the platform still ran after 4 minutes, see " + log);
			assertEquals(0, platform.exitValue(), "see " + log);
		})));
	}
}
