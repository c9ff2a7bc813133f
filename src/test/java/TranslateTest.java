import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Key 2, the Google form, against the translate stand-in of stubs/ as the HTTP proxy. */
public class TranslateTest {

	@Test
	public void translateLine() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		HttpServer server = Translate.start(0);
		try {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
			Emu.start();
			// "&", "%", "+" and the spaces must round-trip through URL encoding and decoding so
			// the echoed text equals the line exactly.
			String line = "Xin chào bạn & tôi 100%+1";
			Emu.open("tr.txt", "một\n" + line);
			TextEditor te = Emu.ed();
			Form fm = (Form) Emu.key(-2, 50);
			TextField tf = (TextField) fm.get(0);
			assertEquals(line, tf.getString());
			Emu.command(te, te.cmdClear);
			assertEquals("", tf.getString());
			tf.setString(line);
			((ChoiceGroup) fm.get(1)).setSelectedIndex(1, true);
			TextEditor.Google g = (TextEditor.Google) Emu.command(te, te.cmdOk);
			// The reply arrives off the event thread, so the test polls the title for up to 200 ×
			// 50 ms = 10 s.
			for (int i = 0; i < 200 && !"Kết quả".equals(g.getTitle()); i++)
				Thread.sleep(50);
			assertEquals(line, ((StringItem) g.get(0)).getText());
			// Choice 1 sends "en" as the target language, hence the "[en] " prefix.
			assertEquals("[en] " + line, ((StringItem) g.get(2)).getText());
			TextBox tb = (TextBox) Emu.command(g, g.ok);
			assertEquals("[en] " + line, tb.getString());
			assertSame(te.w, Emu.command(g, g.th));
			assertEquals("[en] " + line, te.w.doc.data.elementAt(1));
		} finally {
			server.stop(0);
		}
	}

	/** The form closes its connection once the reply is read, here one without a translation. */
	@Test
	public void closesConnection() throws Exception {
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		try {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + ss.getLocalPort());
			Emu.start();
			Emu.open("tc.txt", "một");
			TextEditor te = Emu.ed();
			Emu.key(-2, 50);
			Emu.command(te, te.cmdOk);
			Socket s = ss.accept();
			s.setSoTimeout(3000);
			BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream()));
			// Reading up to the blank line consumes the request headers, so the reply is sent only
			// after the whole request.
			while (r.readLine().length() > 0)
				;
			// The body "{}" has no translation field.
			s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}".getBytes());
			// read returns -1 only once the client closes; the 3000 ms timeout turns a connection
			// that stays open into a failure instead of a hang.
			assertEquals(-1, r.read());
			s.close();
		} finally {
			ss.close();
		}
	}
}
