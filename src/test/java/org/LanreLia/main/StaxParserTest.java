/*
 * Checks StaxParser.readConfig against files written into a JUnit temporary directory: one with
 * all four elements, one with only recdelay, and a path with no file. The values asserted where
 * nothing overrides them (0, 0, "jpg", "hms") are ConfigParameter's defaults.
 */
package org.LanreLia.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StaxParserTest {

	/**
	 * Injected fresh for each test, so both tests can write the same file name without seeing each
	 * other's content.
	 */
	@TempDir
	Path dir;

	@Test
	void readsAllFourSettings() throws Exception {
		Path file = dir.resolve("configRec.xml");
		Files.writeString(file, "<config><recinitdelay>1500</recinitdelay><recdelay>250</recdelay>"
				+ "<imagetype>png</imagetype><timeformat>sec</timeformat></config>");

		ConfigParameter config = new StaxParser().readConfig(file.toString());

		assertEquals(1500, config.getRecInitDelay());
		assertEquals(250, config.getRecDelay());
		assertEquals("png", config.getImageType());
		assertEquals("sec", config.getTimeFormat());
	}

	@Test
	void absentElementsAndMissingFileKeepDefaults() throws Exception {
		Path file = dir.resolve("configRec.xml");
		Files.writeString(file, "<config><recdelay>300</recdelay></config>");

		ConfigParameter partial = new StaxParser().readConfig(file.toString());
		// Only recdelay is present, so recinitdelay keeps its default while 300 is read.
		assertEquals(0, partial.getRecInitDelay());
		assertEquals(300, partial.getRecDelay());
		assertEquals("jpg", partial.getImageType());
		assertEquals("hms", partial.getTimeFormat());

		ConfigParameter missing = new StaxParser().readConfig(dir.resolve("none.xml").toString());
		assertEquals(0, missing.getRecInitDelay());
		assertEquals(0, missing.getRecDelay());
		assertEquals("jpg", missing.getImageType());
		assertEquals("hms", missing.getTimeFormat());
	}
}
