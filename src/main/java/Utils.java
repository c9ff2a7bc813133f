public class Utils {

	/**
	 * The number of matches the last replace call changed.
	 */
	static int replaceCount;

	static String replace(String text, String from, String to) {
		replaceCount = 0;
		StringBuffer sb = new StringBuffer();
		int start = 0, i;
		while ((i = text.indexOf(from, start)) > -1) {
			sb.append(text.substring(start, i)).append(to);
			start = i + from.length();
			replaceCount++;
		}
		return sb.append(text.substring(start)).toString();
	}
}
