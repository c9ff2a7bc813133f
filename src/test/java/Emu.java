import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet Main once in MicroEmulator's headless mode, with its JSR-75 root c/ in a temp
 * folder, and drives it as a user would: keys and commands run on the display's event thread.
 */
class Emu {

	static Main main;

	static File root;

	/** The MIDlet on its file screen, with no editor open. */
	static Main start() throws Exception {
		if (main == null) {
			File home = Files.createTempDirectory("home").toFile();
			System.setProperty("user.home", home.getPath());
			System.setProperty("java.awt.headless", "true");
			root = new File(home, ".microemulator/filesystem/c");
			root.mkdirs();
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--impl",
					"org.microemu.cldc.file.FileSystem", "Main" });
			main = (Main) MIDletBridge.getCurrentMIDlet();
		} else {
			on(() -> {
				main.closeAll();
				main.showFile();
			});
		}
		return main;
	}

	static TextEditor ed() {
		return main.textEditor;
	}

	/** Writes the file c/name (unless text is null) and opens it from the file screen. */
	static File open(String name, String text) throws Exception {
		File f = new File(root, name);
		if (text != null)
			Files.write(f.toPath(), text.getBytes("UTF-8"));
		if (ed() != null)
			on(main::showFile);
		main.tfFile.setString("file:///c/" + name);
		command(main, main.cmdOk);
		return f;
	}

	static Displayable key(int... codes) throws Exception {
		for (int code : codes)
			on(() -> ed().w.keyPressed(code));
		return current();
	}

	static Displayable command(CommandListener l, Command c) throws Exception {
		return on(() -> l.commandAction(c, Display.getDisplay(main).getCurrent()));
	}

	/** Runs the action on the event thread and returns the screen shown after it. */
	static Displayable on(Runnable action) throws Exception {
		Throwable[] error = new Throwable[1];
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(main).callSerially(() -> {
			try {
				action.run();
			} catch (Throwable t) {
				error[0] = t;
			}
			done.countDown();
		});
		done.await();
		if (error[0] instanceof Error)
			throw (Error) error[0];
		if (error[0] != null)
			throw (Exception) error[0];
		return current();
	}

	/** The screen shown once the display's queued events have run. */
	static Displayable current() throws InterruptedException {
		Display display = Display.getDisplay(main);
		CountDownLatch done = new CountDownLatch(1);
		display.callSerially(done::countDown);
		done.await();
		return display.getCurrent();
	}
}
