/*
 * Runs LanreLia end to end on a real display: each test builds an app from a freshly written
 * config, points its output at WORK, and starts and stops recordings by pressing the window's
 * button through click. Between captures, showNoise shows a random-pixel square so the next
 * capture differs, while waitFor and readXml poll for files the app writes on its own schedule.
 * The noise frame is shared by these helpers within a test and disposed by hideNoise after it. The
 * last tests call compareSize, storeSlide and SlideElement directly, without recording.
 */
package org.LanreLia.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Recordings under a real (Xvfb) display, driven through the window's own button; output goes to
 * target/test-work.
 */
class LanreLiaTest {

	/**
	 * Absolute so the path does not depend on the working directory. record appends "slides/..."
	 * directly to app.localdir, so it relies on that path ending with a separator.
	 */
	static final String WORK = new File("target/test-work").getAbsolutePath();
	/**
	 * JUnit 5 creates a new test instance per method by default, so this starts as null in every
	 * test and one undecorated frame is reused across that test's showNoise calls.
	 */
	JFrame noise;

	LanreLia newApp() throws Exception {
		Files.createDirectories(Path.of(WORK));
		Path config = Path.of(WORK, "testConfig.xml");
		// Overwritten on each call, so every test starts from the same four settings.
		Files.writeString(config, "<config><recinitdelay>100</recinitdelay><recdelay>200</recdelay>"
				+ "<imagetype>png</imagetype><timeformat>hms</timeformat></config>");
		LanreLia app = new LanreLia();
		app.importConfig(config.toString());
		app.workingDir = WORK;
		return app;
	}

	/** The window LanreLia created last. */
	static Frame frame() {
		// Earlier tests in the same JVM can leave windows with this title, so the loop keeps the
		// last match rather than the first.
		Frame last = null;
		for (Frame frame : Frame.getFrames())
			if ("Slide Show Timing Counter".equals(frame.getTitle()))
				last = frame;
		return last;
	}

	static void click() throws Exception {
		Frame frame = frame();
		// doClick runs the button's listeners synchronously on the event thread, and invokeAndWait
		// blocks until that finishes, so the caller continues only after the click has been
		// handled.
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : ((JFrame) frame).getContentPane().getComponents())
				if (c instanceof JButton)
					((JButton) c).doClick();
		});
	}

	/** Shows a square of random pixels, so each larger side gives a capture of another size. */
	void showNoise(int side) throws Exception {
		BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
		Random random = new Random();
		for (int x = 0; x < side; x++)
			for (int y = 0; y < side; y++)
				image.setRGB(x, y, random.nextInt());
		SwingUtilities.invokeAndWait(() -> {
			if (noise == null) {
				noise = new JFrame("noise");
				noise.setUndecorated(true);
				noise.setLocation(500, 300);
			}
			// Clearing first leaves only the newest image; pack then resizes the frame to the new
			// side.
			noise.getContentPane().removeAll();
			noise.getContentPane().add(new JLabel(new ImageIcon(image)));
			noise.pack();
			noise.setVisible(true);
		});
	}

	@AfterEach
	void hideNoise() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (noise != null)
				noise.dispose();
		});
	}

	static void waitFor(File file) throws Exception {
		// At most 1200 × 50 ms = 60 s; a file that never appears fails with its path in the
		// message.
		for (int i = 0; i < 1200 && !file.exists(); i++)
			Thread.sleep(50);
		assertTrue(file.exists(), file + " not written");
	}

	/** Reads the XML once its writer has finished it. */
	static String readXml(File file) throws Exception {
		waitFor(file);
		// A file existing does not mean its writer is done, so this polls, with the same 60 s
		// bound, until the closing tag appears. If the tag never appears, the last content is
		// returned and the caller's assertions fail instead.
		for (int i = 0; i < 1200 && !Files.readString(file.toPath()).contains("</slideshow>"); i++)
			Thread.sleep(50);
		return Files.readString(file.toPath());
	}

	static File slide(String dir, int number) {
		// Example: number 3 gives dir + "slides/slide03.png", and 100 gives "slide100". The png
		// extension matches the imagetype written by newApp.
		return new File(dir + "slides/slide" + String.format("%02d", number) + ".png");
	}

	/** Starts a recording and changes the screen until the given number of slides is kept. */
	String record(LanreLia app, int slides) throws Exception {
		click();
		// Read right after the starting click, so it must already have been set by the click's
		// handling.
		String dir = app.localdir;
		// For slides = 3, the loop waits for slide01, shows a 160-pixel square, waits for slide02,
		// then shows a 220-pixel square. For slides = 1 the loop body never runs.
		for (int i = 1; i < slides; i++) {
			waitFor(slide(dir, i));
			showNoise(100 + 60 * i);
		}
		waitFor(slide(dir, slides));
		return dir;
	}

	static int count(String text, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(text);
		int found = 0;
		// find counts non-overlapping matches.
		while (matcher.find())
			found++;
		return found;
	}

	@Test
	void recordingKeepsChangedCapturesAndWritesSlideSync() throws Exception {
		LanreLia app = newApp();
		String dir = record(app, 2);
		click();

		String xml = readXml(new File(dir + "slideSync.xml"));
		// Neither temporary file may remain once the stopping click's XML is complete.
		assertFalse(new File(dir + "slides/TempFile.png").exists());
		assertFalse(new File(dir + "tempSlideSync.xml").exists());
		for (String tag : new String[] { "slideshow", "date", "nowtime", "slides", "description" })
			assertTrue(xml.contains("<" + tag + ">"), tag);
		// Every image kept in slides must have exactly one slide entry and one mm:ss time.
		int kept = new File(dir + "slides").list().length;
		assertEquals(kept, count(xml, "<slide>"));
		assertEquals(kept, count(xml, "<time>\\d\\d:\\d\\d</time>"));
		for (int i = 1; i <= kept; i++)
			assertTrue(xml.contains("<url>slides/" + slide(dir, i).getName() + "</url>"), xml);
		assertEquals("Recording Stopped", app.lblRecordmsg.getText());
	}

	@Test
	void closingTheWindowDuringARecordingWritesSlideSync() throws Exception {
		LanreLia app = newApp();
		String dir = record(app, 1);
		Frame frame = frame();
		SwingUtilities.invokeAndWait(() -> {
			// This matches the app's own listeners, including nested and anonymous classes named
			// LanreLia$..., and calls windowClosing directly instead of closing the frame.
			for (WindowListener listener : frame.getWindowListeners())
				if (listener.getClass().getName().startsWith(LanreLia.class.getName()))
					listener.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		});

		assertTrue(readXml(new File(dir + "slideSync.xml")).contains("<url>slides/slide01.png</url>"));
	}

	@Test
	void everyStartWritesItsFirstSnapshotAtFourSlides() throws Exception {
		LanreLia app = newApp();
		String first = record(app, 4);
		click();
		// Waits until the time path would change, so the second recording cannot reuse the first
		// one's directory.
		while (app.makeTimePath(Calendar.getInstance()).equals(app.currentTime))
			Thread.sleep(50);

		String second = record(app, 4);
		// Read before the stopping click, so this is the snapshot written while recording, not the
		// final file.
		String snapshot = readXml(new File(second + "tempSlideSync.xml"));
		click();

		assertNotEquals(first, second);
		assertEquals(4, count(snapshot, "<slide>"));
	}

	@Test
	void compareSizeLimitsPerImageType(@TempDir Path dir) throws Exception {
		LanreLia app = newApp();
		String folder = dir + "/";
		Files.write(dir.resolve("slide01.png"), new byte[3000]);
		Files.write(dir.resolve("TempFile.png"), new byte[1000]);
		// With a 3000-byte png, a 1000-byte capture is expected to be rejected and a 999-byte one
		// accepted. The 2200-byte jpg below moves the limit by the same bytes.
		assertFalse(app.compareSize("slide01", folder, "png"));
		Files.write(dir.resolve("TempFile.png"), new byte[999]);
		assertTrue(app.compareSize("slide01", folder, "png"));

		Files.write(dir.resolve("slide01.jpg"), new byte[2200]);
		Files.write(dir.resolve("TempFile.jpg"), new byte[1000]);
		assertFalse(app.compareSize("slide01", folder, "jpg"));
		Files.write(dir.resolve("TempFile.jpg"), new byte[999]);
		assertTrue(app.compareSize("slide01", folder, "jpg"));

		// slide02.jpg is missing and counts as 0 bytes
		assertFalse(app.compareSize("slide02", folder, "jpg"));
		// Against the missing file, 999 bytes are still expected to be rejected, while 1201 bytes
		// are accepted.
		Files.write(dir.resolve("TempFile.jpg"), new byte[1201]);
		assertTrue(app.compareSize("slide02", folder, "jpg"));
	}

	@Test
	void slideNamesAreZeroPaddedToTwoDigits() throws Exception {
		LanreLia app = newApp();
		app.slideNumber = 8;
		// Starting at slideNumber 8, the test expects this store to be named slide09, so the next
		// store, at 9, crosses into two digits as slide10.
		app.storeSlide();
		app.slideNumber = 9;
		app.storeSlide();

		assertEquals("slide09", app.SlidesArray.get(0).getFilename());
		assertEquals("slide10", app.SlidesArray.get(1).getFilename());
	}

	@Test
	void slideTimesFollowTheTimeFormat() {
		SlideElement slide = new SlideElement("slide01");
		// 3725500 ms is 1 h 2 min 5.5 s; with 0 as the second argument, the expected text is the
		// whole seconds in h:m:s form.
		slide.addTimeToSlide(System.currentTimeMillis() - 3725500, 0, "hms");
		assertEquals("01:02:05", slide.getSlidetime());
		// The same slide is reused and the expected value is exact, so each call replaces the
		// earlier time. 66500 − 1000 ms leaves 65 s, and below an hour the hours are omitted.
		slide.addTimeToSlide(System.currentTimeMillis() - 66500, 1000, "hms");
		assertEquals("01:05", slide.getSlidetime());
		slide.addTimeToSlide(System.currentTimeMillis() - 66500, 1000, "sec");
		assertEquals("65", slide.getSlidetime());

		SlideElement other = new SlideElement("slide02");
		// A fresh slide given "min" is expected to keep an empty time.
		other.addTimeToSlide(System.currentTimeMillis() - 66500, 1000, "min");
		assertEquals("", other.getSlidetime());
	}
}
