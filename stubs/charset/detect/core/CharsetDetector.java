// Stand-in for the charset detector (charset.detect.core.CharsetDetector), not served by any registry:
// hands on to juniversalchardet's org.mozilla.universalchardet.UniversalDetector.
package charset.detect.core;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.IOException;
import java.io.InputStream;

/**
 * Guesses the charset of a byte stream.
 */
public class CharsetDetector {
    /**
     * Reads the stream to its end (or until the detector is sure) and closes it. Gives the charset
     * names found, best first: one name, or none when nothing was recognised.
     */
    public String[] detectAll(InputStream in) throws IOException {
        UniversalDetector detector = new UniversalDetector(null);
        byte[] buffer = new byte[4096];
        try {
            int count;
            while (!detector.isDone() && (count = in.read(buffer)) > 0) {
                detector.handleData(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        detector.dataEnd();
        String charset = detector.getDetectedCharset();
        return charset == null ? new String[0] : new String[]{charset};
    }
}
