/*
 * Pins down which strings `CheckUtil.checkJson` accepts. Only text that parses as a JSON object
 * passes; null, empty text, the JSON literal null, arrays, HTML pages and truncated objects all
 * fail.
 */
package application.source.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckUtilTest {

    @Test
    public void acceptsJsonObject() {
        // An object with nested data and an empty list is accepted.
        assertTrue(CheckUtil.checkJson("{\"ReturnCode\":\"01\",\"data\":{\"list\":[]}}"));
    }

    @Test
    public void rejectsTextThatIsNoJsonObject() {
        // The top-level value must be an object, so the literal "null" and the array "[1,2]" fail
        // along with null and empty input.
        assertFalse(CheckUtil.checkJson(null));
        assertFalse(CheckUtil.checkJson(""));
        assertFalse(CheckUtil.checkJson("null"));
        assertFalse(CheckUtil.checkJson("[1,2]"));
    }

    @Test
    public void rejectsBrokenJson() {
        // An HTML error page from a proxy and an object cut off after its first field are both
        // rejected.
        assertFalse(CheckUtil.checkJson("<html><body>502 Bad Gateway</body></html>"));
        assertFalse(CheckUtil.checkJson("{\"ReturnCode\":\"01\","));
    }
}
