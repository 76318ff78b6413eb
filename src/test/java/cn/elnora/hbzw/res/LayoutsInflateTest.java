/*
 * Builds one parameterised case per file in the layout folder, named after the file without
 * ".xml". Each case starts a plain AppCompatActivity in AppTheme, finds the generated R.layout id
 * by reflection from that name, and inflates the layout into a FrameLayout.
 */
package cn.elnora.hbzw.res;

import static org.junit.Assert.assertNotNull;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.elnora.hbzw.R;

/** Every layout of src/main/res inflates in the app's theme, so a broken resource or view tag fails here. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Parameters(name = "{0}")
    public static List<Object[]> layouts() {
        // The relative path resolves against the test's working directory; if the folder is not
        // there, list returns null and the sort below throws.
        String[] files = new File("src/main/res/layout").list();
        // File.list gives no set order, so sorting keeps the case order and names stable from run
        // to run.
        Arrays.sort(files);
        List<Object[]> names = new ArrayList<>();
        for (String file : files) {
            // Drops the four-character extension, so "activity_main.xml" becomes "activity_main";
            // a file without that extension would be cut wrongly.
            names.add(new Object[]{file.substring(0, file.length() - ".xml".length())});
        }
        return names;
    }

    private final String name;

    public LayoutsInflateTest(String name) {
        this.name = name;
    }

    @Test
    public void inflates() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so it is in place when the activity is created; AppCompat
        // widgets in a layout fail to inflate without an AppCompat theme.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // A file with no matching R.layout field makes getField throw NoSuchFieldException, which
        // fails that case.
        int id = R.layout.class.getField(name).getInt(null);
        FrameLayout root = new FrameLayout(activity);
        // a <merge> layout inflates only into a parent
        assertNotNull(LayoutInflater.from(activity).inflate(id, root, true));
    }
}
