/*
 * Under Robolectric, checks three overloads of the synthetic helper only by what reads back
 * afterwards: the configuration's colour mode, the intent held by one result, and the id built
 * from another.
 */
package androidx.core.graphics

import android.content.Intent
import android.content.res.Configuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ColorKtTest {
    @Test
    fun helpersBuildWhatTheyAreAskedFor() {
        val configuration = Configuration()
        `ColorKt$$ExternalSyntheticApiModelOutline0`.m(configuration, Configuration.COLOR_MODE_HDR_YES)
        assertEquals(Configuration.COLOR_MODE_HDR_YES, configuration.colorMode)
        val intent = Intent("work")
        // assertSame demands the very Intent instance passed in, not an equal one.
        assertSame(intent, `ColorKt$$ExternalSyntheticApiModelOutline0`.m(intent)!!.intent)
        val shortcut = `ColorKt$$ExternalSyntheticApiModelOutline0`.m(RuntimeEnvironment.getApplication(), "id")!!
        assertEquals("id", shortcut.setShortLabel("label").build().id)
    }
}
