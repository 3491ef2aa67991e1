package app.countdown;

/**
 * Swaps ASCII digits and Persian (Farsi) digits, leaving every other character as it is.
 */
public class NumeralConverter {

    public static String toEnglishDigits(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Only U+06F0 to U+06F9 are mapped; Arabic-Indic digits U+0660 to U+0669 pass
            // unchanged. For example, U+06F5 becomes '5'.
            out.append(c >= '\u06f0' && c <= '\u06f9' ? (char) (c - '\u06f0' + '0') : c);
        }
        return out.toString();
    }

    public static String toFarsiDigits(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            out.append(c >= '0' && c <= '9' ? (char) (c - '0' + '\u06f0') : c);
        }
        return out.toString();
    }
}
