package pocket.com.bn.general_class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class profileClassTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setRoot() {
        new universe().setMypath(folder.getRoot());
    }

    private void write(String name, String content) {
        androidFile file = new androidFile();
        file.setPath(name);
        file.save(content);
    }

    @Test
    public void readsTheSavedProfileFiles() throws Exception {
        write("phone", "7123456");
        write("pin", "48213");
        write("name", "Siti");
        write("email", "siti@mail.example");

        profileClass profile = new profileClass();

        assertEquals(7123456, profile.myPhone.intValue());
        assertEquals(48213, profile.myPin.intValue());
        assertEquals("Siti", profile.myName);
        assertEquals("siti@mail.example", profile.myEmail);
        assertEquals("phone=7123456&pin=48213", profile.getProfileData());
    }

    @Test
    public void missingOrBadFilesLeaveZeroAndEmpty() throws Exception {
        write("pin", "not a number");

        profileClass profile = new profileClass();

        // activation.java shows an empty phone field for a stored phone of "0".
        assertEquals("0", profile.myPhone.toString());
        assertEquals(0, profile.myPin.intValue());
        assertEquals("", profile.myName);
        assertEquals("", profile.myEmail);
    }

    @Test
    public void saveWritesPhoneNameAndEmailButNotThePin() throws Exception {
        profileClass profile = new profileClass();
        profile.myPhone = 8123456;
        profile.myName = "Ali";
        profile.myEmail = "ali@mail.example";
        profile.save();

        profileClass again = new profileClass();
        assertEquals(8123456, again.myPhone.intValue());
        assertEquals("Ali", again.myName);
        assertEquals("ali@mail.example", again.myEmail);
        assertFalse(new File(folder.getRoot(), "pin").exists());
    }
}
