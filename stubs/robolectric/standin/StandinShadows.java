// Registers the host stand-ins of stubs/robolectric for every Robolectric run (tests and Launch),
// through src/test/resources/META-INF/services/org.robolectric.internal.ShadowProvider.
package standin;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class StandinShadows implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Arrays.asList(
                new SimpleEntry<>("android.graphics.pdf.PdfRenderer", ShadowPdfRenderer.class.getName()),
                new SimpleEntry<>("android.graphics.pdf.PdfRenderer.Page", ShadowPdfRenderer.ShadowPage.class.getName()));
    }
}
