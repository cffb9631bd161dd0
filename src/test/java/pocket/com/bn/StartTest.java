/*
 * Builds the Faq activity through its full Robolectric lifecycle with setup() and checks that a
 * content root view exists afterwards.
 */
package pocket.com.bn;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void faqOpensWithItsLayout() {
        Faq faq = Robolectric.buildActivity(Faq.class).setup().get();
        assertNotNull(faq.findViewById(android.R.id.content));
    }
}
