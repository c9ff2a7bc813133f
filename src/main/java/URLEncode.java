import java.io.UnsupportedEncodingException;

public class URLEncode {

	/**
	 * The UTF-8 bytes of s: letters, digits and "-_.*" as they are, space as '+', the rest as %XX.
	 */
	static String encode(String s) {
		byte[] b;
		try {
			b = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			b = s.getBytes();
		}
		StringBuffer sb = new StringBuffer();
		String hex = "0123456789ABCDEF";
		for (int i = 0; i < b.length; i++) {
			int c = b[i] & 0xff;
			if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9'
					|| "-_.*".indexOf(c) > -1)
				sb.append((char) c);
			else if (c == ' ')
				sb.append('+');
			else
				sb.append('%').append(hex.charAt(c >> 4)).append(hex.charAt(c & 15));
		}
		return sb.toString();
	}
}
