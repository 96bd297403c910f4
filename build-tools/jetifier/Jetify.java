/*
 * Builds a mapping from each argument path to the same path with .jetified appended, runs one
 * processor built from the default config over the whole set, then renames each output back over
 * its input.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Rewrites the support-library references of each given jar or aar to AndroidX, in place. */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Set<FileMapping> mappings = new HashSet<>();
        for (String path : args) {
            File in = new File(path);
            File out = new File(path + ".jetified");
            mappings.add(new FileMapping(in, out));
        }
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        processor.transform2(mappings, true, false);
        for (String path : args) {
            File out = new File(path + ".jetified");
            // An output that was never written leaves its input untouched; a rename that fails
            // throws, and every later path stays unreplaced.
            if (out.exists() && !out.renameTo(new File(path))) {
                throw new IllegalStateException("cannot replace " + path);
            }
        }
    }
}
