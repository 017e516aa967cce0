/*
 * Tests the packaged jar end to end. Each test launches it with the running JVM's java executable,
 * requires exit code zero, and compares its combined output, plus any rewritten XML, with exact
 * expected text.
 */
package garromex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the built target/GarroMex.jar in a child process, as its users do. */
public class GarroMexIT {

	private static final Path JAR = Path.of("target", "GarroMex.jar");

	private static String run(String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
		command.addAll(List.of(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Output is read fully before waitFor, so a child that writes a lot cannot stall on a full
		// pipe.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
		return out;
	}

	private static String sha1(Path file) throws Exception {
		// Signum 1 keeps the digest positive, and %040x left-pads to 40 hex digits, so a digest
		// starting with byte 0x0a still yields "0a...".
		return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file))));
	}

	@Test
	public void setsEachPluginHashAndKeepsNamesInUtf8(@TempDir Path dir) throws Exception {
		// The plugin files sit beside the jar rather than in the temp directory, and the XML
		// refers to them by bare name only.
		Path a = JAR.resolveSibling("garromex-it-a.jar");
		Path b = JAR.resolveSibling("garromex-it-b.jar");
		Path xml = dir.resolve("plugins.xml");
		try {
			Files.write(a, new byte[] { 0, 1, 2 });
			Files.writeString(b, "plugin b");
			Files.writeString(xml, "<Plugins><Plugin name=\"garromex-it-a.jar\"/><Plugin name=\"garromex-it-b.jar\" hash=\"old\"/>"
					+ "<Plugin name=\"Índice.jar\" hash=\"old\"/></Plugins>", StandardCharsets.UTF_8);
			// a platform charset other than UTF-8 must not change what is written
			assertEquals("", run("-Dfile.encoding=windows-1252", "-jar", JAR.toString(), xml.toString()));
			// Expected: attributes in alphabetical order, one-space indent, and an empty hash for
			// Índice.jar, which has no file.
			assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Plugins>\n"
					+ " <Plugin hash=\"" + sha1(a) + "\" name=\"garromex-it-a.jar\"/>\n"
					+ " <Plugin hash=\"" + sha1(b) + "\" name=\"garromex-it-b.jar\"/>\n"
					+ " <Plugin hash=\"\" name=\"Índice.jar\"/>\n</Plugins>\n", new String(Files.readAllBytes(xml), StandardCharsets.UTF_8));
		} finally {
			// The temp directory is cleaned automatically, but these files in target are not.
			Files.deleteIfExists(a);
			Files.deleteIfExists(b);
		}
	}

	@Test
	public void withoutArgumentPrintsUsage() throws Exception {
		assertEquals("Falta parametro del archivo xml a actualizar\n", run("-jar", JAR.toString()));
	}

	@Test
	public void missingXmlPrintsExceptionMessage(@TempDir Path dir) throws Exception {
		Path missing = dir.resolve("missing.xml");
		assertEquals(missing + " (No such file or directory)\n", run("-jar", JAR.toString(), missing.toString()));
	}

}
