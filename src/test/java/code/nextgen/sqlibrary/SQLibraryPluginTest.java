package code.nextgen.sqlibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.java.PluginLauncher;
import org.junit.jupiter.api.Test;

class SQLibraryPluginTest {

    @Test
    void launcherEnablesPluginFromPluginYmlAndItAnnouncesVersionAndAuthor() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            PluginLauncher.main(new String[0]);
        } finally {
            // Restored in finally so that a failing launch does not leave later tests writing into
            // the buffer.
            System.setOut(console);
        }
        // \R matches any line break, so the count of two holds whatever separator the platform
        // uses.
        String[] lines = out.toString(StandardCharsets.UTF_8).split("\\R");
        assertEquals(2, lines.length);
        assertTrue(lines[0].contains("Version §e1.0 §ahas been Enabled!"), lines[0]);
        assertTrue(lines[1].contains("Copyright © NextGen 2015"), lines[1]);
    }
}
